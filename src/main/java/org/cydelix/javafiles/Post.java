/*
 * Plain mutable holder for one feed post, with a getter and setter per field and no checks. Parser
 * fills the text fields straight from an RSS item, with "" for any element the item lacks. It
 * takes iconUrl from the first img tag in the encoded content, or else in the description, and
 * leaves it null when neither has one. The tests show the database assigning id, keeping read and
 * bookmarked, and filling icon with the same bytes for posts that share an iconUrl.
 */
package org.cydelix.javafiles;

/**
 * One feed post as the parser builds it, the database stores it and the list and reader show it.
 */
public class Post {

	/**
	 * Set from the database row; the tests pass it back to delete a stored post.
	 */
	private String id;
	private String title;
	private String link;
	private String guid;
	private String description;
	private String contentencoded;
	private String pubdate;
	private String dc_creator;
	private String iconUrl;
	/**
	 * Raw image bytes, null until an image for iconUrl has been stored.
	 */
	private byte[] icon;
	private String slash_commentsRss;
	private String wfw_commentRss;
	private boolean read;
	private boolean bookmarked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContentencoded() {
		return contentencoded;
	}

	public void setContentencoded(String contentencoded) {
		this.contentencoded = contentencoded;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getDc_creator() {
		return dc_creator;
	}

	public void setDc_creator(String dc_creator) {
		this.dc_creator = dc_creator;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public String getSlash_commentsRss() {
		return slash_commentsRss;
	}

	public void setSlash_commentsRss(String slash_commentsRss) {
		this.slash_commentsRss = slash_commentsRss;
	}

	public String getWfw_commentRss() {
		return wfw_commentRss;
	}

	public void setWfw_commentRss(String wfw_commentRss) {
		this.wfw_commentRss = wfw_commentRss;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}
}
