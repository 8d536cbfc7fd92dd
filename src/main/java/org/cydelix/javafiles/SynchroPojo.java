package org.cydelix.javafiles;

/**
 * One row of the sync options list: a header, an optional description and a checked state.
 */
public class SynchroPojo {

	private String header;
	private String desc;
	private boolean checked;

	public SynchroPojo(String header, String desc, boolean checked) {
		this.header = header;
		this.desc = desc;
		this.checked = checked;
	}

	public String getHeader() {
		return header;
	}

	public String getDesc() {
		return desc;
	}
}
