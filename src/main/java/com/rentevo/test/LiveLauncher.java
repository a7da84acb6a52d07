/*
 * Activity with no layout of its own that logs when it pauses and resumes, closes on the Back key,
 * and kills its own process when it is destroyed, so any threads the process started end with it.
 */
package com.rentevo.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class LiveLauncher extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    protected void onDestroy ()
    {
    	super.onDestroy();
    	System.out.println("+--------------------------");
        System.out.println("|  LiveLauncher onDestroy()");
        System.out.println("+--------------------------");
        // Runs after super.onDestroy() and the log lines; nothing placed after this call would
        // execute.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


	/**
	 * Back finishes the activity and reports the key as consumed; every other key goes to the
	 * default Activity handling.
	 */
	public boolean onKeyDown ( int keyCode, KeyEvent event ){
		boolean rst;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				rst = true;
				break;
		
			default:
				rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}

    @Override
	public void onPause()
    {
    	super.onPause();
        System.out.println("+-------------------------------");
        System.out.println("|\tonPause()\t ");
        System.out.println("+-------------------------------");
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("+-------------------------------");
        System.out.println("|\tonResume()\t ");
        System.out.println("+-------------------------------");
	}
}
