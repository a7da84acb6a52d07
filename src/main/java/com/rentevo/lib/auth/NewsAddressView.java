/*
 * Builds and drives one news banner slot for a numeric address. For layoutType 2 the constructor
 * creates a ViewFlipper, an image news button, a close button and a pair of slide animations, and
 * parks the view 120 ratio pixels beyond its edge; any other type gets a single BannerContainer.
 * Data arrives through setBannerAddressData, which must run before show(), because show() and
 * populateFlipper read the parsed ids. Visible changes are posted as Runnables to uiHandler, while
 * timerHandler holds the delayed redisplay. A per-address preference flag marks fresh data, so the
 * banner opens by itself only once per data set.
 */
package com.rentevo.lib.auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.news.BannerAddress;
import com.rentevo.lib.news.BannerItem;
import com.rentevo.lib.news.HostResolver;
import com.rentevo.lib.news.NewsDataManager;

public final class NewsAddressView extends RatioFrameLayout
{

    /**
     * Also used as the view id and as the prefix of the preference key, so address 7 uses the key
     * "7isNewNews".
     */
    int addressId;
    BannerAddress addressData;
    public NewsAddressView selfView;
    Button closeButton;
    TranslateAnimation slideUpAnimation;
    TranslateAnimation slideDownAnimation;
    ViewFlipper flipper;
    ImageButton newsButton;
    /**
     * Index of the flipper child shown first on open; OpenBannerTask recomputes it each time.
     */
    int firstNewIndex;
    Handler uiHandler;
    Handler timerHandler;
    /**
     * Created once and reused, so OpenBannerTask can cancel this same instance through
     * removeCallbacks.
     */
    Runnable redisplayTask;
    /**
     * Position 1 works with the bottom margin and reverses the slide directions; every other value
     * uses the top margin.
     */
    int position;
    BannerContainer innerView;
    private Context context;
    /**
     * Integer copy of addressData.bannerIds; its length decides how many flipper children are
     * built and later scanned.
     */
    int bannerIds[];

    public NewsAddressView(Context context, int addressId, int type, int position) {
        super(context, type);
        firstNewIndex = 0;
        uiHandler = new Handler();
        timerHandler = new Handler();
        this.context = context;
        this.position = position;
        this.addressId = addressId;
        setId(addressId);
        addressData = null;
        selfView = this;
        DebugLog.log("+++++++++++++++++++++++++++++++++++++++++++++++");
        DebugLog.log("|Create GvNewsAddressView");
        DebugLog.log((new StringBuilder("|addressId : ")).append(addressId).toString());
        DebugLog.log((new StringBuilder("|position : ")).append(position).toString());
        DebugLog.log((new StringBuilder("|type : ")).append(layoutType).toString());
        DebugLog.log("+-------------------");
        // Only layout type 2 gets the flipper, buttons and animations; for other types these
        // fields stay null, so flipper-based tasks must run only for type 2.
        if (layoutType == 2) {
            flipper = new ViewFlipper(context);
            flipper.setId(565);
            // Each banner fades in from half opacity over 500 ms when the flipper changes child.
            AlphaAnimation alphaanimation = new AlphaAnimation(0.5F, 1.0F);
            alphaanimation.setDuration(500L);
            alphaanimation.setAnimationListener(new FlipperAnimationListener(this));
            flipper.setInAnimation(alphaanimation);
            // Casts the params the superclass has already set. The negative 120 margin keeps the
            // banner beyond its edge until OpenBannerTask resets it to 0.
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)getLayoutParams();
            if (position == 1) {
                layoutparams.gravity = 83;
                layoutparams.bottomMargin = GvActivity.getRatioPx(-120F);
            } else {
                layoutparams.gravity = 51;
                layoutparams.topMargin = GvActivity.getRatioPx(-120F);
            }
            setLayoutParams(layoutparams);
            newsButton = new ImageButton(context);
            FrameLayout.LayoutParams newsButtonParams = new FrameLayout.LayoutParams(GvActivity.getRatioPx(113F), GvActivity.getRatioPx(40F));
            if (position == 1) {
                newsButtonParams.gravity = 51;
                newsButtonParams.bottomMargin = GvActivity.getRatioPx(0.0F);
            } else {
                newsButtonParams.gravity = 83;
                newsButtonParams.topMargin = GvActivity.getRatioPx(0.0F);
            }
            newsButtonParams.leftMargin = GvActivity.getRatioPx(15F);
            newsButton.setId(202);
            newsButton.setLayoutParams(newsButtonParams);
            newsButton.setScaleType(ImageView.ScaleType.FIT_XY);
            StateListDrawable statelistdrawable;
            if (position == 1) {
                Drawable normal = C2dmSettings.getInstance().getDrawable("news_b_bottom");
                Drawable pressed = C2dmSettings.getInstance().getDrawable("news_b_bottom_over");
                statelistdrawable = new StateListDrawable();
                // The pressed entry must come before the empty state set, because
                // StateListDrawable takes the first matching entry and an empty set matches every
                // state.
                statelistdrawable.addState(new int[] {
                    0x10100a7
                }, pressed);
                statelistdrawable.addState(new int[0], normal);
                newsButton.setBackgroundDrawable(statelistdrawable);
            } else {
                Drawable normal = C2dmSettings.getInstance().getDrawable("news_b_top");
                Drawable pressed = C2dmSettings.getInstance().getDrawable("news_b_top_over");
                statelistdrawable = new StateListDrawable();
                statelistdrawable.addState(new int[] {
                    0x10100a7
                }, pressed);
                statelistdrawable.addState(new int[0], normal);
                newsButton.setBackgroundDrawable(statelistdrawable);
            }
            newsButton.setClickable(true);
            newsButton.setOnClickListener(new NewsTextClickListener(this));
            addView(newsButton);
            closeButton = new Button(context);
            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(GvActivity.getRatioPx(80F), GvActivity.getRatioPx(80F));
            closeButtonParams.gravity = 53;
            if (position == 1) {
            	closeButtonParams.topMargin = GvActivity.getRatioPx(30F);
            }
            closeButton.setLayoutParams(closeButtonParams);

            closeButton.setBackgroundColor(0x000000ff);
            closeButton.setClickable(true);
            // Clicks post a CloseBannerTask to the UI handler.
            closeButton.setOnClickListener(new NewsButtonClickListener(this));
            addView(closeButton);
            // One interpolator is shared by both slide animations; with tension 1.5 the slide
            // pulls back first and overshoots the end before settling.
            AnticipateOvershootInterpolator anticipateovershootinterpolator = new AnticipateOvershootInterpolator(1.5F);
            anticipateovershootinterpolator.getInterpolation(0.0F);
            // slideUpAnimation, with TopSlideOutListener, moves from 0 to -120 for positions other
            // than 1, which closes the banner, and from +120 to 0 for position 1, which opens it.
            if (position != 1) {
                slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, GvActivity.getRatioPx(-120F));
            } else {
                slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, GvActivity.getRatioPx(120F), 0.0F);
            }
            slideUpAnimation.setDuration(700L);
            slideUpAnimation.setInterpolator(anticipateovershootinterpolator);
            slideUpAnimation.setAnimationListener(new TopSlideOutListener(this));
            // slideDownAnimation mirrors this: -120 to 0 opens a banner whose position is not 1,
            // and 0 to +120 closes a position 1 banner.
            if (position != 1) {
                slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, GvActivity.getRatioPx(-120F), 0.0F);
            } else {
                slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, GvActivity.getRatioPx(120F));
            }
            slideDownAnimation.setDuration(700L);
            slideDownAnimation.setInterpolator(anticipateovershootinterpolator);
            slideDownAnimation.setAnimationListener(new BottomSlideOutListener(this));
        } else {
            // Other layout types skip all of the above and show their pages through a
            // BannerContainer child.
            innerView = new BannerContainer(this, getContext());
            addView(innerView, innerView.getLayoutParams());
        }
    }

    /**
     * Posts the open so that layout and animation changes run on the handler's thread; show()
     * calls it only for layout type 2.
     */
    final void openBanner() {
        uiHandler.post(new OpenBannerTask(this));
    } 

    /**
     * Requires setBannerAddressData first, since bannerIds is read before the type check. For type
     * 2 it rebuilds the flipper with one BannerButton per id, each looked up in
     * addressData.banners by its string id, then posts AddFlipperTask; for other types it posts
     * ShowInnerViewTask.
     */
    private void populateFlipper() {
        int i = bannerIds.length;
        if (layoutType == 2) {
            DebugLog.log("@@@@@@##### flipper.addView ==========================");
            // Clearing first keeps repeated show() calls from stacking duplicate children.
            flipper.removeAllViews();
            for (int j = 0; j < i; j++) {
                DebugLog.log((new StringBuilder("@@@@@@ addressObj.bannerIdString[i]")).append(addressData.bannerIds[j]).toString());
                BannerButton bannerbutton = new BannerButton(this, getContext(), (BannerItem)addressData.banners.get(addressData.bannerIds[j]));
                flipper.addView(bannerbutton);
            }
            DebugLog.log("@@@@@@##### flipper.addView End ==========================");
            uiHandler.post(new AddFlipperTask(this));
        } else {
            uiHandler.post(new ShowInnerViewTask(this));
        }
    }

    /**
     * Schedules RedisplayTimerTask after the given delay, with a floor of 60 seconds: 30 becomes
     * 60000 ms and 90 gives 90000 ms. Each call posts again without removing an earlier pending
     * post.
     */
    final void setRedisplayTimer(int seconds) {
        // Wait at least one minute before showing the banner again
        if (seconds < 60) {
            seconds = 60;
        }
        if (redisplayTask == null) {
            redisplayTask = new RedisplayTimerTask(this);
        }
        timerHandler.postDelayed(redisplayTask, seconds * 1000);
    }

    /**
     * Sets enabled even when news is turned off globally or no data has arrived yet; in those
     * cases nothing else happens.
     */
    public final void show() {
        DebugLog.log((new StringBuilder("#######>>>> GvNewsFrame show() ")).append(addressId).toString());
        enabled = true;
        if (HostResolver.newsEnabled) {
            DebugLog.log("#######>>>> GvNewsFrame show() VISIBLE");
            if (addressData != null) {
                populateFlipper();
                // && binds tighter than ||, so type 2 always becomes visible, while type 1 needs
                // getNetworkType to return 0 or more; other types are never made visible here.
                if (layoutType == 2 || layoutType == 1 && DebugLog.getNetworkType(context) >= 0) {
                    uiHandler.post(new ShowViewTask(this));
                }
                // setBannerAddressData sets this flag to 1 and it is cleared here, so new data
                // opens a type 2 banner only once; later show() calls with the same data leave it
                // closed.
                if (NewsDataManager.getInstance().getIntPref((new StringBuilder(String.valueOf(addressId))).append("isNewNews").toString()) == 1) {
                    NewsDataManager.getInstance().putIntPref((new StringBuilder(String.valueOf(addressId))).append("isNewNews").toString(), 0);
                    if (layoutType == 2) {
                        openBanner();
                    }
                }
            }
        }
    }

    /**
     * Stops rotation and detaches the flipper, which populateFlipper rebuilds on the next show();
     * the visibility change is posted to the UI handler.
     */
    public final void hide() {
        enabled = false;
        if (layoutType == 2) {
            flipper.stopFlipping();
            removeView(flipper);
        }
        synchronized (selfView) {
            uiHandler.post(new HideButtonTask(this));
        }
    }

    /**
     * Acts only while the bottom margin is 0, setting it to the view's height plus 10, so a height
     * of 120 gives 130. Once the margin is nonzero, later calls change nothing.
     */
    public final void ensureBottomMargin() {
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)selfView.getLayoutParams();
        if (layoutparams.bottomMargin == 0) {
            layoutparams.bottomMargin = 10 + selfView.getHeight();
            selfView.setLayoutParams(layoutparams);
        }
    }

    /**
     * Parses each string id with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException. It then marks the address as having new news for the next show().
     */
    public final void setBannerAddressData(BannerAddress bannerdata) {
        addressData = bannerdata;
        int i = addressData.bannerIds.length;
        bannerIds = new int[i];
        for (int j = 0; j < i; j++) {
            bannerIds[j] = Integer.parseInt(addressData.bannerIds[j]);
        }

        DebugLog.log("+++++++++++++++++++++++++++++++++++++++++++++++");
        DebugLog.log("|GvNewsAddressView.setBannerAddressData");
        DebugLog.log((new StringBuilder("|addressId : ")).append(addressId).toString());
        DebugLog.log("+-------------------");
        NewsDataManager.getInstance().putIntPref((new StringBuilder(String.valueOf(addressId))).append("isNewNews").toString(), 1);
    }
}
