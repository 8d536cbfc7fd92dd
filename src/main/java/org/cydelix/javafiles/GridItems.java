package org.cydelix.javafiles;

/**
 * One cell of a destination grid: a title and an image resource id.
 */
public class GridItems {

	private String title;
	private int image;

	public GridItems(String title, int image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}
}
