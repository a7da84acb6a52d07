/*
 * Receives C2DM broadcasts and local push intents and turns them into app actions. onReceive sends
 * REGISTRATION intents to handleRegistration, which forwards a valid registration id through
 * EventDispatcher. RECEIVE and local push intents go to showNotification only when the user
 * accepts push; it builds the intent to open and hands it to the subclass's onNotification.
 */
package com.rentevo.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.data.EventDispatcher;

public abstract class GvC2dmReceiver extends BroadcastReceiver {

	public static int notifyCount = 0;

	public boolean disableToast = false;

	public abstract void onNotification(Context context, Intent intent);

	/**
	 * Dispatches event code 50 with the id only when the intent carries no error, no unregistered
	 * flag and a non-null id. Any other reply is dropped.
	 */
	private void handleRegistration(Context context, Intent intent) {
		
		String registrationId = intent.getStringExtra("registration_id");
		System.out.println("|C2DM " + "\tregistrationId\t " + registrationId);

		if ((intent.getStringExtra("error") == null) && (intent.getStringExtra("unregistered") == null)
				&& (registrationId != null)) {
			EventDispatcher.getInstance().dispatch(50, registrationId, 0);
		}
	}

	private void showNotification(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		String _callback = bundle.getString("callback");
		System.out.println("_callback = " + _callback);
		
		// launch app 
        
        if(_callback != null && _callback.length() >= 8) {
        	
        	// A callback of at least 8 characters is treated as a URI and opened with ACTION_VIEW.
        	// A shorter or missing one, such as "abc", falls back to launching this package's
        	// .DRMLicensing activity.
        	Uri uri = Uri.parse(_callback);
        	
			intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
        	intent = new Intent(Intent.ACTION_MAIN);
        	intent.setClassName(context, context.getPackageName() + ".DRMLicensing");       	
        }
        
        // The text arrives under "msg" and is copied to "message" before all extras are attached
        // to the new intent, so onNotification can read either key.
        bundle.putString("message", bundle.getString("msg"));
		
		intent.putExtras(bundle);
        
        onNotification(context, intent);
        
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("+-------------------------------");
		System.out.println("|C2DM " + "\tGvC2dmReceiver intent :" + intent.getAction());
		System.out.println("|C2DM- "+"\tclass :"+context.getPackageName());
		System.out.println("|C2DM "+"\txxxstate :"+context.getApplicationInfo().flags);
	
		System.out.println("+-------------------------------");

		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			System.out.println("+-------------------------------");
			System.out.println("|C2DM " + "\tcom.google.android.c2dm.intent.REGISTRATION ");
			System.out.println("+-------------------------------");
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") || intent.getAction().equals("com.rentevo.push.intent.LOCAL")) {
			
			System.out.println("+-------------------------------");
			System.out.println("|C2DM "+"\tGvDataManager.shared().isUserAcceptC2dm(context) " + C2dmSettings.getInstance().isUserAcceptC2dm(context));
			System.out.println("+-------------------------------");
			
			// Pushes are dropped here when the user has turned push off, so onNotification is
			// never called for them.
			if (C2dmSettings.getInstance().isUserAcceptC2dm(context)) {
	            
	            showNotification(context, intent);
			}

		}
	}
}
