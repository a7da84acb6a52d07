/*
 * A WebView set up for the live pages. It has a transparent background, JavaScript on, zoom off,
 * no saved passwords or form data and no cache, and exposes LiveJsInterface to page scripts as
 * "liveapp". Both constructors run initWebView, which also installs the touch, page and chrome
 * clients, each given this view. showErrorPage swaps in a local sorry page and sets errorShown,
 * which RentevoLiveActivity checks on Back. loadCategoryUrl switches category by calling the
 * page's web_location function.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class LiveWebView extends WebView
{
	/**
	 * Kept for the clients; LiveWebChromeClient casts it to Activity to start the image chooser.
	 */
	Context context;
	boolean initialized;
	private LiveHelper eventListener;
	/**
	 * The image path is relative and resolves against the asset base URL given in showErrorPage.
	 */
	String errorPageHtml =
			 "<html><body> <table height='100%' width='100%'><tr><td valign='middle' align='center'><img src = 'live_sorry_img.png' /></td></tr></table></body></html>";
	public boolean errorShown; 
	LoadingDialog loadingDialog;
	
	public LiveWebView(Context context)
	{
		super(context);
		new Handler();

		this.context = context;
		this.initWebView();
	}
	public LiveWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		new Handler();
		
		this.context = context;
		this.initWebView();
	}

	private boolean initWebView()
	{
		this.loadingDialog = new LoadingDialog(this.context);
		
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus(View.FOCUS_DOWN);
		
		setBackgroundColor(Color.TRANSPARENT);

		android.webkit.WebSettings settings = getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
	  settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
      
		// Page scripts reach LiveJsInterface through the window name "liveapp", which needs the
		// JavaScript setting above.
		this.addJavascriptInterface(new LiveJsInterface(this), "liveapp");
		this.setOnTouchListener(new FocusTouchListener(this));
		this.setWebViewClient(new LiveWebViewClient(this));
		this.setWebChromeClient(new LiveWebChromeClient(this));
		return true;
	}

	// marks the error page as shown and loads it from the assets
	static void showErrorPage(LiveWebView view)
	{
		view.errorShown = true;
		view.loadDataWithBaseURL("file:///android_asset/", view.errorPageHtml, "text/html", "utf-8", null);
	}
	
	public final void loadCategoryUrl(int category)
	{
		System.out.println("+-------------------------------");
		System.out.println("|	loadCategoryUrl(int _category)	 " + category);
		System.out.println("+-------------------------------");
	
		// Only 1 to 4 do anything; 3, for example, runs "javascript:web_location(3)" in the
		// current page without navigating.
		switch (category)
		{
		case 1:
			loadUrl("javascript:web_location(1)");
			break;
		case 2:
			loadUrl("javascript:web_location(2)");
			break;
		case 3:
			loadUrl("javascript:web_location(3)");
			break;
		case 4:
			loadUrl("javascript:web_location(4)");
			break;
		default:
			break;
		}
	}

	public final void notifyEventListener(int category)
	{
		if (this.eventListener != null)
		{
			LiveHelper listener = this.eventListener;
		}
	}

	public void setEventListener(LiveHelper listener)
	{
		this.eventListener = listener;
	}

}
