/*
 * Binds album rows and sends a tap to the album's song list screen. The screen is opened through
 * SongListAdapter.open, which puts the AdsManager's interstitial in front when one is given.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.AlbumShowListActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.util.ArrayList;

/**
 * Album rows with title and artist; tapping one opens its song list, after an ad when an
 * AdsManager is given.
 */
public class AlbumAdapter extends ArrayAdapter<Album> {
	private Context context;
	private int layout;
	private AdsManager adsManager;

	public AlbumAdapter(Context context, int layout, ArrayList<Album> albums, AdsManager adsManager) {
		super(context, layout, albums);
		this.context = context;
		this.layout = layout;
		this.adsManager = adsManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given one. The click listener is set again below, so a
		// recycled row never opens the album it showed before.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		final Album album = getItem(position);
		((TextView) row.findViewById(R.id.txt_title)).setText(album.getTitle());
		((TextView) row.findViewById(R.id.txt_artist)).setText(album.getArtist());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AlbumShowListActivity.class);
				// The screen gets a two-element array under "key": the title first, then the
				// keyword that names the songs' server category.
				intent.putExtra("key", new String[]{album.getTitle(), album.getSearchKeyword()});
				// Shares the song adapter's helper, so a null AdsManager opens the screen with no
				// ad.
				SongListAdapter.open(context, adsManager, intent);
			}
		});
		return row;
	}
}
