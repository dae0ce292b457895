/*
 * Downloads audio tracks to external storage one at a time, with a queue and a cancel list shared
 * by both entry points. For each start request, onStartCommand runs first: it records cancels,
 * adds new tracks to the queue and broadcasts queue and progress state. It then hands the intent
 * to the IntentService worker. onHandleIntent skips cancelled or already downloaded tracks and
 * calls downloadTrack. downloadTrack streams the file, updates a progress notification, broadcasts
 * progress and, on success, records the file path through DownloadedTrackDao. Broadcasts use the
 * service's class name as action, with ERROR_DOWNLOAD codes 0 for success, 2 for failure and 3 for
 * cancel.
 */
package com.calnedex.dangdutremixhousemusikmp3.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calnedex.dangdutremixhousemusikmp3.DownloadProgressActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.Constants;
import unnamed.DownloadedTrackDao;
import unnamed.NetworkUtil;
import unnamed.Track;

public class AudioDownloadService extends IntentService {

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Intent intent;
	OutputStream outputStream;
	InputStream inputStream;
	String filePath;
	Track currentTrack;
	/**
	 * Tracks the user has cancelled. downloadTrack checks this list by URL on every buffer read,
	 * and onStartCommand clears matching entries when the same URL is queued again.
	 */
	private ArrayList<Track> cancelledTracks = new ArrayList<Track>();
	/**
	 * Tracks waiting or in progress. sendQueueUpdate broadcasts the whole list under the
	 * Data_Mp3_Track extra.
	 */
	private ArrayList<Track> queue = new ArrayList<Track>();
	/**
	 * Last percent reached by downloadTrack, reported back to anyone who asks for state through
	 * onStartCommand.
	 */
	int progressPercent = 0;

	public AudioDownloadService() {
		// The string passed here names the IntentService worker thread.
		super("");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String STOP_ID = intent.getExtras().getString("STOP_ID_KEY");
		// A cancel request carries both the STOP_ID_KEY extra and the track. The track joins the
		// cancel list so the running loop stops on its next read. The int under STOP_ID_KEY is
		// used as the queue position to remove.
		if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
			Log.i("CANCEL",STOP_ID+"");
			Track mTrack = (Track) intent.getSerializableExtra("Data_Mp3_Track");		
			cancelledTracks.add(mTrack);
			int stop_id = intent.getExtras().getInt("STOP_ID_KEY");
			queue.remove(stop_id);
			sendQueueUpdate();
		}
		
		if (intent.hasExtra(Constants.DATA_TRACK_DOWNLOAD)) {
			currentTrack = (Track) intent
					.getSerializableExtra(Constants.DATA_TRACK_DOWNLOAD);
			
			// A URL already in the queue, compared ignoring case, is not queued a second time. A
			// track queued again after a cancel is no longer cancelled.
			if (indexOfUrl(queue, currentTrack.getUrl()) < 0) {
				queue.add(currentTrack);
			}
			int cancelled;
			while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
				cancelledTracks.remove(cancelled);
			}			
			Log.i("ADDED", currentTrack.getTitle()+"");
		}

		// A request carrying Data_Mp3_Track acts as a status query: it gets back the current URL
		// and percent, then the queue.
		if (intent.hasExtra("Data_Mp3_Track")) {
			intent = new Intent(
					"com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
			// With nothing queued yet there is no current track, and only the queue is sent.
			if (currentTrack != null) intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			intent.putExtra("PERCENT_KEY", progressPercent);
			sendBroadcast(intent);
			sendQueueUpdate();
		}
		// The base class queues the intent passed here for onHandleIntent, which handles one
		// intent at a time on its worker thread.
		return super.onStartCommand(intent, flags, startId);
	}

	private void sendQueueUpdate() {
		intent = new Intent(
				"com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track",
				queue);
		sendBroadcast(intent);	
		Log.i("GET","GETUPDATE");
	}

	/**
	 * Linear search that compares URLs ignoring case. Returns the first matching position, or -1
	 * when nothing matches or the list is empty.
	 */
	private int indexOfUrl(ArrayList<Track> mTracks, String url) {

		for (int i = 0; i < mTracks.size(); i++) {
			if (mTracks.get(i).getUrl()
					.equalsIgnoreCase(url)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs on the worker thread. When NetworkUtil reports no network, nothing happens, not even a
	 * broadcast. The notification starts as an indeterminate bar under id 11556, which the later
	 * steps update and then cancel.
	 */
	private void downloadTrack(Track mTrack) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
					0);

			notificationBuilder
					.setContentTitle("Download "
							+ mTrack.getTitle())
					.setContentText(getResources().getString(R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher).setContentIntent(pIntent);
			notificationBuilder.setProgress(0, 0, true);
			notificationManager.notify(11556, notificationBuilder.build());
			// Set again below once this track has its own file, so a failure deletes no other.
			filePath = null;
			try {
				URL url = new URL(
						mTrack.getUrl());
				URLConnection connection;
				connection = url.openConnection();
				connection.connect();
				// The size the server reports is the divisor for the percent worked out in the
				// loop below.
				int contentLength = connection.getContentLength();

				// If the download folder cannot be created, the method ends with no file and no
				// broadcast, and the track stays in the queue.
				if (NetworkUtil.createDirectory(getResources().getString(
						R.string.download_folder))) {
					/**
					 * Input stream from where we will get the bytes of the file.
					 */
					inputStream = new BufferedInputStream(url.openStream(),
							8192);
					filePath = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.download_folder)
							+ "/" + UUID.randomUUID().toString();
					Log.i("tess", filePath);
					/**
					 * It then puts or saves the bytes in the defined location.
					 */
					outputStream = new FileOutputStream(filePath);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = inputStream.read(data)) != -1) {
						// If the track was cancelled by the user, stop here
						// and discard the partly downloaded file.

						if (indexOfUrl(cancelledTracks, mTrack.getUrl()) >= 0) {
							notificationBuilder.setContentText(getResources().getString(
									R.string.download_cancel));
							notificationManager.cancel(11556);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							queue.remove(mTrack);
							sendQueueUpdate();
							intent = new Intent(
									"com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
							intent.putExtra("ERROR_DOWNLOAD", 3);
							intent.putExtra("DOWNLOAD_PATH", mTrack.getUrl());
							intent.putExtra("PERCENT_KEY", 0);
							sendBroadcast(intent);
							try{
								new File(filePath).delete();
							}catch(Exception e){}
							return;
						}

						/**
						 * Writing data to file
						 */

						total += count;

						// Worked out in long and cast after the division. For example, 512000 of
						// 1024000 bytes gives 51200000 / 1024000 = 50.
						int progress = (int) (total * 100 / contentLength);
						progressPercent = progress;
						// publishing progress....
						outputStream.write(data, 0, count);

						notificationBuilder.setContentText(""+progress+" %");
						notificationBuilder.setProgress(100, progress, false);
						notificationManager.notify(11556,
								notificationBuilder.build());

						intent = new Intent(
								"com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
						intent.putExtra("DOWNLOAD_PATH", mTrack.getUrl());
						intent.putExtra("PERCENT_KEY", progress);
						sendBroadcast(intent);
					}
					notificationBuilder.setContentText(getResources().getString(
							R.string.download_ok));
					notificationManager.cancel(11556);
					/**
					 * Closing all the Input and Output Streams
					 */
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					queue.remove(mTrack);
					mTrack.setDownloadPath(filePath);
					// Success is written to the database before the completion broadcast, so a
					// listener reacting to COMPLETE_ID can already look up the stored path.
					DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(
							this);
					downloadedTrackDao.open();
					downloadedTrackDao.insertTrack(mTrack);
					downloadedTrackDao.close();
					intent = new Intent(
							"com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
					intent.putExtra("ERROR_DOWNLOAD", 0);
					intent.putExtra("COMPLETE_ID", mTrack.getId());
					mTrack.setDownloadPath(filePath);
					sendBroadcast(intent);
					sendQueueUpdate();
				}

			} catch (Exception e) {
				// Any failure, including connection and write errors, cancels the notification,
				// drops the track from the queue and broadcasts code 2. It then closes the streams
				// and deletes the partial file. Each cleanup step has its own try, so one failure
				// does not skip the rest; when filePath is still null, the delete throws and is
				// ignored.
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				notificationManager.cancel(11556);
				intent = new Intent(
						"com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH", mTrack.getUrl());
				intent.putExtra("ERROR_DOWNLOAD", 2);
				queue.remove(mTrack);
				sendBroadcast(intent);
				try{
					outputStream.close();
				}catch(Exception eex){}
				try{
					inputStream.close();
				}catch(Exception eex){}
				try{
					new File(filePath).delete();
				}catch(Exception eex){}
			}

		}

	}


	@Override
	protected void onHandleIntent(Intent intent) {

		// Only intents carrying a track under DATA_TRACK_DOWNLOAD start work. A track cancelled
		// while waiting in line is skipped here.
		if (intent.hasExtra(Constants.DATA_TRACK_DOWNLOAD)) {
			currentTrack = (Track) intent
					.getSerializableExtra(Constants.DATA_TRACK_DOWNLOAD);

			if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) < 0) {
				DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(
						this);
				downloadedTrackDao.open();
				boolean isDownloaded = downloadedTrackDao
						.isDownloaded(currentTrack.getId());
				downloadedTrackDao.close();
				if (!isDownloaded) {
					downloadTrack(currentTrack);
				} else {
					// An already downloaded track is not fetched again: it goes on the cancel list
					// and leaves the queue. A later request for the same URL clears that mark in
					// onStartCommand.
					cancelledTracks.add(currentTrack);
					queue.remove(currentTrack);
				}
			}
		}
	}

}
