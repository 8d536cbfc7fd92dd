package com.obtelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.cydelix.adapter.GridViewAdapter;
import org.cydelix.javafiles.GridItems;
import org.cydelix.javafiles.WebItems;

/**
 * A grid of guide entries; a tap on a cell shows that entry's full page. Subclasses fill the
 * entries in populateList.
 */
public abstract class DestinationActivity extends Activity implements
		AdapterView.OnItemClickListener {

	protected List<GridItems> gridItems = new ArrayList<GridItems>();
	protected List<WebItems> webItems = new ArrayList<WebItems>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destination);

		// Must run before the adapter is built, since the adapter is given gridItems directly.
		populateList();

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new GridViewAdapter(this, gridItems));
		gridView.setOnItemClickListener(this);
	}

	protected abstract void populateList();

	protected void addEntry(int image, String title, String topText, String desc) {
		gridItems.add(new GridItems(title, image));
		webItems.add(new WebItems(image, title, topText, desc));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FullPageActivity.class);
		intent.putExtra("fullPage", webItems.get(position));
		startActivity(intent);
	}
}
