/*
 * Shows a fixed list of four sync options in a ListView through SynchroAdapter. onCreate sets the
 * layout, builds the list with populateList and then hands it to the adapter, with this activity
 * registered for item clicks.
 */
package com.obtelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.cydelix.adapter.SynchroAdapter;
import org.cydelix.javafiles.SynchroPojo;

public class SynchronizeActivity extends Activity implements AdapterView.OnItemClickListener 
{
	
	private List<SynchroPojo> synchroList;
	private ListView listView;
	private SynchroAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sync_fragment);
		
		
		// The adapter is constructed with synchroList, so the list must be built first; a null
		// list would throw when the adapter calls size().
		populateList();
		
		listView =(ListView) findViewById(R.id.listView);
		adapter =new SynchroAdapter(this, synchroList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		
		
		
	}
	
	private void populateList(){
		synchroList =new ArrayList<SynchroPojo>();
		
		// Order matters: SynchroAdapter hides the checkbox at index 1, which is "Sync interval"
		// here. A null description makes the adapter hide that row's description line.
		synchroList.add(new SynchroPojo("Automatic background sync", null, false));
		synchroList.add(new SynchroPojo("Sync interval", null, false));
		synchroList.add(new SynchroPojo("Sync on startup", null, false));
		synchroList.add(new SynchroPojo("Wi-Fi only for article", "sync article only when Wi-Fi is connected", false));
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		
		
	}

}
