/*
 * The launcher screen: a navigation drawer whose entries show the home guide, the news list or the
 * settings in the content frame, or open the sync screens. Home is shown first.
 */
package com.obtelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Drawer taps are matched by position onto NAV_ITEMS, so reordering that array means reordering
 * the cases in onItemClick as well.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Labels in the order onItemClick's positions expect; MainActivityTest checks these exact
	 * strings.
	 */
	private static final String[] NAV_ITEMS = { "Home", "News", "Settings", "Synchronize",
			"Sync preferences" };

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.lvDrawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_nav_item,
				R.id.tvTitle, NAV_ITEMS));
		drawerList.setOnItemClickListener(this);

		// Only on a fresh start: after recreation the fragment manager restores the fragment that
		// was in flContent, and adding Home again would replace it.
		if (savedInstanceState == null) {
			showFragment(new HomeFragment());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 2 swap the fragment in flContent; 3 and 4 start separate activities and
		// leave the content frame as it is.
		switch (position) {
		case 0:
			showFragment(new HomeFragment());
			break;
		case 1:
			showFragment(new PostListFragment());
			break;
		case 2:
			showFragment(new SettingFragment());
			break;
		case 3:
			startActivity(new Intent(this, SynchronizeActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, QuickPrefsActivity.class));
			break;
		default:
			break;
		}
		// Runs for every position, including ones the switch ignores.
		drawerLayout.closeDrawer(drawerList);
	}

	/**
	 * replace removes whatever fragment is in flContent, and since nothing is added to the back
	 * stack, Back does not return to the previous one.
	 */
	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment)
				.commit();
	}
}
