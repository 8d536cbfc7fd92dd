/*
 * Shows one WebItems entry on a full page. It reads the serializable "fullPage" extra from the
 * starting intent and copies its image resource, title, top text and description into the four
 * views of the full_page_item layout.
 */
package com.obtelix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.cydelix.javafiles.WebItems;

public class FullPageActivity extends Activity {

	private ImageView image;
	private TextView title, topText, desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_page_item);
		// The starting intent must carry a WebItems under the key "fullPage".
		WebItems item = (WebItems) getIntent().getSerializableExtra("fullPage");

		image = (ImageView) findViewById(R.id.img_header);
		title = (TextView) findViewById(R.id.txt_Title);
		topText = (TextView) findViewById(R.id.txt_top_desc);
		desc = (TextView) findViewById(R.id.txt_desc);

		image.setImageResource(item.getImage());
		title.setText(item.getTitle());
		topText.setText(item.getTopText());
		desc.setText(item.getDesc());
	}

}
