/*
 * Supplies ViewPager pages, one per entry in data, each showing a zoomable image loaded from that
 * entry and the caption at the same index. instantiateItem inflates a page and starts a progress
 * indicator. It passes the image view, address and indicator to EntityUtils, then adds the page to
 * the container; destroyItem removes it. A ScaleGestureDetector fed by onTouchEvent multiplies
 * pinch steps into a clamped scale kept in matrix.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ViewPagerAdapter extends PagerAdapter {
	
	 Context context;
	    String[] data;
	    /**
	     * Read at the same index as data, so it must be at least as long.
	     */
	    String[] caption;
	    /**
	     * img, rel_main, SGD and mProgressBarHandler are overwritten on each instantiateItem call,
	     * so they refer only to the most recently created page.
	     */
	    SubsamplingScaleImageView img;
	    LayoutInflater inflater;
	    Matrix matrix = new Matrix();
	    private float scale = 1f;
	    private ScaleGestureDetector SGD;
	    RelativeLayout rel_main;
	    ProgressBar_DynamicHandling mProgressBarHandler;

	    Matrix savedMatrix = new Matrix();

	    // We can be in one of these 3 states
	    static final int NONE = 0;
	    static final int DRAG = 1;
	    static final int ZOOM = 2;
	    /**
	     * Current touch mode, one of NONE, DRAG or ZOOM.
	     */
	    int mode = NONE;

	    // Remember some things for zooming
	    PointF startPoint = new PointF();
	    PointF midPoint = new PointF();
	    float oldDist = 1f;

	    public ViewPagerAdapter(Context context, String[] data,String[] caption) {
	        this.context = context;
	        this.data = data;
	        this.caption = caption;
	    }
	    @Override
	    public int getCount() {
	        // One page per image address.
	        return data.length;
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // The page view itself is the key object returned from instantiateItem.
	        return view == object;
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, final int position) {
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
	        img = (SubsamplingScaleImageView) itemView.findViewById(R.id.fullimage);
	        TextView txtcaption = (TextView) itemView.findViewById(R.id.caption);
	        rel_main = (RelativeLayout) itemView.findViewById(R.id.main_rel);
	        // A new detector for each page replaces the one SGD held before.
	        SGD = new ScaleGestureDetector(context , new ScaleListener());
	        
	        //image load
	        
	        mProgressBarHandler=new ProgressBar_DynamicHandling(context,rel_main);
	        mProgressBarHandler.show();
	        EntityUtils.lazyImageLoad_withzoom2(img, data[position],mProgressBarHandler);
			// Allows zoom up to ten times; a double tap zooms to the scale matching 200 dpi.
			img.setMaxScale(10);
			img.setDoubleTapZoomDpi(200);
	        //end image load
	        txtcaption.setText(caption[position]);
	        txtcaption.setTextColor(Color.parseColor("#FFFFFF"));
	        container.addView(itemView);
	        return itemView;
	        
	    }
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // The cast requires each page's root view to be a RelativeLayout.
	        container.removeView((RelativeLayout) object);
	    }
	    
	    public boolean onTouchEvent(MotionEvent ev) {
	        // Let the ScaleGestureDetector inspect all events.
	        SGD.onTouchEvent(ev);
	        return true;
	    }

	    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	        @Override
	        public boolean onScale(ScaleGestureDetector detector) {
	            // Scale multiplies across gesture steps and is kept between 0.1 and 5. For
	            // example, 4 × 1.5 = 6 is cut to 5.
	            scale *= detector.getScaleFactor();
	            scale = Math.max(0.1f, Math.min(scale, 5.0f));
	            matrix.setScale(scale, scale);
	            return true;
	        }
	    }
}
