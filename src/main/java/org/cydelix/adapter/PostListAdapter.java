/*
 * Lists Post objects in rows showing the title, date, description and an icon. getView reuses
 * recycled rows and binds the text every time. For the icon it uses the stored bytes if they
 * decode, then the remote URL through ImageLoader, and then the launcher drawable. getItem and
 * getItemId both return the position.
 */
package org.cydelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelix.R;

import java.util.List;

import org.cydelix.javafiles.Post;
import org.cydelix.lazy.ImageLoader;

public class PostListAdapter extends BaseAdapter 
{
	
	private LayoutInflater mInflater;
	
	private ImageLoader loader;
	private List<Post> itemList;
	
	private Context context;
	
	
	public PostListAdapter(Context context ,List<Post> itemList) 
	{
		mInflater= LayoutInflater.from(context);
		this.itemList = itemList;
		
		loader = new ImageLoader(context, 85);
		this.context = context;
		
		
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) 
	{
		if (view == null) 
		{
			view = mInflater.inflate(R.layout.theme2_post_list_items, parent, false);
		}
		
		TextView titleView = (TextView) view.findViewById(R.id.txtPostTitle);
		TextView dateView = (TextView) view.findViewById(R.id.txtPostDate);
		TextView descView = (TextView) view.findViewById(R.id.txtPostDesc);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgPostIcon);
		
		// Concatenating with "" shows a null title as the text "null" instead of throwing.
		titleView.setText(""+itemList.get(pos).getTitle());
		itemList.get(pos).getLink(); 
		descView.setTextColor(context.getResources().getColor(R.color.secondary_text_color));
		descView.setText(itemList.get(pos).getDescription());
		dateView.setText(itemList.get(pos).getPubdate());
					
		try 
		{
			Bitmap bitmap = null;
			
			// Null bytes leave bitmap null. decodeByteArray also returns null for data it cannot
			// decode, so that case too falls through to the URL or the launcher icon.
			if (itemList.get(pos).getIcon()== null) 
			{
				bitmap = null;
			}else {
				byte[] icon =itemList.get(pos).getIcon();
				bitmap =BitmapFactory.decodeByteArray(icon, 0, icon.length);
			}
			
			String iconUrl  = itemList.get(pos).getIconUrl();
			
			Log.i("post list :", "" + iconUrl);
			
			// Stored icon first, then the remote icon, then the app launcher icon
			if (bitmap == null && iconUrl != null) {
				loader.DisplayImage(iconUrl, imgIcon);
			}else if (bitmap == null && iconUrl == null) {
				
				imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
				
			}else {
				imgIcon.setImageBitmap(bitmap);
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return view;
	}
}
