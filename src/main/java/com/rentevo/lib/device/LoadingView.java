/*
 * Builds a dialog whose whole content is an indeterminate spinner, centered and with no title bar.
 */
package com.rentevo.lib.device;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class LoadingView extends Dialog {
	public LoadingView(Context context) {
		super(context);
		FrameLayout.LayoutParams fl_param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_param.gravity = Gravity.CENTER;

		ProgressBar pb = new ProgressBar(context);
		pb.setLayoutParams(fl_param);
		// Window features must be requested before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(pb);
	}
}
