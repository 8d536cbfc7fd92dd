/*
 * Lists posts in a ListView backed by the static postsList, which PostPagerFinalReaderActivity
 * reads directly when a row is tapped. At creation the list is filled from the local database. If
 * the database is empty and the device is online, PostLoader downloads the feed and appends and
 * saves each post as it is parsed. Pulling down runs SyncroniseDatabaseAsync, which compares
 * server guids with stored ones and then starts UpdateDatabase to save unseen posts and reload the
 * list from the database. A search view filters the shown rows by title.
 */
package com.obtelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cydelix.adapter.PostListAdapter;
import org.cydelix.database.DatabaseHandler;
import org.cydelix.javafiles.InternetConnection;
import org.cydelix.javafiles.Parser;
import org.cydelix.javafiles.Post;
import org.cydelix.javafiles.Utils;
import org.cydelix.service.SyncronizeService;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PostListFragment extends Fragment implements
		AdapterView.OnItemClickListener,
		OnRefreshListener {

	/** ListViw item object **/
	private ListView listView;
	/** Holds Post details **/
	public static List<Post> postsList;
	/** The posts the list's rows show: postsList, or the search's matches **/
	private List<Post> shownPosts;
	/** Latest posts are stored in this objects **/
	public static List<Post> updatedPostsItems;
	/** Connects database **/
	private DatabaseHandler dbHandler;
	/** PostListAdapter objects **/
	private PostListAdapter adapter;
	/** Updates user from changes **/
	private List<String> updatedPostGuids;
	/** Displays progress to the user **/
	private ProgressDialog pDialog;
	/** PullToRefrashLayout reference that holds object from library **/
	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the search and settings items
		// don't appear.
		setHasOptionsMenu(true);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listview, container, false);
		// Forces the overflow icon even on devices with a hardware menu key; see getOverflowMenu.
		getOverflowMenu();
		setView(v);
		return v;
	}

	/**
	 * Sets up the list, pull-to-refresh and loads the saved posts.
	 * 
	 * @param v
	 *            This is the main view of the PostListFragment.
	 */
	private void setView(View v) {
		pDialog = new ProgressDialog(getActivity());

		listView = (ListView) v.findViewById(R.id.listView);

		// This fragment is registered below as the layout's refresh listener, and UpdateDatabase
		// later calls setRefreshComplete on it to hide the indicator.
		mPullToRefreshLayout = new PullToRefreshLayout(getActivity());

		// We need to create a PullToRefreshLayout manually
		ActionBarPullToRefresh
				.from(getActivity())
				// We need to insert the PullToRefreshLayout into the
				// Fragment's ViewGroup
				.insertLayoutInto((ViewGroup) v)
				// We need to mark the ListView and it's Empty View as pullable
				.theseChildrenArePullable(R.id.listView, android.R.id.empty)
				.listener(this).setup(mPullToRefreshLayout);

		// The adapter holds this same list object, so later add and clear calls followed by
		// notifyDataSetChanged update the rows. Because the field is static, the reader activity
		// sees the new list too.
		postsList = new ArrayList<Post>();
		shownPosts = postsList;

		adapter = new PostListAdapter(getActivity(), postsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		dbHandler = new DatabaseHandler(getActivity());
		// Must run last, since it uses both the adapter and the database handler created above.
		loadSavePosts();
	}

	/**
	 * This method is result of applying filter to the parsing items.
	 * 
	 * @param resultText
	 *            user input text value.
	 */
	public void setSearchNews(String resultText) {
		// Matching ignores case and finds the query anywhere in the title, so "park" matches
		// "Serengeti National Park". An empty query matches every post, because indexOf of "" is
		// 0.
		List<Post> searchPosts = new ArrayList<Post>();
		for (Post search : postsList) {
			if (search.getTitle().toLowerCase()
					.indexOf(resultText.toLowerCase()) != -1) {
				searchPosts.add(search);
			}
		}

		// The filtered rows go to a new adapter that replaces the field, and postsList itself is
		// left unchanged.
		shownPosts = searchPosts;
		adapter = new PostListAdapter(getActivity(), searchPosts);
		listView.setAdapter(adapter);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu,
	 *      android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
		final SearchView searchView = (SearchView) menu.findItem(
				R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false keeps the SearchView's default submit handling; filtering
				// already happens on every text change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Filters on every keystroke, so clearing the box shows all posts again.
				setSearchNews(newText);
				return false;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void loadSavePosts() {

		// Posts are appended, so the list is expected to be empty here; setView creates a fresh
		// list just before calling this.
		postsList.addAll(dbHandler.getLatestPosts());
		if (postsList.isEmpty()) {
			if (InternetConnection.checkNetworkConnection(getActivity()
					.getBaseContext())) {
				postsList.clear();
				// A download happens here only when the database returned no posts.
				loadPostFromServer();
			} else {

				Toast.makeText(
						getActivity().getBaseContext(),
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// With saved posts, the rows are refreshed from the filled list and SyncronizeService
			// is started.
			adapter.notifyDataSetChanged();
			getActivity().startService(
					new Intent(getActivity(), SyncronizeService.class));
		}
	}

	public void loadPostFromServer() {
		// The feed URL comes from the Utils singleton, the same source the refresh tasks use.
		new PostLoader().execute(Utils.getInstance().getPostUrl());
	}

	/**
	 * This class is responsible for loading post from the server.
	 */
	public class PostLoader extends AsyncTask<String, Post, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before parsing starts; closed in onPostExecute or by the fragment's onPause.
			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			Parser parser = new Parser();
			NodeList nodeList = parser.getLatestPostList(params[0]);
			if (nodeList != null) {
				// Nodes are walked from last to first, so for a three-item feed the posts are
				// appended and saved in the order item 2, item 1, item 0. A null node list yields
				// no posts, and the task just closes the dialog.
				for (int i = nodeList.getLength() - 1; i >= 0; i--) {
					Element e = (Element) nodeList.item(i);
					// publishProgress hands each post to onProgressUpdate, which runs on the UI
					// thread, where postsList and the adapter may be changed.
					publishProgress(parser.getBurathaNewsAtIndex(e));

				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Post... values) {
			for (Post rssItem : values) {
				postsList.add(rssItem);
				adapter.notifyDataSetChanged();
				// Each post is stored as it arrives, so the next start finds it through
				// loadSavePosts.
				dbHandler.saveLatestPost(rssItem);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	/**
	 * Display Alert dialog if device has no internet connection.
	 */

	public void showInternetDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.custom_internet_dialog);
		dialog.setTitle("Connection Problem");

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK closes the dialog and finishes the host activity.
				getActivity().finish();
			}
		});
		dialog.show();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(getActivity(),
				PostPagerFinalReaderActivity.class);
		// The "latest_post" action tells the reader activity to page through
		// PostListFragment.postsList, so the tapped row's post is passed by its place there.
		intent.setAction("latest_post");
		intent.putExtra("position", postsList.indexOf(shownPosts.get(position)));
		startActivity(intent);

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener#onRefreshStarted(android.view.View)
	 */
	@Override
	public void onRefreshStarted(View view) {
		if (InternetConnection.checkNetworkConnection(getActivity())) {
			// Both lists are renewed on each pull so guids from an earlier refresh are not carried
			// over.
			updatedPostsItems = new ArrayList<Post>();
			updatedPostGuids = new ArrayList<String>();
			new SyncroniseDatabaseAsync().execute();
		} else {
			Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * This class is responsible for loading updated news.
	 * */
	class SyncroniseDatabaseAsync extends
			AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			final List<String> guids = new ArrayList<String>();
			final Parser rssParser = new Parser();

			// Only guids are fetched here; UpdateDatabase fetches the full posts afterwards.
			guids.addAll(rssParser.getLatestGuids(Utils.getInstance()
					.getPostUrl()));
			return guids;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			Log.i("serverguid", "" + result.size());
			if (result != null) {

				DatabaseHandler handler = new DatabaseHandler(getActivity());
				List<String> oldfeeds = handler.getAllGuid();

				for (String str : result) {

					// A server guid already stored is skipped, so server guids [a, b, c] with
					// stored [b] give updatedPostGuids [a, c].
					if (!oldfeeds.contains(str)) {
						updatedPostGuids.add(str);
					}

				}

				// UpdateDatabase starts only after the comparison finishes, so the two tasks never
				// overlap.
				new UpdateDatabase().execute();
			}
		}
	}

	/**
	 * This class is responsible for loading updated items from the server.
	 */

	class UpdateDatabase extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			try {
				List<Post> rssItems = new ArrayList<Post>();

				Parser parser = new Parser();
				// A separate handler is used on this background thread.
				DatabaseHandler handler = new DatabaseHandler(getActivity());
				NodeList nodeList = parser.getLatestPostList(Utils
						.getInstance().getPostUrl());

				if (nodeList != null) {
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element e = (Element) nodeList.item(i);
						Post item = parser.getBurathaNewsAtIndex(e);
						rssItems.add(item);
						// Stored guids are re-read for every item, so a guid that appears twice in
						// one feed is saved only once. A null list from the handler means there is
						// nothing to compare against, and the post is saved.
						List<String> oldFeeds = handler.getAllGuid();
						if (oldFeeds != null) {
							if (!oldFeeds.contains(item.getGuid())) {
								handler.saveLatestPost(item);
							}
						} else {
							handler.saveLatestPost(item);
						}
					}
				}
			} catch (Exception e) {

			}
			// Also reached after an exception ends the loop early. Posts saved before the
			// exception stay saved, and onPostExecute still reloads the list and ends the refresh.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clearing first makes the list mirror what the database returns instead of adding to
			// the old contents.
			postsList.clear();

			postsList.addAll(dbHandler.getLatestPosts());
			// A search may have bound the list to its matches, so the reloaded posts are bound
			// again in full.
			shownPosts = postsList;
			adapter = new PostListAdapter(getActivity(), postsList);
			listView.setAdapter(adapter);
			// Hides the pull-to-refresh indicator that onRefreshStarted began.
			mPullToRefreshLayout.setRefreshComplete();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DatabaseHandler handler = new DatabaseHandler(getActivity()
				.getApplicationContext());
		// SyncronizeService is started as the fragment goes away whenever isPostExists reports
		// anything other than true.
		if (handler.isPostExists() != true) {
			getActivity().startService(
					new Intent(getActivity(), SyncronizeService.class));
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Closes a dialog PostLoader may have left open. PostLoader's onPostExecute checks
		// isShowing first, so it won't dismiss the dialog a second time.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onStop() {

		super.onStop();
		
	}

	/**
	 * Enables overflow icon in the actionbar.
	 */
	private void getOverflowMenu() {

		// Reflection sets ViewConfiguration's private sHasPermanentMenuKey field to false, so the
		// action bar acts as if there were no menu key and shows the overflow icon.
		// getDeclaredField throws when the field is absent, so that case goes to the catch, which
		// only prints a stack trace.
		try {

			ViewConfiguration config = ViewConfiguration.get(getActivity());
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
