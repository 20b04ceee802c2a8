/*
 * Adds a spinner centred in a given relative layout the first time it is shown, then only switches
 * its visibility. Repeated show and gone calls reuse that one spinner.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A spinner centred in a layout while an image loads into it.
 */
public class ProgressBar_DynamicHandling {

	Context context;
	RelativeLayout layout;
	ProgressBar progressBar;

	public ProgressBar_DynamicHandling(Context context, RelativeLayout layout) {
		this.context = context;
		this.layout = layout;
	}

	public void show() {
		// The spinner is created lazily, so this object adds at most one view to the layout
		// however often show runs.
		if (progressBar == null) {
			progressBar = new ProgressBar(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(progressBar, params);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	public void gone() {
		// Calling gone before any show does nothing.
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

}
