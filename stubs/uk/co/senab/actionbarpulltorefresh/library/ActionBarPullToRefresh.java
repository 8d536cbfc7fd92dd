/*
 * Replacement for the ActionBar-PullToRefresh library's setup: it puts the PullToRefreshLayout
 * into the given group around the group's content and passes its refreshes to the listener.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {

		private ViewGroup group;
		private OnRefreshListener listener;

		public SetupWizard insertLayoutInto(ViewGroup group) {
			this.group = group;
			return this;
		}

		/**
		 * SwipeRefreshLayout pulls its one child, the group's content, whenever that content is
		 * scrolled to its top, so the pullable ids need no further handling.
		 */
		public SetupWizard theseChildrenArePullable(int... viewIds) {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(final PullToRefreshLayout layout) {
			while (group.getChildCount() > 0) {
				View child = group.getChildAt(0);
				group.removeViewAt(0);
				layout.addView(child);
			}
			group.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					listener.onRefreshStarted(layout);
				}
			});
		}
	}
}
