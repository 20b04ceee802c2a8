/*
 * Message rows for Messages and MessageFilter: heading, description, date and the message's image.
 * Only the first firstCount messages show at first; showMore reveals step more at a time. A click
 * on the image opens it in MessageFullImage.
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

public class MessageAdapter extends ArrayAdapter<MessageModel> {
	Context context;
	int resource;
	ArrayList<MessageModel> list;
	int shown;
	int step;

	public MessageAdapter(Context context, int resource, ArrayList<MessageModel> list, int firstCount, int step) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.shown = firstCount;
		this.step = step;
	}

	@Override
	public int getCount() {
		return Math.min(shown, list.size());
	}

	/**
	 * Reveals step more messages; returns true when none are left to show.
	 */
	public boolean showMore() {
		shown += step;
		notifyDataSetChanged();
		return endReached();
	}

	public boolean endReached() {
		return shown >= list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		MessageModel msg = list.get(position);
		((TextView) row.findViewById(R.id.msg_heading)).setText(msg.getHead());
		((TextView) row.findViewById(R.id.msg_description)).setText(msg.getDesc());
		((TextView) row.findViewById(R.id.msg_date)).setText(msg.getDate());

		ImageView image = (ImageView) row.findViewById(R.id.msg_image);
		final String url = msg.getImage_url();
		if (url != null && url.trim().length() > 0) {
			image.setVisibility(View.VISIBLE);
			EntityUtils.lazyImageLoad(image, url);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, MessageFullImage.class);
					i.putExtra("urls", new String[]{url});
					i.putExtra("position", 0);
					context.startActivity(i);
				}
			});
		} else {
			image.setVisibility(View.GONE);
			image.setOnClickListener(null);
		}
		return row;
	}
}
