package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.PlayerActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

/**
 * Song rows with title and artist; tapping a row opens the player on the whole list at that row,
 * after an ad when an AdsManager is given.
 */
public class SongListAdapter extends ArrayAdapter<Track> {
	protected Context context;
	private int layout;
	private ArrayList<Track> tracks;
	private AdsManager adsManager;

	public SongListAdapter(Context context, int layout, ArrayList<Track> tracks, AdsManager adsManager) {
		super(context, layout, tracks);
		this.context = context;
		this.layout = layout;
		this.tracks = tracks;
		this.adsManager = adsManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		Track track = getItem(position);
		((TextView) row.findViewById(R.id.txt_title)).setText(track.getTitle());
		((TextView) row.findViewById(R.id.txt_artist)).setText(track.getArtist());
		bindRow(row, track, position);
		return row;
	}

	protected void bindRow(View row, Track track, final int position) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayerActivity.class);
				intent.putExtra("Data_Mp3_Track", tracks);
				intent.putExtra("Data_Position", position);
				open(context, adsManager, intent);
			}
		});
	}

	/**
	 * Starts the screen after an ad when an AdsManager is given, or at once.
	 */
	static void open(Context context, AdsManager adsManager, Intent intent) {
		if (adsManager != null) {
			adsManager.showAdThen(intent);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Makes the button visible and has it report the action for the track.
	 */
	static void wireAction(View row, int buttonId, final int action, final Track track, final ActionReceiver receiver) {
		View button = row.findViewById(buttonId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				receiver.onAction(action, track);
			}
		});
	}

	interface ActionReceiver {
		void onAction(int action, Track track);
	}
}
