/*
 * Frame layout that starts invisible. Type 2 fills the width and gets a height of 160 scaled by
 * GvActivity.getRatioPx. Any other type fills its parent both ways. scalePx exposes the same
 * scaling.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.widget.FrameLayout;

import com.rentevo.lib.GvActivity;

public class RatioFrameLayout extends FrameLayout {
	/**
	 * Set once in the constructor and read there to choose the height.
	 */
	public int layoutType;
	
	public boolean enabled;
	
	public RatioFrameLayout(Context context, int type) {
		super(context);
		
		layoutType = type;
		setLayoutParams(layoutType == 2 ?
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
		                         GvActivity.getRatioPx(160.0F)) :
		                         new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
		                        		                      FrameLayout.LayoutParams.FILL_PARENT));
        // Hidden at creation, so it appears only when some caller makes it visible.
        this.setVisibility(FrameLayout.INVISIBLE);
        this.setBackgroundColor(0xff0000);
	}
	
	public static int scalePx(float px) {
		return GvActivity.getRatioPx(px);
	}
}
