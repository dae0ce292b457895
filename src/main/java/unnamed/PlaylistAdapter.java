/*
 * Binds playlist rows and routes their three controls. A row tap opens the playlist screen
 * directly with no ad. The two buttons hand the row's playlist to one ActionListener, which the
 * owning screen sets after construction and which does the actual remove or edit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.ListAlbumPlaylist_Activity;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

/**
 * Playlist rows with name and song count; a tap opens the playlist's songs, the buttons report 2
 * (remove) and 1 (edit).
 */
public class PlaylistAdapter extends ArrayAdapter<Playlist> {
	private Context context;
	private int layout;
	/**
	 * Null until setActionListener runs; until then the remove and edit buttons do nothing, while
	 * a row tap still works.
	 */
	private ActionListener listener;

	public interface ActionListener {
		void onAction(int action, Playlist playlist);
	}

	public PlaylistAdapter(Context context, int layout, ArrayList<Playlist> playlists) {
		super(context, layout, playlists);
		this.context = context;
		this.layout = layout;
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row gets all three listeners set again below, so none of them points at the
		// playlist it showed before.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		final Playlist playlist = getItem(position);
		((TextView) row.findViewById(R.id.txt_title)).setText(playlist.getName());
		((TextView) row.findViewById(R.id.txt_artist)).setText(playlist.getCount() + " lagu");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
				// The whole Playlist goes under Constants.EXTRA_KEY, which is possible because it
				// is Serializable.
				intent.putExtra(Constants.EXTRA_KEY, playlist);
				context.startActivity(intent);
			}
		});
		row.findViewById(R.id.btn_item_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onAction(2, playlist);
			}
		});
		row.findViewById(R.id.btn_item_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onAction(1, playlist);
			}
		});
		return row;
	}
}
