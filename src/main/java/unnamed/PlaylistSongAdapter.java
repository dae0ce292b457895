package unnamed;

import android.content.Context;
import android.view.View;

import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

/**
 * Song rows of a playlist or of the downloads: a tap plays the list from the row; the buttons
 * report 2 (remove) and 1 (edit or add to a playlist).
 */
public class PlaylistSongAdapter extends SongListAdapter {
	private OnSongActionListener listener;

	public interface OnSongActionListener {
		void onSongAction(int action, Track track);
	}

	public PlaylistSongAdapter(Context context, int layout, ArrayList<Track> tracks, AdsManager adsManager) {
		super(context, layout, tracks, adsManager);
	}

	public void setOnSongActionListener(OnSongActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindRow(View row, Track track, int position) {
		super.bindRow(row, track, position);
		ActionReceiver receiver = new ActionReceiver() {
			@Override
			public void onAction(int action, Track track) {
				if (listener != null) listener.onSongAction(action, track);
			}
		};
		wireAction(row, R.id.btn_item_remove, 2, track, receiver);
		wireAction(row, R.id.btn_item_edit, 1, track, receiver);
	}
}
