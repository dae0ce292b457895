package unnamed;

import java.io.Serializable;

/**
 * A user playlist: its row id, name and the number of songs in it.
 */
public class Playlist implements Serializable {
	private int id;
	private String name;
	private int count;

	public void setData(int id, String name, int count) {
		this.id = id;
		this.name = name;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
