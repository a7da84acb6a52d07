package com.rentevo.nexus2.live;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

// Loading dialog shown while the Live page loads
final class LoadingDialog extends Dialog
{
	LoadingDialog(Context context)
	{
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
