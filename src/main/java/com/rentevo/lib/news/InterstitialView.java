/*
 * Builds the interstitial layout in code: a white frame holding a vertical LinearLayout. That
 * layout holds a header with background and logo images, a weighted middle area with the title and
 * a scrolling description, and a bottom button row. Every size passes through the activity's
 * scale, so the activity must set its screen metrics before this view is built. Drawables are
 * fetched by name from C2dmSettings. IS_UPDATE equal to "1" gives a single OK button; any other
 * value gives update and cancel buttons.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentevo.lib.data.C2dmSettings;

final class InterstitialView extends FrameLayout{
	/**
	 * Package-visible so the click listeners can reach close and targetUrl through the view.
	 */
	GvInterstitialActivity activity;
	
	private LinearLayout mainLayout;

	public InterstitialView(GvInterstitialActivity activity, Context context) {
		super(context);
		this.activity = activity;
		
		this.setPadding(0, 0, 0, 0);
		this.setBackgroundColor(Color.WHITE);
		
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		
		FrameLayout topFrame = new FrameLayout(context);	
		FrameLayout.LayoutParams topFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		topFrame.setLayoutParams(topFrameParams);
		
		ImageView topImageView = new ImageView(context);
		// Header height of 92 design pixels, e.g. 720*92/480 = 138 on a 720-wide portrait screen.
		FrameLayout.LayoutParams topImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scale(92));
		topImageParams.gravity = Gravity.TOP|Gravity.LEFT;
		topImageView.setLayoutParams(topImageParams);
		topImageView.setBackgroundDrawable(C2dmSettings.getInstance().getDrawable("auth_bg"));
		topFrame.addView(topImageView);
		
		// The logo is 186x66 design pixels and sits at the frame's default top-left, over the
		// header background.
		ImageView ciView = new ImageView(context);
		FrameLayout.LayoutParams ciParam = new FrameLayout.LayoutParams(scale(186), scale(66));
		ciParam.topMargin = scale(8);
		ciView.setLayoutParams(ciParam);
		ciView.setBackgroundDrawable(C2dmSettings.getInstance().getDrawable("auth_ci"));
		topFrame.addView(ciView);
		
		mainLayout.addView(topFrame);
		// Attached now; the content and buttons added to mainLayout later still appear because it
		// is the same instance.
		this.addView(mainLayout);
		
		FrameLayout contentFrame = new FrameLayout(context);			
		LinearLayout.LayoutParams contentFrameParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the content area take whatever height the header and button row leave,
		// which keeps the buttons at the bottom.
		contentFrameParam.weight = 1;
		contentFrame.setLayoutParams(contentFrameParam);
		contentFrame.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout textLayout = new LinearLayout(context);
		// Applied when textLayout is added to contentFrame below, giving 20 design pixels above
		// and below and 40 at each side.
		FrameLayout.LayoutParams contentTextParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentTextParam.gravity = Gravity.CENTER;
		contentTextParam.topMargin = scale(20);
		contentTextParam.bottomMargin = scale(20);
		contentTextParam.leftMargin = scale(40);
		contentTextParam.rightMargin = scale(40);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setBackgroundColor(Color.TRANSPARENT);
		
		FrameLayout titleTextFrame = new FrameLayout(context);
		FrameLayout.LayoutParams titleFrameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleTextFrame.setBackgroundColor(Color.TRANSPARENT);
		titleTextFrame.setLayoutParams(titleFrameParams);
		titleTextFrame.setPadding(0, 0, 0, scale(8));
		
		TextView titleText = new TextView(context);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleText.setLayoutParams(titleParams);
		titleText.setText(activity.name);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(21);
		titleTextFrame.addView(titleText);
		
		textLayout.addView(titleTextFrame);
		
		ScrollView scrollView = new ScrollView(context);
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The weight keeps long descriptions scrolling inside the remaining space instead of
		// pushing the layout out.
		scrollViewParams.weight = 1;
		scrollView.setLayoutParams(scrollViewParams);
		
		FrameLayout contentTextFrame = new FrameLayout(context);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentTextFrame.setLayoutParams(frameParams);
		contentTextFrame.setBackgroundColor(Color.TRANSPARENT);
		
		TextView contentText = new TextView(context);
		FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParam.gravity = Gravity.CENTER;
		contentText.setLayoutParams(textParam);
		contentText.setTextColor(0xff616161);
		contentText.setTextSize(13);
		contentText.setBackgroundColor(Color.TRANSPARENT);
		contentText.setPadding(scale(8), scale(10), scale(5), 0);		
		
		contentText.setGravity(Gravity.CENTER);
		contentText.setText(activity.description);
		
		contentTextFrame.addView(contentText);
		scrollView.addView(contentTextFrame);
		textLayout.addView(scrollView, scrollViewParams);
		contentFrame.addView(textLayout, contentTextParam);
		mainLayout.addView(contentFrame, contentFrameParam);
		
		FrameLayout buttonFrame = new FrameLayout(context);
		FrameLayout.LayoutParams buttonFrameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scale(118));
		buttonFrameParam.gravity = Gravity.CENTER;
		buttonFrame.setLayoutParams(buttonFrameParam);
		
		// IS_UPDATE must be present in the extras; a null value throws here.
		if( activity.isUpdate.equals("1") ) {
			Drawable btnNor = C2dmSettings.getInstance().getDrawable("popup_b_ok");
			Drawable btnFocus = C2dmSettings.getInstance().getDrawable("popup_b_ok_over");
			
			StateListDrawable okBtn = new StateListDrawable();
			// The pressed entry must come first: StateListDrawable uses the first matching state,
			// and the empty set matches every state.
			okBtn.addState(new int[] {android.R.attr.state_pressed}, btnFocus);
	        okBtn.addState(new int[] {}, btnNor);
	        
			Button okButton = new Button(context);
			FrameLayout.LayoutParams okButtonParam = new FrameLayout.LayoutParams(scale(246),scale(65));
			okButtonParam.gravity = Gravity.CENTER;
			
			okButton.setLayoutParams(okButtonParam);
			okButton.setBackgroundDrawable(okBtn);	
			okButton.setOnClickListener(new OkClickListener(this));
			buttonFrame.addView(okButton, okButton.getLayoutParams());
			mainLayout.addView(buttonFrame);
			
		} else {
			// update
			Drawable btnNor = C2dmSettings.getInstance().getDrawable("popup_b_update");
			Drawable btnFocus = C2dmSettings.getInstance().getDrawable("popup_b_update_over");
	        
			StateListDrawable updateBtn = new StateListDrawable();
			updateBtn.addState(new int[] {android.R.attr.state_pressed}, btnFocus);
			updateBtn.addState(new int[] {}, btnNor);
	        
			Button updateButton = new Button(context);
			FrameLayout.LayoutParams updateParams = new FrameLayout.LayoutParams(scale(246),scale(65));
			updateParams.gravity = Gravity.CENTER;
			// FrameLayout offsets a centered child by leftMargin minus rightMargin. Relative to
			// the centre, cancel spans about -190 to -56 and update spans -46 to 200, so the two
			// buttons sit side by side with a gap of about 10 design pixels.
			updateParams.leftMargin = scale(77);
			updateButton.setLayoutParams(updateParams);
			updateButton.setBackgroundDrawable(updateBtn);
			updateButton.setOnClickListener(new UpdateClickListener(this));
			
			btnNor = C2dmSettings.getInstance().getDrawable("popup_b_cancle");
			btnFocus = C2dmSettings.getInstance().getDrawable("popup_b_cancle_over");
			StateListDrawable cancleBtn = new StateListDrawable();
			cancleBtn.addState(new int[] {android.R.attr.state_pressed}, btnFocus);
			cancleBtn.addState(new int[] {}, btnNor);
	        
			Button cancleButton = new Button(context);
			FrameLayout.LayoutParams cancleParams = new FrameLayout.LayoutParams(scale(135),scale(65));
			cancleParams.gravity = Gravity.CENTER;
			cancleParams.rightMargin = scale(123);
			cancleButton.setLayoutParams(cancleParams);
			cancleButton.setBackgroundDrawable(cancleBtn);
			cancleButton.setOnClickListener(new CancelClickListener(this));
			
			buttonFrame.addView(updateButton, updateButton.getLayoutParams());
			buttonFrame.addView(cancleButton, cancleButton.getLayoutParams());
			mainLayout.addView(buttonFrame);
		}
	}
	
	/**
	 * Delegates to the activity's static scale, so every instance gets the same result.
	 */
	private int scale(float pixel) {
		return activity.scale(pixel);
	}
}
