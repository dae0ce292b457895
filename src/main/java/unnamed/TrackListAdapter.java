/*
 * Binds the player's track rows, sending every control, the row tap included, to one
 * ItemActionListener instead of opening the player. It asks the player service for its current
 * track on each bind to choose the title colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.R;
import com.calnedex.dangdutremixhousemusikmp3.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The player's track list: the row and its play button report 3, download 2 and add to playlist 1;
 * the track the service plays is shown in orange.
 */
public class TrackListAdapter extends SongListAdapter {
	private ExoPlayerService playerService;
	private ItemActionListener listener;

	public interface ItemActionListener {
		void onItemAction(int action, Track track);
	}

	public TrackListAdapter(Context context, int layout, ArrayList<Track> tracks, ExoPlayerService playerService, AdsManager adsManager) {
		super(context, layout, tracks, adsManager);
		this.playerService = playerService;
	}

	public void setItemActionListener(ItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the parent's binding entirely; super is not called, so a row tap reports action 3
	 * instead of starting PlayerActivity.
	 */
	@Override
	protected void bindRow(View row, final Track track, int position) {
		ActionReceiver receiver = new ActionReceiver() {
			@Override
			public void onAction(int action, Track track) {
				if (listener != null) listener.onItemAction(action, track);
			}
		};
		wireAction(row, R.id.btn_item_play, 3, track, receiver);
		wireAction(row, R.id.btn_item_download, 2, track, receiver);
		wireAction(row, R.id.btn_item_playlist, 1, track, receiver);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onItemAction(3, track);
			}
		});
		// A null service or no current track leaves every row black. The colour is only set when a
		// row is bound, so a new current track shows once the list rebinds its rows.
		Track playing = playerService != null ? playerService.getCurrentTrack() : null;
		// Both id and URL must match, null-safely. A track with the same id but another URL is not
		// highlighted.
		boolean isPlaying = playing != null && Objects.equals(playing.getId(), track.getId())
				&& Objects.equals(playing.getUrl(), track.getUrl());
		((TextView) row.findViewById(R.id.txt_title)).setTextColor(isPlaying ? 0xFFFF8C00 : Color.BLACK);
	}
}
