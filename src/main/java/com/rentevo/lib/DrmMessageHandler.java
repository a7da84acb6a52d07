package com.rentevo.lib;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentevo.lib.auth.DrmAuthView;
import com.rentevo.lib.device.DebugLog;

final class DrmMessageHandler extends Handler {

	private final GvDrmActivity activity;

	DrmMessageHandler(GvDrmActivity activity) {
		this.activity = activity;
	}

	private void showMessage(String message, boolean exit) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle("Notice")
				.setMessage(message).setNeutralButton("OK", null).create();
		dialog.setOnDismissListener(new MessageDismissListener(activity, exit));
		dialog.show();
	}

	@Override
	public final void handleMessage(Message msg) {
		DebugLog.log("+---- DrmMessageHandler " + msg.what);

		// background certification ("2") may still report after the launcher has finished
		if (activity.isFinishing()) {
			return;
		}

		switch (msg.what) {
			case 6:
			case 13:
			case 15:
				activity.loading.show();
				break;
			case 7:
				activity.loading.dismiss();
				break;
			case 14:
				activity.drmView.findViewById(DrmAuthView.drmLayoutId).setVisibility(View.INVISIBLE);
				activity.drmView.findViewById(DrmAuthView.buttonLayoutId).setVisibility(View.INVISIBLE);
				((TextView) activity.drmView.findViewById(DrmAuthView.smsTextId))
						.setText("Do you agree to receive game news and events by SMS?");
				activity.drmView.findViewById(DrmAuthView.smsLayoutId).setVisibility(View.VISIBLE);
				break;
			case 18:
				activity.callGameActivitIntent();
				break;
			case 11:
				showMessage((String) msg.obj, false);
				break;
			case 10:
				showMessage((String) msg.obj, true);
				break;
			case 12:
				DebugLog.createAlertDialog(activity, "Error", (String) msg.obj).show();
				break;
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
