package org.cydelix.javafiles;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the RSS feed and turns its item elements into posts.
 */
public class Parser {

	private static final Pattern IMG_SRC = Pattern.compile(
			"<img[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns the feed's item elements, or null when the feed can't be fetched or parsed.
	 */
	public NodeList getLatestPostList(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			try (InputStream in = connection.getInputStream()) {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				return doc.getElementsByTagName("item");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Post getBurathaNewsAtIndex(Element item) {
		Post post = new Post();
		post.setTitle(getValue(item, "title"));
		post.setLink(getValue(item, "link"));
		post.setGuid(getValue(item, "guid"));
		post.setDescription(getValue(item, "description"));
		post.setContentencoded(getValue(item, "content:encoded"));
		post.setPubdate(getValue(item, "pubDate"));
		post.setDc_creator(getValue(item, "dc:creator"));
		post.setSlash_commentsRss(getValue(item, "slash:comments"));
		post.setWfw_commentRss(getValue(item, "wfw:commentRss"));
		String iconUrl = getFirstImage(post.getContentencoded());
		post.setIconUrl(iconUrl != null ? iconUrl : getFirstImage(post.getDescription()));
		return post;
	}

	/**
	 * Returns the guids of the feed's items in feed order, empty when the feed can't be had.
	 */
	public List<String> getLatestGuids(String url) {
		List<String> guids = new ArrayList<String>();
		NodeList items = getLatestPostList(url);
		if (items != null) {
			for (int i = 0; i < items.getLength(); i++) {
				guids.add(getValue((Element) items.item(i), "guid"));
			}
		}
		return guids;
	}

	/** The text of the item's first element with this name, "" when there is none. */
	private String getValue(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent().trim();
	}

	private String getFirstImage(String html) {
		Matcher matcher = IMG_SRC.matcher(html);
		return matcher.find() ? matcher.group(1) : null;
	}
}
