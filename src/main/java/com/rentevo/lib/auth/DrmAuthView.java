/*
 * Builds a full-screen white agreement screen entirely in code. It holds a header strip with a
 * logo, two terms panels, an agree button with a covering overlay button, a hidden yes/no message
 * panel and a small version label. Each terms panel has HTML text loaded from app assets and a
 * check toggle. The whole tree is built in the constructor and starts invisible. Sizes pass
 * through GvDrmActivity.getRatioPx, and images are looked up by name in C2dmSettings. In a
 * FrameLayout, later children draw above earlier ones, so the order of the addView calls decides
 * what covers what.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.lib.GvDrmActivity;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.checker.GameSettings;

public final class DrmAuthView extends FrameLayout {
	
	/**
	 * These ids are static and not final, so every instance shares them. The values 100 to 109 are
	 * all distinct and go on the root and its panels.
	 */
	private static int    rootId        = 100;
	public  static int 	  drmLayoutId   = 101;
	public  static int    smsLayoutId   = 103;
	public  static int    smsTextId     = 106;
	private static int    termsOneId    = 107;
	private static int    termsTwoId    = 108;
	public  static int    buttonLayoutId= 109;
	
	/**
	 * A package-visible counter set to zero on construction. Nothing else in this class changes
	 * it.
	 */
	int                checkedCount;
	private TextView       versionText;
	/**
	 * The height, in ratio units, of each terms WebView. setDrmView sets it before
	 * createTermsLayout reads it, and reversing that order would size the text areas from zero.
	 */
	private int            termsHeight;
	/**
	 * A value of 1 or 3 selects the landscape arrangement. Any other value gives the vertical one.
	 */
	private int            layoutMode;

	ImageButton       agreeButton;
	ImageButton       overlayButton;
	
	public DrmAuthView(Context context, int layoutMode) {
		super(context);
		this.layoutMode = layoutMode;
		
		checkedCount = 0;
		// The whole view tree is built here, so the view is complete as soon as the constructor
		// returns.
		addGroundView(context);
	}

	private void addGroundView(Context context) {
		FrameLayout.LayoutParams parentLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                  FrameLayout.LayoutParams.FILL_PARENT);
		parentLayout.gravity = Gravity.TOP | Gravity.LEFT;
		
		setLayoutParams(parentLayout);
		setId(rootId);
        // The view starts invisible and stays so until a caller changes its visibility.
        setVisibility(FrameLayout.INVISIBLE);
        setClickable(true);
        setFocusableInTouchMode(true);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.WHITE);
        
        /* add bg layout */
        ImageView bgLayout = new ImageView(context);
		// A 76-unit strip across the top. The main panel's 84-unit top padding keeps its content
		// clear of this strip.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, GvDrmActivity.getRatioPx(76)));
		
		bgLayout.setBackgroundDrawable(C2dmSettings.getInstance().getDrawable("auth_bg"));

		/* add rentevo logo */		
		ImageView logoImage = new ImageView(context);
		FrameLayout.LayoutParams logoParams = 
		    new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(186),
		    		GvDrmActivity.getRatioPx(66));
		logoParams.gravity  = Gravity.TOP | Gravity.LEFT;
		// The 66-unit-tall logo sits 8 units down, ending at 74, so it fits inside the 76-unit
		// header strip.
		logoParams.topMargin  = GvDrmActivity.getRatioPx(8);
		logoParams.leftMargin = GvDrmActivity.getRatioPx(20);
		logoImage.setLayoutParams(logoParams);
		logoImage.setImageDrawable(C2dmSettings.getInstance().getDrawable("rentevo_logo"));
		
		WebView drmWebView = new WebView(context);
		// Children are added in this order: the SMS panel, then the main panel and button row,
		// then the header, logo and version label. The header therefore draws over the top of the
		// main panel, and the SMS panel lies beneath the main panel.
		setSmsMessageView(context);
		setDrmView(context);
		
        addView(bgLayout);
        addView(logoImage);
        
        versionText = new TextView(context);
        versionText.setText("V9");
		versionText.setTextSize(7);
		versionText.setTextColor(Color.DKGRAY);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		versionText.setLayoutParams(textParams);
		addView(versionText);
	}
	
	/**
	 * Builds one terms panel from a 55-unit title row, a WebView termsHeight units tall and a row
	 * holding a check toggle with its caption image. The id picks the title image, its width and
	 * the asset page. termsOneId gets auth_tit1 at 165 units wide and auth_terms_1.html, and any
	 * other id gets auth_tit2 at 263 units and auth_terms_2.html.
	 */
	private LinearLayout createTermsLayout(Context context, int id) {
		LinearLayout layout = new LinearLayout(context);
		layout.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																		 LinearLayout.LayoutParams.FILL_PARENT);
		// Both panels get weight 1, so they split the main panel's space equally.
		params.weight = 1.0f;
		layout.setLayoutParams(params);
		layout.setPadding(GvDrmActivity.getRatioPx(14), GvDrmActivity.getRatioPx(8),
	                      GvDrmActivity.getRatioPx(14), GvDrmActivity.getRatioPx(0));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		/* add title bg */
		FrameLayout titleBg = new FrameLayout(context);
		FrameLayout.LayoutParams bgParams = 
			                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, GvDrmActivity.getRatioPx(55));
		bgParams.gravity = Gravity.CENTER;
		titleBg.setLayoutParams(bgParams);
		
		/* add title */
		ImageView title = new ImageView(context);
		FrameLayout.LayoutParams logoParams = null;
		if ((termsOneId) == id) {
			logoParams = new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(165),
					                                  GvDrmActivity.getRatioPx(28));	
			title.setImageDrawable(C2dmSettings.getInstance().getDrawable("auth_tit1"));
		} else {
			logoParams = new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(263),
		                                              GvDrmActivity.getRatioPx(28));
			title.setImageDrawable(C2dmSettings.getInstance().getDrawable("auth_tit2"));
		}		                          
		logoParams.gravity = Gravity.LEFT | Gravity.CENTER;
		title.setLayoutParams(logoParams);
		
		/* insert title terms */
		titleBg.addView(title);
		layout.addView(titleBg);
		
		/* create webtext */
		WebView terms = new WebView(context);
		// At the 190 units set in setDrmView, the text area is getRatioPx(190) pixels tall.
		LinearLayout.LayoutParams webParams = 
		           new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		                          GvDrmActivity.getRatioPx(termsHeight));
		terms.setBackgroundColor(Color.WHITE);
		terms.setLayoutParams(webParams);
		
		if ((termsOneId) == id) {
			terms.loadUrl("file:///android_asset/auth_terms_1.html");
		} else {
			terms.loadUrl("file:///android_asset/auth_terms_2.html");
		}
		layout.addView(terms, terms.getLayoutParams());
		
		/* add check buttons */
		LinearLayout termsLayout = new LinearLayout(context);
		termsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams termsParams = 
		           new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		                          GvDrmActivity.getRatioPx(34));
		termsParams.gravity = Gravity.LEFT | Gravity.TOP;
		termsParams.topMargin = GvDrmActivity.getRatioPx(12);
		termsLayout.setLayoutParams(termsParams);
		
		ImageButton checkButton = new ImageButton(context);
		FrameLayout.LayoutParams checkParams = 
				                 new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(121),
				                    		                  GvDrmActivity.getRatioPx(34));
		checkParams.gravity = Gravity.LEFT | Gravity.TOP;
		checkButton.setScaleType(ScaleType.FIT_XY);
		checkButton.setLayoutParams(checkParams);
		
		Drawable normalBtn = C2dmSettings.getInstance().getDrawable("bt_check");
		Drawable selectBtn = C2dmSettings.getInstance().getDrawable("bt_uncheck");
		StateListDrawable stateBg = new StateListDrawable();
		// The selected state shows bt_check and every other state shows bt_uncheck, so the image
		// follows the button's selected flag.
		stateBg.addState(new int[] {android.R.attr.state_selected}, normalBtn);
		stateBg.addState(new int[] {}, selectBtn);
		checkButton.setBackgroundDrawable(stateBg);
		termsLayout.addView(checkButton);
		
		/* add check box text */
		ImageView checkText = new ImageView(context);
		FrameLayout.LayoutParams textParams = 
                new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(86),
                                                               GvDrmActivity.getRatioPx(34));
		textParams.gravity  = Gravity.LEFT | Gravity.BOTTOM;
		textParams.topMargin  = GvDrmActivity.getRatioPx(14);
		textParams.leftMargin = GvDrmActivity.getRatioPx(5);
		checkText.setLayoutParams(textParams);
		checkText.setImageDrawable(C2dmSettings.getInstance().getDrawable("check_text"));
		checkText.setBackgroundColor(Color.WHITE);
		termsLayout.addView(checkText);
		
		// Each panel gets its own listener, bound to its own check button.
		checkButton.setOnClickListener(new CheckboxClickListener(this, checkButton));
		layout.addView(termsLayout);
		
		return layout;
	}
	
	private void setDrmView(Context context) {
			
		/* create main view */
		LinearLayout wholeView = new LinearLayout(context);
		FrameLayout.LayoutParams mainParams = null;
		
		// Both branches use the same terms height. Landscape is 800x440 with the panels side by
		// side, and vertical is 480x700 with them stacked.
		if (layoutMode == 1 || layoutMode == 3) { //landscape
            termsHeight = 190;
            wholeView.setOrientation(LinearLayout.HORIZONTAL);
            mainParams = new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(800), 
					GvDrmActivity.getRatioPx(440));
		} else { //vertical
			termsHeight = 190;
			wholeView.setOrientation(LinearLayout.VERTICAL);
			mainParams = new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(480), 
					                                  GvDrmActivity.getRatioPx(700));
		}
		
        wholeView.setId(drmLayoutId);
        mainParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        
        // The 84-unit top padding leaves room for the 76-unit header strip, which is drawn above
        // this panel.
        wholeView.setPadding(GvDrmActivity.getRatioPx(14), GvDrmActivity.getRatioPx(84),
                      GvDrmActivity.getRatioPx(14), GvDrmActivity.getRatioPx(14));
        
        wholeView.setBackgroundColor(Color.WHITE);
		wholeView.setLayoutParams(mainParams);
        
		/* add terms view */
        LinearLayout termsView = createTermsLayout(context, termsOneId);
        LinearLayout termsView2 = createTermsLayout(context, termsTwoId);

        wholeView.addView(termsView, termsView.getLayoutParams());
        wholeView.addView(termsView2, termsView2.getLayoutParams());
        
        /* add buttons */
        FrameLayout buttonView = new FrameLayout(context);
        // The button row is a direct child of the root, not of the main panel. It is 80 units
        // tall, centred at the bottom with an 18-unit margin, and drawn over the lower part of the
        // screen.
        buttonView.setId(buttonLayoutId);
        agreeButton = new ImageButton(context);
        FrameLayout.LayoutParams buttonViewParams = 
        	new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        		                         GvDrmActivity.getRatioPx(80));
        buttonViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        buttonViewParams.bottomMargin = GvDrmActivity.getRatioPx(18);
        buttonView.setLayoutParams(buttonViewParams);
        
        FrameLayout.LayoutParams buttonParams = 
           new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(246),
        		                         GvDrmActivity.getRatioPx(65));
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        agreeButton.setScaleType(ScaleType.FIT_XY);
        agreeButton.setLayoutParams(buttonParams);
        
        Drawable normalBtn = C2dmSettings.getInstance().getDrawable("btt_normal");
        Drawable selectBtn = C2dmSettings.getInstance().getDrawable("btt_touch");
        StateListDrawable stateBg = new StateListDrawable();
        // The pressed entry must come before the empty catch-all entry, because a
        // StateListDrawable uses the first entry that matches.
        stateBg.addState(new int[] {android.R.attr.state_pressed}, selectBtn);
        stateBg.addState(new int[] {}, normalBtn);
        agreeButton.setBackgroundDrawable(stateBg);
        
        agreeButton.setOnClickListener(new AgreeClickListener(this, context));
        
        /* add overlay button */
        overlayButton = new ImageButton(context);
        overlayButton.setScaleType(ScaleType.FIT_XY);
        // The overlay shares the agree button's layout params and is added after it. It therefore
        // sits exactly on top and takes the taps while it is visible.
        overlayButton.setLayoutParams(buttonParams);
        overlayButton.setBackgroundDrawable(C2dmSettings.getInstance().getDrawable("btt_touch"));
        overlayButton.setOnClickListener(new AgreementDialogClickListener(this, context));
        
        buttonView.addView(agreeButton);
        buttonView.addView(overlayButton);
		
		/* add views */
		addView(wholeView, wholeView.getLayoutParams());
		addView(buttonView);
	}
	
	/**
	 * Builds a hidden 320x240 centred panel. A weighted white area holds a centred TextView with
	 * id smsTextId, and a 65-unit row below holds the yes and no buttons.
	 */
	private void setSmsMessageView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setId(smsLayoutId);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(320),
				                          GvDrmActivity.getRatioPx(240));
		layout.gravity = Gravity.CENTER;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0x8811ffff);
		linearLayout.setVisibility(FrameLayout.INVISIBLE);

		/* set center text */
		FrameLayout centerLayout = new FrameLayout(context);
		centerLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		centerLayout.setBackgroundColor(Color.WHITE);
		
		/* append center message */
		FrameLayout.LayoutParams tlayout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tlayout.gravity = Gravity.CENTER;
		TextView text = new TextView(context);
		text.setLayoutParams(tlayout);
        // The text starts empty, and its id is the way to reach it in the tree.
        text.setId(smsTextId);
		text.setTextColor(0xff121212);
		text.setTextSize(19.0f);
		text.setGravity(Gravity.CENTER);
		centerLayout.addView(text);

		LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		temp.weight = 1.0f;
		linearLayout.addView(centerLayout, temp);

		/* set bottom button */
		FrameLayout fl = new FrameLayout(context);
		FrameLayout.LayoutParams fllayout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, GvDrmActivity.getRatioPx(65));
		fllayout.gravity = Gravity.CENTER;
		fl.setLayoutParams(fllayout);
		fl.setBackgroundColor(Color.WHITE);
		{
			/* yes */
			ImageButton yesbutton = new ImageButton(context);
			FrameLayout.LayoutParams btnparams = 
				new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(140),
                                             GvDrmActivity.getRatioPx(65));
			btnparams.gravity = Gravity.CENTER;
			// With centre gravity, a FrameLayout shifts a child right by its leftMargin and left
			// by its rightMargin. So yes moves 75 units right and no moves 75 units left, and with
			// both 140 units wide this leaves a 10-unit gap between them.
			btnparams.leftMargin = GvDrmActivity.getRatioPx(75);
			yesbutton.setLayoutParams(btnparams);
			
			Drawable normalBtn = C2dmSettings.getInstance().getDrawable("btt_yes");
			Drawable selectBtn = C2dmSettings.getInstance().getDrawable("btt_yes_over");
			StateListDrawable stateBg = new StateListDrawable();
			stateBg.addState(new int[] {android.R.attr.state_pressed}, selectBtn);
			stateBg.addState(new int[] {}, normalBtn);
			yesbutton.setBackgroundDrawable(stateBg);
			yesbutton.setOnClickListener(new YesClickListener(this, context));
			
			/* no */
			Button nobutton = new Button(context);
			
			btnparams = new FrameLayout.LayoutParams(GvDrmActivity.getRatioPx(140),
                                                     GvDrmActivity.getRatioPx(65));
			btnparams.gravity = Gravity.CENTER;
			btnparams.rightMargin = GvDrmActivity.getRatioPx(75);
			nobutton.setLayoutParams(btnparams);
			
			normalBtn = C2dmSettings.getInstance().getDrawable("btt_no");
			selectBtn = C2dmSettings.getInstance().getDrawable("btt_no_over");
			stateBg = new StateListDrawable();
			stateBg.addState(new int[] {android.R.attr.state_pressed}, selectBtn);
			stateBg.addState(new int[] {}, normalBtn);
			nobutton.setBackgroundDrawable(stateBg);
			// The no button runs ZenPointsClickListener, which receives only this view.
			nobutton.setOnClickListener(new ZenPointsClickListener(this));

			fl.addView(nobutton);
			fl.addView(yesbutton);
		}

		linearLayout.addView(fl);
		addView(linearLayout, layout);
		
	}

	/**
	 * Drops the references to the version label and both agree-row buttons, but the views stay in
	 * the hierarchy. After this, updateVersionText would dereference a null versionText.
	 */
	public void releaseViews() {
		versionText = null;
		agreeButton = null;
		overlayButton = null;
	}

	/**
	 * The test-server flag is checked first. Otherwise server type 1 selects the IDC label and any
	 * other type selects the AWS label.
	 */
	public void updateVersionText() {
		if (GameSettings.isTestServer()) {
			versionText.setText("V9-Test Server-v2.1.4");
		} else {
			if (GameSettings.getServerType() == 1) {
				versionText.setText("V9-IDC-v2.1.4");
			} else {
				versionText.setText("V9-AWS-v2.1.4");
			}
		}
	}
}
