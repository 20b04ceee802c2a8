/*
 * A scroll view that reports each scroll to one optional listener as a movement since the last
 * position, not as absolute offsets. Setting a new listener replaces the old one, and null removes
 * it.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener how far each scroll moved it.
 */
public class ObservableScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int deltaX, int deltaY);
	}

	private OnScrollChangedListener mOnScrollChangedListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Deltas are new minus old offsets, so scrolling from y=100 to y=160 reports (0, 60). With
		// no listener the view still scrolls normally.
		if (mOnScrollChangedListener != null)
			mOnScrollChangedListener.onScrollChanged(l - oldl, t - oldt);
	}

}
