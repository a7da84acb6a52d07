package com.rentevo.lib;

import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.device.DebugLog;

final class ActivityHandler extends Handler {

	private final GvActivity activity;

	ActivityHandler(GvActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 50: {
				String regId = (String) msg.obj;
				DebugLog.log("+---- C2DM registration id " + regId);
				C2dmSettings.getInstance().setRegistrationId(activity, regId);
				activity.sendRegistraionID(regId);
				break;
			}
			case 52:
				C2dmSettings.getInstance().setRegistrationSent(activity, true);
				C2dmSettings.getInstance().setUnregistrationSent(activity, false);
				break;
			case 53:
				C2dmSettings.getInstance().setUnregistrationSent(activity, true);
				activity.unregisterC2DM();
				break;
			case 70:
				activity.onNewsClickEvent((String) msg.obj);
				break;
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
