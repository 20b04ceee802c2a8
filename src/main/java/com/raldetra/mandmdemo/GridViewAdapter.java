/*
 * Grid cells for Gallery: each ImageItem's thumbnail and caption. A click on a cell opens
 * FullImage with every image of the grid, their captions and the clicked position.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	Context context;
	int layoutResourceId;
	ArrayList<ImageItem> data;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
		}
		ImageView image = (ImageView) row.findViewById(R.id.grid_image);
		TextView caption = (TextView) row.findViewById(R.id.grid_caption);

		ImageItem item = data.get(position);
		// A row without a thumbnail shows the full image instead.
		String thumb = item.getThumbnail();
		if (thumb == null || thumb.length() == 0)
			thumb = item.getImage();
		EntityUtils.lazyImageLoad(image, thumb);
		caption.setText(item.getCaption());

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] urls = new String[data.size()];
				String[] captions = new String[data.size()];
				for (int i = 0; i < data.size(); i++) {
					urls[i] = data.get(i).getImage();
					captions[i] = data.get(i).getCaption();
				}
				Intent i = new Intent(context, FullImage.class);
				i.putExtra("urls", urls);
				i.putExtra("caption", captions);
				i.putExtra("position", position);
				context.startActivity(i);
			}
		});
		return row;
	}
}
