/*
 * Full-screen frame layout with a transparent background, visible from the start.
 * ViewManager.findView searches the RootLayout held in its rootLayout field. The manager argument
 * is not stored.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class RootLayout extends FrameLayout {
	
	public RootLayout(ViewManager manager, Context context) {
		super(context);
		
		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        this.setVisibility(FrameLayout.VISIBLE);
        this.setBackgroundColor(Color.TRANSPARENT);
	}
}
