/*
 * Serializable holder for a song's title, artist, album and path. The path can be set but has no
 * getter in this class.
 */
package unnamed;

import java.io.Serializable;

public class SongInfo implements Serializable {
	private String title;
	private String artist;
	private String path;
	private String album;

	public void setPath(String path) {
		this.path = path;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
}
