/*
 * Builds a centred frame whose size depends on rotation, holding a banner web view with a loading
 * spinner drawn over it. Once setUpPages is called, it adds a close button to the frame and, for
 * two or three banners, a row of page tabs, then loads the first banner. Each tab swaps between
 * two images through a StateListDrawable keyed on its selected state. Tab listeners, such as
 * PagerNextListener, read the package-private fields, call clearSelection, select their tab and
 * load a page from the pages array. That array is only filled by setUpPages, so setUpPages must
 * run before any tab is clicked.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.news.BannerItem;
import com.rentevo.lib.device.DebugLog;

final class PagerView extends FrameLayout {
	/**
	 * Package-private so the tab listeners can load pages into it directly.
	 */
	BannerWebView webView;

	private Context context;
	private ProgressBar loadingBar;

	/**
	 * Supplies selfView, closeButton, addressData and bannerIds to setUpPages, and is called back
	 * by the close listener.
	 */
	NewsAddressView owner;

	ImageButton secondPageButton;

	ImageButton firstPageButton;
	ImageButton thirdPageButton;

	/**
	 * One entry per banner id, filled by setUpPages; the tab listeners index into it (the third
	 * tab uses index 2).
	 */
	BannerItem[] pages;

	public PagerView(NewsAddressView ownerView, Context context) {
		super(context);
		owner = ownerView;
		this.context = context;

		FrameLayout.LayoutParams layoutParams;
		// Rotation values 1 and 3 get a 760x422 box scaled by getRatioPx; any other value gets the
		// transposed 422x760 box.
		switch (GvActivity.getRotation()) {
		// landscape
		case 1:
		case 3:
			DebugLog.log("################ WebView landscape");
			layoutParams = new FrameLayout.LayoutParams(
					GvActivity.getRatioPx(760), GvActivity.getRatioPx(422));
			break;
		default:
			DebugLog.log("################ WebView portrait ");
			layoutParams = new FrameLayout.LayoutParams(
					GvActivity.getRatioPx(422), GvActivity.getRatioPx(760));
			break;
		}
		layoutParams.gravity = Gravity.CENTER;
		setLayoutParams(layoutParams);
		// 16777215 is 0x00FFFFFF, white with zero alpha, so the frame's background is fully
		// transparent.
		setBackgroundColor(16777215);
		if (webView == null) {
			webView = new BannerWebView(ownerView, context);
			webView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			webView.setBackgroundColor(0);
			addView(webView, webView.getLayoutParams());
		}
		// The spinner is added after the web view, so it is drawn on top of it, centred at a
		// scaled 60x60.
		if (loadingBar == null) {
			loadingBar = new ProgressBar(getContext());
			FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
					GvActivity.getRatioPx(60), GvActivity.getRatioPx(60));
			progressParams.gravity = Gravity.CENTER;
			loadingBar.setLayoutParams(progressParams);
			addView(loadingBar, loadingBar.getLayoutParams());
		}
	}

	public final void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE, so the spinner keeps its layout slot.
	 */
	public final void hideLoading() {
		loadingBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Preconditions: owner.selfView must carry FrameLayout.LayoutParams because of the cast, and
	 * owner.bannerIds must be non-empty, or pages[0] throws. The tab count comes from
	 * owner.bannerIds, but lookups use owner.addressData.bannerIds, which must have at least as
	 * many entries.
	 */
	public final void setUpPages() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.selfView
				.getLayoutParams();
		// The owner's bottom margin is zeroed here; the close listener later calls
		// owner.ensureBottomMargin.
		layoutParams.bottomMargin = 0;
		owner.selfView.setLayoutParams(layoutParams);

		// close button
		if (owner.closeButton == null) {
			owner.closeButton = new Button(context);
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
					GvActivity.getRatioPx(60), GvActivity.getRatioPx(60));
			closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
			closeParams.rightMargin = GvActivity.getRatioPx(10);
			closeParams.topMargin = GvActivity.getRatioPx(10);
			owner.closeButton.setLayoutParams(closeParams);
			owner.closeButton.setBackgroundDrawable(C2dmSettings.getInstance().getDrawable(
					"close_b"));
			owner.closeButton.setClickable(true);
			owner.closeButton.setOnClickListener(new PagerCloseListener(this));
			owner.closeButton.setVisibility(View.INVISIBLE);
			addView(owner.closeButton);
		}
		// This runs before the loop below reads addressData.bannerIds to build pages.
		owner.addressData.sortByPriority();

		// change page
		int pageCount = owner.bannerIds.length;
		// With a single banner no tabs are built. The tab container is 150x40, placed 30 in from
		// the left and top.
		if (pageCount >= 2) {
			FrameLayout tabContainer = new FrameLayout(context);
			FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(
					GvActivity.getRatioPx(150), GvActivity.getRatioPx(40));
			tabParams.leftMargin = GvActivity.getRatioPx(30);
			tabParams.topMargin = GvActivity.getRatioPx(30);
			tabParams.gravity = Gravity.LEFT | Gravity.TOP;
			tabContainer.setBackgroundColor(0);
			tabContainer.setLayoutParams(tabParams);

			// three pages add the third tab, then fall through to the first two
			switch (pageCount) {
			case 3:
				if (thirdPageButton == null) {
					FrameLayout.LayoutParams thirdPageButtonParams = new FrameLayout.LayoutParams(
							GvActivity.getRatioPx(40),
							GvActivity.getRatioPx(40));
					thirdPageButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
					thirdPageButtonParams.leftMargin = GvActivity
							.getRatioPx(100);

					Drawable nor3 = C2dmSettings.getInstance().getDrawable("no_03");
					Drawable sel3 = C2dmSettings.getInstance().getDrawable("no_03_over");
					// The empty state set matches every state, so it must be added after the
					// selected entry, because StateListDrawable uses the first matching entry.
					StateListDrawable thirdPageStateListDrawable = new StateListDrawable();
					thirdPageStateListDrawable.addState(
							View.ENABLED_SELECTED_STATE_SET, sel3);
					thirdPageStateListDrawable.addState(new int[0], nor3);

					thirdPageButton = new ImageButton(context);
					thirdPageButton
							.setBackgroundDrawable(thirdPageStateListDrawable);
					thirdPageButton.setLayoutParams(thirdPageButtonParams);
					thirdPageButton
							.setOnClickListener(new PagerNextListener(this));
					thirdPageButton.setVisibility(View.INVISIBLE);

					tabContainer.addView(thirdPageButton,
							thirdPageButton.getLayoutParams());
				} else {
					// On a repeat call, the existing third tab is only deselected.
					thirdPageButton.setSelected(false);
				}
			case 2:
				if (firstPageButton == null) {
					// selected - first page
					Drawable nor1 = C2dmSettings.getInstance().getDrawable("no_01");
					Drawable sel1 = C2dmSettings.getInstance().getDrawable("no_01_over");
					StateListDrawable firstBtnStateListDrawable = new StateListDrawable();
					firstBtnStateListDrawable.addState(
							View.ENABLED_SELECTED_STATE_SET, sel1);
					firstBtnStateListDrawable.addState(new int[0], nor1);

					FrameLayout.LayoutParams firstPageButtonParams = new FrameLayout.LayoutParams(
							GvActivity.getRatioPx(40),
							GvActivity.getRatioPx(40));
					firstPageButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
					firstPageButton = new ImageButton(context);
					firstPageButton
							.setBackgroundDrawable(firstBtnStateListDrawable);
					firstPageButton.setLayoutParams(firstPageButtonParams);
					firstPageButton.setOnClickListener(new FirstTabClickListener(
							this));
					firstPageButton.setVisibility(View.INVISIBLE);
					// The first tab starts selected to match pages[0], which is loaded at the end
					// of this method.
					firstPageButton.setSelected(true);
					tabContainer.addView(firstPageButton,
							firstPageButton.getLayoutParams());
				} else {
					// On a repeat call, the first tab is reselected, because the web view reloads
					// pages[0] below.
					firstPageButton.setSelected(true);
				}
				if (secondPageButton == null) {
					FrameLayout.LayoutParams secondPageButtonParams = new FrameLayout.LayoutParams(
							GvActivity.getRatioPx(40),
							GvActivity.getRatioPx(40));
					secondPageButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
					secondPageButtonParams.leftMargin = GvActivity.getRatioPx(50);

					Drawable nor2 = C2dmSettings.getInstance().getDrawable("no_02");
					Drawable sel2 = C2dmSettings.getInstance().getDrawable("no_02_over");
					StateListDrawable stateListDrawable = new StateListDrawable();
					stateListDrawable.addState(
							View.ENABLED_SELECTED_STATE_SET, sel2);
					stateListDrawable.addState(new int[0], nor2);

					secondPageButton = new ImageButton(context);
					secondPageButton.setBackgroundDrawable(stateListDrawable);
					secondPageButton.setLayoutParams(secondPageButtonParams);
					secondPageButton
							.setOnClickListener(new SecondTabClickListener(
									this));
					secondPageButton.setVisibility(View.INVISIBLE);
					tabContainer.addView(secondPageButton,
							secondPageButton.getLayoutParams());
				} else {
					// On a repeat call, the existing second tab is only deselected.
					secondPageButton.setSelected(false);
				}
				break;
			}

			addView(tabContainer, tabContainer.getLayoutParams());
		}

		// Rebuilt on every call; for example, a pageCount of 3 gives pages[0..2], each looked up
		// in addressData.banners by the matching addressData.bannerIds entry.
		pages = new BannerItem[pageCount];
		for (int i = 0; i < pageCount; ++i) {
			pages[i] = (BannerItem) owner.addressData.banners
					.get(owner.addressData.bannerIds[i]);
		}

		webView.loadBanner(pages[0]);
	}

	/**
	 * Each tab is checked for null because with fewer than three banners some tabs are never
	 * created.
	 */
	public final void clearSelection() {
		if (firstPageButton != null) {
			firstPageButton.setSelected(false);
		}

		if (secondPageButton != null) {
			secondPageButton.setSelected(false);
		}

		if (thirdPageButton != null) {
			thirdPageButton.setSelected(false);
		}
	}

	/**
	 * Tabs are created INVISIBLE; this reveals only those that exist.
	 */
	public final void showPageButtons() {
		if (firstPageButton != null) {
			firstPageButton.setVisibility(View.VISIBLE);
		}

		if (secondPageButton != null) {
			secondPageButton.setVisibility(View.VISIBLE);
		}

		if (thirdPageButton != null) {
			thirdPageButton.setVisibility(View.VISIBLE);
		}
	}
}
