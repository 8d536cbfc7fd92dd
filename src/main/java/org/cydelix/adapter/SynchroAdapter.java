/*
 * Renders SynchroPojo rows, each with a header, an optional description and a checkbox. Rows are
 * inflated only when no recycled view is given. Each bind sets the header and chooses whether the
 * description and checkbox are shown.
 */
package org.cydelix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtelix.R;

import java.util.List;

import org.cydelix.javafiles.SynchroPojo;

public class SynchroAdapter extends BaseAdapter {
	
	private List<SynchroPojo> synchroList;
	private LayoutInflater inflater;
	
	
	public SynchroAdapter(Activity activity,List<SynchroPojo> synchroList) {
		// The list is kept by reference, and getCount reads its size on every call.
		this.synchroList = synchroList;
		
		inflater =LayoutInflater.from(activity);
		
	}

	@Override
	public int getCount() {
		return synchroList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup group) 
	{
		if (view == null) {
			
			view = inflater.inflate(R.layout.synchronize, group,false);
		}
		
		TextView header =(TextView) view.findViewById(R.id.txt_header);
		TextView desc =(TextView) view.findViewById(R.id.txt_desc);
		CheckBox checkBox =(CheckBox) view.findViewById(R.id.check_item);
		
		header.setText(synchroList.get(pos).getHeader());
		// A recycled row may come from another item, so both visibilities are set on every call.
		if (synchroList.get(pos).getDesc() !=null) {
			
			desc.setVisibility(View.VISIBLE);
			desc.setText(synchroList.get(pos).getDesc());
		} else {
			desc.setVisibility(View.GONE);
		}
		// The "Sync interval" row has no checkbox
		if (pos == 1) {
			
			// The rule depends on index alone, so reordering the list moves the hidden checkbox to
			// whichever entry is second.
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
		}
		
		
		return view;
	}

}
