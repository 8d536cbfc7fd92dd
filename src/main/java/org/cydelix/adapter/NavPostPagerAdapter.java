/*
 * Pages through a list of Post objects, building for each page a view with the title, author,
 * date, an HTML body in a WebView, and read-more and share buttons. instantiateItem inflates and
 * fills the page, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject compares by identity and destroyItem removes. Button clicks pass through
 * TextClickHandler to the hosting Activity.
 */
package org.cydelix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelix.R;

import java.util.List;

import org.cydelix.javafiles.Post;
import org.cydelix.lazy.ImageLoader;

public class NavPostPagerAdapter extends PagerAdapter {
	List<Post> item;
	Activity context;
	ImageLoader loader;

	LayoutInflater inflater;

	public NavPostPagerAdapter(Activity c, List<Post> itemList) {
		this.item = itemList;
		context = c;
		loader = new ImageLoader(context, 320);
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View v = inflater.inflate(R.layout.post_navigation_pager_item,
				container, false);
		TextView titleView = (TextView) v.findViewById(R.id.txtNavTitle);
		TextView userView = (TextView) v.findViewById(R.id.txtNavUser);
		TextView dateView = (TextView) v.findViewById(R.id.txtNavDate);
		TextView readMore = (TextView) v.findViewById(R.id.txtReadMore);
		WebView descView = (WebView) v.findViewById(R.id.txtNavDesc);
		
		ImageView fb = (ImageView) v.findViewById(R.id.imgFacebook);
		ImageView twitter = (ImageView) v.findViewById(R.id.imgTwitter);
		ImageView allShare = (ImageView) v.findViewById(R.id.imgOpenAll);

		readMore.setText(context.getResources().getString(R.string.read_more));

		try {
			// Any exception while filling the page is printed, and the page is still added with
			// whatever was set before the failure.
			final Post post = item.get(position);

			titleView.setText(post.getTitle());
			userView.setText(post.getDc_creator());
			dateView.setText(post.getPubdate());
			String html = post.getContentencoded();

			// The header centers the body and stretches images to full width; the width is
			// percent-encoded because loadData reads non-base64 data as URL-encoded. The icon URL
			// is HTML-escaped, and a null URL becomes the text "null".
			String top = "<html><head>"
					+ "<style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;} </style>"
					+ "</head><body>" + "<img src='" + TextUtils.htmlEncode(String.valueOf(post.getIconUrl())) + "'/>"
					+ "</body></html>";

			// When the encoded content is empty, the description is used instead, so the body is
			// the icon followed by one of the two.
			if (html.equals("")) {
				html = top + post.getDescription();
				descView.loadData(html, "text/html; charset=UTF-8", null);

			} else {
				html = top +  html;
				descView.loadData(html, "text/html; charset=UTF-8", null);
			}

			readMore.setOnClickListener(new TextClickHandler(post,
					R.id.txtReadMore));
			fb.setOnClickListener(new TextClickHandler(post,
					R.id.imgFacebook));
			twitter.setOnClickListener(new TextClickHandler(post,
					R.id.imgTwitter));
			allShare.setOnClickListener(new TextClickHandler(post,
					R.id.imgOpenAll));
			

			Log.i("link","" + post.getLink());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page is inserted at child index 0, and its position is kept as the view's tag.
		container.addView(v, 0);
		v.setTag(position);
		return v;
	}

	/**
	 * The res argument is the id of the clicked view, which lets one listener tell read-more from
	 * the share buttons.
	 */
	public interface OnTextClickListener {
		void onTextClick(Post post, int res);
	}

	class TextClickHandler implements View.OnClickListener {
		Post post;
		int res;
		OnTextClickListener listener;

		public TextClickHandler(Post post, int res) {
			this.post = post;
			this.res = res;
			// The Activity given to the adapter must implement OnTextClickListener. Otherwise this
			// cast throws, and the catch in instantiateItem leaves that page's buttons unwired.
			listener = (OnTextClickListener) context;
		}

		@Override
		public void onClick(View v) {
			notifyParentActivity();

		}

		private void notifyParentActivity() {
			listener.onTextClick(post, res);

		}

	}

}
