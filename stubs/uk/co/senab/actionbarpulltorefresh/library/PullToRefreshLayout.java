/*
 * Replacement for the ActionBar-PullToRefresh library's layout, handing the gesture on to
 * support-v4's SwipeRefreshLayout: a pull at the top of its content starts a refresh, and
 * setRefreshComplete ends it so that the next pull starts another.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

public class PullToRefreshLayout extends SwipeRefreshLayout {

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}
}
