/*
 * Fills grid cells from a list of GridItems, showing each item's image resource in a
 * SquareImageView above its title. A cell is inflated only when the grid passes no recycled view,
 * and every call binds both fields again.
 */
package org.cydelix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelix.R;

import java.util.List;

import org.cydelix.javafiles.GridItems;
import org.cydelix.javafiles.SquareImageView;

public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private List<GridItems> gridItems;
	
	public GridViewAdapter(Activity activity,List<GridItems> items) {
		
		// The list is kept by reference, and getCount reads its size on each call.
		this.gridItems = items;
		inflater = LayoutInflater.from(activity);
		
	}

	@Override
	public int getCount() {
		return gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		
		// A recycled cell still holds an earlier item's image and title, so both are overwritten
		// below.
		if (view == null) {
			view =inflater.inflate(R.layout.grid_items, parent,false);
		}
		
		SquareImageView image = (SquareImageView) view.findViewById(R.id.picture);
		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		
		image.setImageResource(gridItems.get(pos).getImage());
		title.setText(gridItems.get(pos).getTitle());
		
		
		
		return view;
	}

}
