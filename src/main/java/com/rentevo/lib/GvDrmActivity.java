/*
 * Entry activity that decides whether the user must pass a terms check and whether game data must
 * be downloaded before the launcher opens. onCreate stores the version and intent extras in
 * GameSettings, computes screen scaling, shows a DrmAuthView and registers a message handler with
 * EventDispatcher. startGameActivity shows the certification frame when auth is needed and the
 * terms are not accepted; otherwise callGameActivitIntent checks the download. Once that passes,
 * either at once or through onActivityResult from the downloader, startLauncher opens the launcher
 * by URI with the profile bundle and finishes this activity.
 */
package com.rentevo.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import com.rentevo.lib.auth.DrmAuthView;
import com.rentevo.lib.checker.GameSettings;
import com.rentevo.lib.checker.ProfileSender;
import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.lib.downloader.DownloadState;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.device.LoadingView;

import java.util.Locale;

public class GvDrmActivity extends Activity {

	/**
	 * Scheme of the launcher URI. Change it with setAndroidScheme before the launcher is started.
	 */
	private String androidScheme = "rentevo";
    
	private static int screenWidth = 400;
	private static int screenHeight = 800;
	private static int rotation;
	private static float scaleBase;
	
    private String version;
    
    //// false = DRM Auth ready,  true = DRM Auth completed.
    private boolean armPassed;
	private final Handler mMessageHandler = new DrmMessageHandler(this);
    
	/**
	 * When true, startLauncher waits timeToWait milliseconds, 800 by default, before opening the
	 * launcher.
	 */
	public boolean needsDelayStart = false;
	public int timeToWait = 800;
	
	/**
	 * Same scaling as GvActivity.getRatioPx, but over this class's own fields. On a 768x1024
	 * portrait screen, scaleBase is 600 and px 100 gives 128.
	 */
	public static int getRatioPx(float px) {
		return (int) (px * getScreenWidth() / scaleBase);
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}

	private void delayStart() {
		// new Handler() binds to the calling thread's Looper, so LauncherStarter runs on that
		// thread after the delay.
		new Handler().postDelayed(new LauncherStarter(this), timeToWait);
	}
	
	
	DrmAuthView drmView;
	LoadingView loading;
	
	private void showCertificationFrame(){
		if(drmView!= null)
			drmView.setVisibility(View.VISIBLE);
	}

	/**
	 * The auth view is hidden first so that it is not shown while a delayed start is waiting.
	 */
	private void startLauncher(){
		
		if(drmView!= null)
			drmView.setVisibility(View.INVISIBLE);
		
		if (needsDelayStart) {
			delayStart();			
		} else {
			startLauncherActivity();
		}
		
	}

	final void startLauncherActivity() {
		
		String schemeHost = GameSettings.getSchemeHost();
				
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(androidScheme + "://" + schemeHost));
		intent.putExtra("profileBundle", GameSettings.getProfileBundle());
		startActivity(intent);
		finish();
	}

	/**
	 * With no download URL, short-circuit evaluation skips the check and the launcher starts.
	 * Otherwise checkDownload must return true to go straight on; when it returns false nothing
	 * happens here, and the launch can come later from onActivityResult for
	 * REQUEST_EXTEND_DOWNLOAD.
	 */
	public void callGameActivitIntent(){
		DebugLog.log("+--------------------------");
		DebugLog.log("|"+"callGameActivitIntent()");
		DebugLog.log("+--------------------------");

		if(!GameSettings.isCertificationSent(this)){
			ProfileSender sender = new ProfileSender();
			sender.init(this);
			sender.execute(new String[] {"2"});
			
		}
		
		/**
		 * 
		 * Downloadable & Game version Check & Contents 존재 유무 확인
		 */
		if (GameSettings.getDownloadUrl() == null || DownloadState.getInstance().checkDownload(this,GameSettings.getDownloadUrl(),
				GameSettings.getDownloadFileName(), GameSettings.getDownloadVersion())) {
			
			/**
			 * 모두 성공하였을 시 게임런처로 
			 */			
			startLauncher();			
		}		
		
	}
	
	/**
	 * Auth is needed when the store name is "0" and the default locale is ko_KR or plain ko, or
	 * when DebugLog forces it. For example, en_US with store "0" gives false unless auth is
	 * forced.
	 */
	public boolean needsAuth() {
		
		
		Locale.getDefault();
		String name = DebugLog.getStoreName(this);		
		
		DebugLog.log("+--------------------------");
		DebugLog.log("|"+"needsAuth()");
		DebugLog.log("|name = " + name);
		DebugLog.log("|Locale.getDefault() = " + Locale.getDefault());
		DebugLog.log("+--------------------------");
		
		return  (name.equals("0") && (Locale.getDefault().equals(Locale.KOREA) ||
								Locale.getDefault().equals(Locale.KOREAN))) ||  DebugLog.isAuthForced(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		DebugLog.log("+---- GvDrmActivity On Activity Result ------");
		DebugLog.log("| requestCode : " + requestCode);
		DebugLog.log("| resultCode : " + resultCode);
		DebugLog.log("+-----------------------------------------");
		
		// Downloader로 부터 날아오는 값 처리
		if (requestCode == GvActivity.REQUEST_EXTEND_DOWNLOAD)
		{			
			DebugLog.log("+---- GvDrmActivity On Activity Result ------");
			DebugLog.log("| requestCode : " + requestCode);
			DebugLog.log("| filePaht : " + DownloadState.getInstance().obbFilePath());
			DebugLog.log("+-----------------------------------------");
				
			
			// Result code 2 from the downloader continues to the launcher, and any other result
			// closes this activity.
			if(resultCode == 2) {
				startLauncher();
			}
			else {
				finish();
			}
			
		}
		
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DebugLog.log("+--------------------");
        DebugLog.log("| GvDrmActivity");
        DebugLog.log("+--------------------");
        
        armPassed = false;
        
        /**
         * init system value
         */
        try {
			// Uses versionName from the package manager, and "1.0.0" when the package cannot be
			// found.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			version = "1.0.0";
			
		}
		
        GameSettings.setVersion(version);
        GameSettings.setTestServer(DebugLog.isTestMode() == true ? (byte)1 :(byte)0);
        
	    /**
	     * 
	     * Intent 추출
	     */
        Bundle bundle = getIntent().getExtras();        
        // With extras, addressId, eventId and callback are copied into GameSettings. With none,
        // all three are cleared so values from an earlier launch do not remain.
        if(bundle != null)
        {           	
            		
    		System.out.println("+--------------------");
    		System.out.println("| GvDrmActivity addressId => " + bundle.getString("addressId"));
    		System.out.println("+--------------------");
    		
        	GameSettings.setAddressId(bundle.getString("addressId"));
        	GameSettings.setEventId(bundle.getString("eventId"));
        	String callback = bundle.getString("callback");
        	GameSettings.setCallback(callback);
        	
        	if (callback != null && callback.contains("addressId")) { 
        		// The id is everything from one character past the end of "addressId". A callback
        		// ending in "?addressId=77" stores "77", replacing the plain addressId extra.
        		GameSettings.setAddressId(callback.substring(callback.indexOf("addressId") + 10, callback.length()));        		
	 	    }
        }
        else
        {
        	GameSettings.setAddressId(null);
        	GameSettings.setEventId((String)null);
        	GameSettings.setCallback((String)null);
        }
        
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	/**
    	 * 스크린 사이즈를 800*480기준 으로 계산함으로 비율을 맞춰줘야함
    	 */  	
    	   	    
    	try {
    		// Orientation and scale are computed as in GvActivity.onCreate, but stored in this
    		// class's own static fields.
    		ComponentName comp = new ComponentName(this.getPackageName(), getClass().getName());
			ActivityInfo actInfo = this.getPackageManager().getActivityInfo(comp, PackageManager.GET_META_DATA);
			DebugLog.log("+------------------------------");
			DebugLog.log("| GvActivity.screenOrientation = "+actInfo.screenOrientation);
			DebugLog.log("+------------------------------");
			if(actInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				rotation = Surface.ROTATION_180;
			} else if(actInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				rotation = Surface.ROTATION_90;
			} else {
				rotation = Surface.ROTATION_90;
			}
			
			
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log("+------------------------------");
			DebugLog.log("| GvActivity  NameNotFoundException");
			DebugLog.log("+------------------------------");
			e.printStackTrace();
		}
	    	
		   	DebugLog.log("+--------------------");
	    	DebugLog.log("| GvActivity rotation " + rotation);
	    	DebugLog.log("| GvActivity metrics.widthPixels " + metrics.widthPixels);
	    	DebugLog.log("| GvActivity metrics.heightPixels " + metrics.heightPixels);
	    	DebugLog.log("+--------------------");
		    
	    
    	if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
    		if (metrics.widthPixels > metrics.heightPixels) {
    			screenWidth = metrics.widthPixels;
    			screenHeight = metrics.heightPixels;
    		} else {
    			screenWidth = metrics.heightPixels;
    			screenHeight = metrics.widthPixels;
    		}
	    	
    		// Calculate the proper scale, but use the bigger value
    		float ratio = (float) screenWidth / screenHeight;
	    	if (ratio > 1.666f) {
	    		scaleBase = ratio * 480;
	    	} else {
	    		scaleBase = 800;
	    	}
    	} else {
    		if (metrics.widthPixels < metrics.heightPixels) {
    			screenWidth = metrics.widthPixels;
    			screenHeight = metrics.heightPixels;
    		} else {
    			screenWidth = metrics.heightPixels;
    			screenHeight = metrics.widthPixels;
    		}
	    	float ratio = (float) screenHeight / screenWidth;

	    	if (ratio < 1.666f) {
	    		scaleBase = 800 / ratio;
	    		    	
	    	} else {
	    		scaleBase = 480;
	    	}
    	} 
    	
    	// The auth view gets the computed rotation. It stays as the content until startLauncher
    	// hides it or this activity finishes.
    	drmView = new DrmAuthView(this, rotation);
		loading = new LoadingView(this);	
		setContentView(drmView);
		
		EventDispatcher.getInstance().registerHandler(mMessageHandler);
    }
    	


	@Override
	protected void onDestroy(){
        super.onDestroy();
        // Unregisters the handler added in onCreate, then releases the auth view's children before
        // drmView is nulled.
        EventDispatcher.getInstance().unregisterHandler(mMessageHandler);
        
        
        if(drmView != null){
        	drmView.removeAllViews();
        	drmView.releaseViews();
        }
        
        drmView= null;
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
        // Before auth passes, any key finishes the activity and is reported as handled.
        if(armPassed == false){
        	finish();
        }else{
        	handled = super.onKeyDown(keyCode, event);
        }
		return handled;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// drmView must exist here. It is created in onCreate and only nulled in onDestroy.
		drmView.updateVersionText();
	}
	
	public void setAndroidScheme(String androidScheme) {
		this.androidScheme = androidScheme;
	}
	
	public void startGameActivity(){
		
		DebugLog.log("+--------------------------");
		DebugLog.log("|"+"startGameActivity()");
		// Auth applies only when needsAuth is true and FLAG_SKIP_AUTH is not set. Then a terms
		// state other than 1 shows the certification frame and returns without launching anything.
		if(needsAuth() && !GameSettings.hasFlag(GameSettings.FLAG_SKIP_AUTH))
		{			
    		if(GameSettings.getTermsState(this) != 1){
    			showCertificationFrame();
    			return;
    		}
    		else {

    			DebugLog.log("|"+"DRMLicensing TermsAccepted");
    			DebugLog.log("+--------------------------");
    		}
			
		}
		
		callGameActivitIntent();

	}


}
