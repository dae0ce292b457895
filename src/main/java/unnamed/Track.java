/*
 * Serializable record of one track's id, text metadata, image and stream URLs, lyric and download
 * path, with a getter and setter for each. NetworkUtil.indexOfSong matches tracks by id, and this
 * class does not check the format of the duration string.
 */
package unnamed;

import java.io.Serializable;

public class Track implements Serializable {
	/**
	 * Boxed, so a track can have no id. Compare ids with Objects.equals, not ==, because Integer
	 * identity holds only for cached small values.
	 */
	private Integer id;
	private String title;
	private String album;
	private String artist;
	private String imageUrl;
	private String duration;
	private String url;
	private String lyric;
	private String downloadPath;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
}
