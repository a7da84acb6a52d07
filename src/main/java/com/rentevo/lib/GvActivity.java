/*
 * Base activity for the game screen that sets up shared screen metrics, push registration and
 * integrity checks around the Android lifecycle. onCreate stores itself in myActivity and computes
 * rotation, screenWidth, screenHeight and scaleBase into static fields that getRatioPx and
 * getResolution read. It then registers mHandler with EventDispatcher and starts push registration
 * or unregistration unless FLAG_SKIP_PUSH is set. onResume finishes the activity if isForceToClose
 * is set; otherwise it runs an IntegrityChecker and calls onGameResume, or registers an unlock
 * receiver instead while the keyguard is up. onGameResume, onDlcStatus and onNewsClickEvent are
 * empty hooks for subclasses.
 */
package com.rentevo.lib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;

import com.rentevo.lib.auth.ViewManager;
import com.rentevo.lib.checker.GameSettings;
import com.rentevo.lib.checker.IntegrityChecker;
import com.rentevo.lib.checker.ProfileSender;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.lib.downloader.DownloadState;
import com.rentevo.lib.device.DebugLog;

import java.io.File;

public class GvActivity extends Activity{
	
	/**
	 * Static reference to the current instance. It is set in onCreate, nulled in onDestroy, and
	 * used as the context for the C2DM PendingIntents.
	 */
	public static GvActivity myActivity;
	
	public static final int REQUEST_TO_UPDATE = 22229;
	public static final int RESULT_TO_CLOSE = 11119;
	/**
	 * Set true when the first integrity check starts. While it stays true, later resumes skip the
	 * second check, and nothing in this class sets it back to false.
	 */
	public static boolean pend;
	public static boolean mPause = false;
	
	private boolean firstCheckDone;
	
	private static int rotation;
	public static float screenWidth = 400;
	public static float screenHeight = 800;
	/**
	 * Reference width in design units, derived in onCreate. It stays 0 until then, so getRatioPx
	 * gives no meaningful value before onCreate has run.
	 */
	private static float scaleBase;
	
	public static boolean isForceToClose = false; 
	
	public String resolution;
	ProgressDialog mProgressDialog;
	
	UnlockReceiver unlockReceiver;
	
	public static final int REQUEST_EXTEND_DOWNLOAD = 33339;
	
	private final Handler mHandler = new ActivityHandler(this);
	
	/**
	 * Converts a length given against the reference layout into real pixels. On a 720x1280
	 * portrait screen, screenWidth is 720 and scaleBase is 480, so px 100 becomes 100*720/480 =
	 * 150.
	 */
	public static int getRatioPx(float px) {
		return (int) (px * screenWidth / scaleBase);
	}
	
	public static int getRotation() {
		return rotation;
	}
	
	/**
	 * Asks the C2DM service to register this app. The PendingIntent identifies the app, and the
	 * reply arrives later as a REGISTRATION broadcast, which GvC2dmReceiver handles.
	 */
	final void registerC2DM() {

		DebugLog.log("@@@@ registerC2DM Intent !!!");
		
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(myActivity, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", "push@gamestudio.example");
		startService(registrationIntent);
	}
	
	/**
	 * Sends the id that C2dmSettings has stored through ProfileSender with request "3". Nothing is
	 * sent when no id is stored.
	 */
	final void sendRegistraionID(String regId) {
		
		String _regiId = C2dmSettings.getInstance().getRegistrationId(this);
		
		DebugLog.log("+-------------------------------");
		DebugLog.log("|C2DM sendRegistraionID "+"\t\t ");
		DebugLog.log("|C2DM _regiId " + _regiId);
		DebugLog.log("+-------------------------------");
		
		
		if(_regiId!= null){
			ProfileSender sender = new ProfileSender();
			sender.init(this);
			sender.setRegId(this, _regiId);
			sender.execute(new String[] {"3"});	
		}
	}
	
	/**
	 * Reports the stored id with request "4", "0" when one exists. The stored id is then cleared
	 * in every case, right after execute returns, so a later initializeC2dm with push accepted
	 * starts a fresh registration.
	 */
	private void sendUnregistraion(){
		
		String _regiId = C2dmSettings.getInstance().getRegistrationId(this);
		
		DebugLog.log("+-------------------------------");
		DebugLog.log("|C2DM sendUnregistraionID "+"\t\t ");
		DebugLog.log("|C2DM _regiId " + _regiId);
		DebugLog.log("+-------------------------------");
		
		
		if(_regiId!= null){
			ProfileSender sender = new ProfileSender();
			sender.init(this);
			sender.setRegId(this, _regiId);
			
			sender.execute(new String[] {"4", "0"});			
		}
		
		C2dmSettings.getInstance().setRegistrationId(this, null);
		
	}
	
	final void unregisterC2DM() {
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(myActivity, 0, new Intent(), 0));
		startService(unregIntent);
	}

	
	public void doJellyBeen(){
		new IntegrityChecker(this).execute(new String[] {"jellybeen"});
	}
	
	public void doTorchwood(){
		new IntegrityChecker(this).execute(new String[] {"ics"});
	}
	
	/**
	 * Packs rotation and size as "rotation|width|height". A 1920x1080 landscape screen gives
	 * "1|1920.0|1080.0", because ROTATION_90 is 1 and the sizes are floats.
	 */
	public String getResolution() {
		return rotation+"|"+screenWidth+"|"+screenHeight;
	}

	/**
	 * Picks one push step from the stored state. With push accepted and no id, it starts a
	 * RegisterTask; with an id, it sends the id only if it was not sent yet. With push declined,
	 * it sends the unregistration only if that was not already sent.
	 */
	public void initializeC2dm()
	{
		if(C2dmSettings.getInstance().isUserAcceptC2dm(this)) {
			String _regiId = C2dmSettings.getInstance().getRegistrationId(this);
			
			if (_regiId == null) {
				new RegisterTask(this).execute("REGISTER");
			}
			else {
				if (!C2dmSettings.getInstance().isRegistrationSent(this)) {
					sendRegistraionID(_regiId);
				}
			}
		}
		else {
			if (!C2dmSettings.getInstance().isUnregistrationSent(this)) {
				sendUnregistraion();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		DebugLog.log("+---- GvActivity On Activity Result ------");
		DebugLog.log("| requestCode : " + requestCode);
		DebugLog.log("| resultCode : " + resultCode);
		DebugLog.log("+-----------------------------------------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is set, which is why it sits at
		// the top of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DebugLog.log("+--------------------");
		DebugLog.log("| GvActivity");
		DebugLog.log("+--------------------");

		// isForceToClose is static, so it is reset here. Otherwise a flag left over from an
		// earlier instance would make onResume finish this one at once.
		isForceToClose = false;

		myActivity = this;
		/**
		 * 런처에서 전달된 User Profile 번들을 읽는다. null일 수 있다.
		 */
		Bundle param = getIntent().getBundleExtra("profileBundle");
		GameSettings.setProfileBundle(param);
		
		DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	/**
    	 * 스크린 사이즈를 800*480기준 으로 계산함으로 비율을 맞춰줘야함
    	 */  	
    	   	    
    	try {
    		// Reads the declared screenOrientation of this exact activity class from the manifest.
    		// Portrait maps to ROTATION_180, and every other value, including unspecified, maps to
    		// ROTATION_90.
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
			// If the lookup fails, rotation keeps its earlier static value, which is ROTATION_0 on
			// a first run, so the portrait branch below is used.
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
	    	
		    
	    
    	// Landscape case: the longer side becomes screenWidth whatever the current orientation.
    	// Screens wider than 5:3 get scaleBase = ratio*480, so 1920x1080 gives about 1.778*480 ≈
    	// 853, while 1024x768 has ratio 1.333 and keeps 800.
    	if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
    		if (metrics.widthPixels > metrics.heightPixels) {
    			screenWidth = metrics.widthPixels;
    			screenHeight = metrics.heightPixels;
    		} else {
    			screenWidth = metrics.heightPixels;
    			screenHeight = metrics.widthPixels;
    		}
	    	
    		// Calculate the proper scale, but use the bigger value
    		float ratio = screenWidth / screenHeight;
	    	if (ratio > 1.666f) {
	    		scaleBase = ratio * 480;
	    	} else {
	    		scaleBase = 800;
	    	}
    	} else {
    		// Portrait case: the shorter side becomes screenWidth. Screens squatter than 5:3 get
    		// scaleBase = 800/ratio, so 768x1024 gives 800/1.333 = 600, while 720x1280 has ratio
    		// 1.778 and keeps 480.
    		if (metrics.widthPixels < metrics.heightPixels) {
    			screenWidth = metrics.widthPixels;
    			screenHeight = metrics.heightPixels;
    		} else {
    			screenWidth = metrics.heightPixels;
    			screenHeight = metrics.widthPixels;
    		}
	    	float ratio = screenHeight / screenWidth;

	    	if (ratio < 1.666f) {
	    		scaleBase = 800 / ratio;
	    		    	
	    	} else {
	    		scaleBase = 480;
	    	}
    	}
    	

    	
    	// 이벤트 버스에 자신을 등록
    	EventDispatcher.getInstance().registerHandler(mHandler);
        
    	
    	/**
    	 * Register Push Notify
    	 */
    	if(!GameSettings.hasFlag(GameSettings.FLAG_SKIP_PUSH)) {        	
	    	// Push setup runs on every onCreate, so a recreated activity repeats the checks. Each
	    	// step is skipped when C2dmSettings says it was already done.
	    	initializeC2dm();
    	}
    	
    	
        /**
		 * Resume전에 FilePath를 설정한다.
		 */
        if (GameSettings.getDownloadUrl() != null) {
        	// The expected file sits in DownloadState's OBB directory under the configured file
        	// name. Nothing is set when no download URL is configured.
        	DownloadState.getInstance().setFilePath(DownloadState.getInstance().obbFilePath() + File.separator + GameSettings.getDownloadFileName());
        }        
        
        // Reset so that the first onResume after creation runs the "ics" check rather than the
        // "jellybeen" one.
        firstCheckDone = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ViewManager.getInstance();
		ViewManager.instance = null;
		myActivity = null;		
		// Matches the registration in onCreate, so EventDispatcher stops delivering messages to a
		// destroyed activity.
		EventDispatcher.getInstance().unregisterHandler(mHandler);
		
				
		if(GameSettings.hasFlag(GameSettings.FLAG_KILL_ON_DESTROY)) {
			// Ends the whole process after destruction when FLAG_KILL_ON_DESTROY is set, which
			// drops all static state such as the screen metrics.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
	}

	
	@Override
	public void onPause(){
		super.onPause();
		
		mPause = true;
		// The receiver exists only when onResume found the keyguard up. It is nulled after
		// unregistering so it is not unregistered twice, which would throw
		// IllegalArgumentException.
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
	}
	
	 @Override
	 public void onResume() {
			super.onResume();
			
			// When the flag is set, none of the checks or resume hooks below run for this resume.
			if(isForceToClose) {
				finish();
			}
			else {
				if (!GameSettings.hasFlag(GameSettings.FLAG_SKIP_INTEGRITY)) {
					//// Torch Wood
					if(firstCheckDone == false){
						// pend is raised before the "ics" check starts. Later resumes run the
						// "jellybeen" check only once pend is false again.
						pend = true;
						doTorchwood();
						firstCheckDone = true;
					}
					else if(pend == false){
						//// Jelly Been
						doJellyBeen();
					}
				}

				mPause = false;
			
				KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
				// While the lock screen restricts input, onGameResume is not called here. Instead
				// an UnlockReceiver listening for ACTION_USER_PRESENT is registered, and onPause
				// removes it.
				if(km.inKeyguardRestrictedInputMode())
		        {
		        	IntentFilter userPresentFilter = new IntentFilter();
		        	userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
		        	unlockReceiver = new UnlockReceiver(this); 
					registerReceiver(unlockReceiver, userPresentFilter);
		        }
		        else
		        { 
		        	onGameResume(); 
		        }
			}

		}
	    
	    
	    
	public void onGameResume() {
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	public void onDlcStatus(int status, String message) {
	}

	public void onNewsClickEvent(String urlString) {		
	}
	
	public void sendCertificationData(){
		
		// Request "2" is sent through ProfileSender only until GameSettings records the
		// certification as sent.
		if(!GameSettings.isCertificationSent(this)){
			ProfileSender sender = new ProfileSender();
			sender.init(this);
			sender.execute(new String[] {"2"});
		}
	}
	
}
