/*
 * Pages through posts in a ViewPager, one page per post, starting at the row tapped in the post
 * list. onCreate sets up the Facebook share helper, sends an analytics screen view and loads a
 * banner and an interstitial ad. It then hands the post list to NavPostPagerAdapter. Buttons on
 * each page call onTextClick with the page's post and the clicked view id. That id chooses a
 * Facebook share dialog, a system share chooser, or opening the post's link in WebPageActivity.
 */
package com.obtelix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Set;

import org.cydelix.adapter.NavPostPagerAdapter;
import org.cydelix.javafiles.ImageURI;
import org.cydelix.javafiles.InternetConnection;
import org.cydelix.javafiles.Post;

public class PostPagerFinalReaderActivity extends Activity implements
		ViewPager.OnPageChangeListener,  NavPostPagerAdapter.OnTextClickListener {

	public static final String SHOWLATEST_POST_ACTION = "search";
	public static Set<Integer> crawlPages;

	
	ViewPager flipper;

	private ImageURI mImageURI;
	/**
	 * Stays -1 when no position extra arrives; ViewPager clamps a negative item to the first page.
	 */
	private int currentChildPosition = -1;
	public boolean bookmarkIndicator = false;
	private UiLifecycleHelper uiHelper;
	private FacebookDialog shareDialog;
	
	public boolean flagBookmarkVisible = true;
	List<Post> rssItemDetailsList;
	NavPostPagerAdapter adapter;

	public InterstitialAd interstitial;

	TextView description;

	@SuppressWarnings("unused")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pagerview_layout);

		// The helper gets onCreate's saved state here; facebookShare later passes the pending
		// dialog call to it.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		Tracker easyTracker = EasyTracker.getInstance(this);

		// The screen name is set on the tracker before the app-view hit is sent, so the hit
		// carries it.
		easyTracker.set("&cd", "Second Screen");

		easyTracker.send(MapBuilder.createAppView().build());

		AdView ad = (AdView) this.findViewById(R.id.adView);
		// One request object is used for both the banner and the interstitial.
		final AdRequest request = new AdRequest.Builder().build();

		ad.loadAd(request);

		interstitial = new InterstitialAd(getBaseContext());

		interstitial.setAdUnitId(getResources().getString(R.string.admob_id));
		interstitial.loadAd(request);

		mImageURI = new ImageURI(this);

		flipper = (ViewPager) findViewById(R.id.myfivepanelpager);

		Log.i("action name",
				"" + getIntent().getAction().equals("latest_post"));
			// Only the "latest_post" action fills the list. It is the same object as
			// PostListFragment.postsList, so both screens share one list.
			if (getIntent().getAction().equals("latest_post")) {
				rssItemDetailsList = PostListFragment.postsList;
				currentChildPosition = getIntent().getIntExtra("position", -1);
			}

			findViews();
	}


	public void findViews() {
		adapter = new NavPostPagerAdapter(this, rssItemDetailsList);

		flipper.setAdapter(adapter);
		// Must follow setAdapter, since the item is looked up among the adapter's pages.
		flipper.setCurrentItem(currentChildPosition);
		flipper.setOnPageChangeListener(this);
	}

	int getCurrentChild() {
		return flipper.getCurrentItem();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int selectedItem) {

	}

	@Override
	public void onTextClick(Post currentItem, int resourceId) {
		switch (resourceId) {

		case R.id.imgFacebook:
			facebookShare(currentItem);
			break;
		// The Twitter button shares through the same chooser as the open-all button.
		case R.id.imgTwitter:
			shareAll(currentItem);
			break;

		case R.id.imgOpenAll:
			shareAll(currentItem);
			break;

		case R.id.txtReadMore:
			// Opens the link only when a network is available, passing it under "urllink" with the
			// action "url"; offline, a toast is shown instead.
			if (InternetConnection.checkNetworkConnection(getBaseContext())) {
				Intent intentWebPage = new Intent(this, WebPageActivity.class);
				intentWebPage.setAction("url");
				intentWebPage.putExtra("urllink", currentItem.getLink());

				startActivity(intentWebPage);
			} else {
				Toast.makeText(getBaseContext(), "Turn On Internet Connection",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;

		}

	}

	private void shareAll(Post currentItem) {

		// The image URI is attached as the stream with type image/jpg, the description as text and
		// the link as subject. createChooser then lets the user pick the receiving app.
		Uri imageUri = mImageURI.getImageUri(currentItem);
		Log.i("final uri", "" + imageUri);

		Intent shareCaptionIntent = new Intent(Intent.ACTION_SEND);
		shareCaptionIntent.setType("image/jpg");

		shareCaptionIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

		shareCaptionIntent.putExtra(Intent.EXTRA_TEXT, ""
				+ currentItem.getDescription());
		shareCaptionIntent.putExtra(Intent.EXTRA_SUBJECT, ""
				+ currentItem.getLink());
		startActivity(Intent.createChooser(shareCaptionIntent, "Share"));

	}

	private void facebookShare(Post currentItem) {

		// A picture is added only for a non-null, non-empty icon URL; otherwise the dialog carries
		// just the link, caption and description.
		if (currentItem.getIconUrl() != null
				&& !currentItem.getIconUrl().equals("")) {
			shareDialog = new FacebookDialog.ShareDialogBuilder(this)
					.setLink(currentItem.getLink())
					.setCaption("travelinfo.example")
					.setDescription(currentItem.getDescription())
					.setPicture(currentItem.getIconUrl()).build();

		} else {
			shareDialog = new FacebookDialog.ShareDialogBuilder(this)
					.setLink(currentItem.getLink())
					.setCaption("travelinfo.example")
					.setDescription(currentItem.getDescription()).build();

		}
		// present() shows the dialog and returns the pending call, which the helper tracks for its
		// result.
		uiHelper.trackPendingDialogCall(shareDialog.present());

	}

	@Override
	protected void onStart() {
		// Analytics activity start and stop are paired with this activity's onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
