/*
 * Lists the download queue, one row per Track. Each bind gives the row's cancel button a service
 * request for that row's track. The service, not this adapter, changes the queue; the list shows
 * the change once it is reloaded.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.R;
import com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService;

import java.util.ArrayList;

/**
 * The download queue: each row has the title, its progress bar (download_prg) and a cancel button
 * that asks AudioDownloadService to drop the track at that position.
 */
public class DownloadAdapter extends ArrayAdapter<Track> {
	private Context context;
	private int layout;

	public DownloadAdapter(Context context, int layout, ArrayList<Track> tracks) {
		super(context, layout, tracks);
		this.context = context;
		this.layout = layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		final Track track = getItem(position);
		((TextView) row.findViewById(R.id.txt_title)).setText(track.getTitle());
		// Rebound on every bind, so the captured track and position always match the row's current
		// item, even for a recycled row.
		row.findViewById(R.id.btn_item_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AudioDownloadService.class);
				// The track goes under "Data_Mp3_Track" and its queue position under
				// "STOP_ID_KEY", not under the extra name used to queue a download.
				intent.putExtra("Data_Mp3_Track", track);
				intent.putExtra("STOP_ID_KEY", position);
				context.startService(intent);
			}
		});
		return row;
	}
}
