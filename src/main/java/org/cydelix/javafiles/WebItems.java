/*
 * Serializable so a DestinationActivity can put it in an intent extra. It carries the same image
 * resource id as the entry's grid cell, plus the title, top line and description.
 */
package org.cydelix.javafiles;

import java.io.Serializable;

/**
 * The full-page content of one grid entry, handed to FullPageActivity under "fullPage".
 */
public class WebItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private int image;
	private String title;
	private String topText;
	private String desc;

	public WebItems(int image, String title, String topText, String desc) {
		this.image = image;
		this.title = title;
		this.topText = topText;
		this.desc = desc;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getTopText() {
		return topText;
	}

	public String getDesc() {
		return desc;
	}
}
