/*
 * Turns integer message codes posted to this Handler into UI and platform actions: it shows or
 * hides banner dialogs through HostResolver, toggles the live button, switches push acceptance,
 * opens CpiManager screens and external pages, and exits the app. Each message is handled on the
 * thread whose Looper this Handler was created with, because the no-argument Handler constructor
 * binds to the creating thread. The RentevoHelper passed in is used only by the EXIT case.
 */
package com.rentevo.common;

import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.news.HostResolver;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.nexus2.cpi.CpiManager;
import com.rentevo.nexus2.live.LiveManager;
import com.rentevo.nexus2.live.ShowButtonTask;
import com.rentevo.nexus2.live.HideButtonTask;

import org.cocos2dx.lib.Cocos2dxHelper;

final class RentevoMessageHandler extends Handler {

    private RentevoHelper helper;

    RentevoMessageHandler(RentevoHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void handleMessage(Message msg) {

        // Codes are matched against RentevoHelper constants. A code that matches none falls to the
        // default case and is ignored, so a new constant also needs its own case here.
        switch (msg.what) {
            case RentevoHelper.SHOW_NORMAL_BANNER:
                HostResolver.showDialog(RentevoHelper.NORMAL_BANNER_ID);
                break;
            case RentevoHelper.HIDE_NORMAL_BANNER:
                HostResolver.hideDialog(RentevoHelper.NORMAL_BANNER_ID);
                break;
            case RentevoHelper.SHOW_FULL_BANNER_1:
                HostResolver.showDialog(RentevoHelper.FULL_BANNER_ID_1);
                break;
            case RentevoHelper.SHOW_FULL_BANNER_2:
                HostResolver.showDialog(RentevoHelper.FULL_BANNER_ID_2);
                break;
            // Removing all banners takes two calls in this order: every dialog is hidden, and then
            // HostResolver's clearDialogs runs.
            case RentevoHelper.HIDE_ALL_BANNER:
                HostResolver.hideAllDialogs();
                HostResolver.clearDialogs();
                break;
            case RentevoHelper.HIDE_LIVE_BUTTON: {
                LiveManager liveManager = LiveManager.getInstance();
                // A button task is posted only when LiveManager already holds a liveButton. The
                // task runs later on LiveManager's own handler, not inside this call.
                if (liveManager.liveButton != null) {
                    liveManager.handler.post(new HideButtonTask(liveManager));
                }
                break;
            }
            case RentevoHelper.SHOW_LIVE_BUTTON: {
                LiveManager liveManager = LiveManager.getInstance();
                if (liveManager.liveButton != null) {
                    liveManager.handler.post(new ShowButtonTask(liveManager));
                }
                break;
            }
            // Push acceptance is stored against the static RentevoHelper.mGvActivity, so the two
            // push codes need that activity to be set.
            case RentevoHelper.PUSH_OFF:
                C2dmSettings.getInstance().setUserAcceptC2dm(RentevoHelper.mGvActivity, false);
                break;
            case RentevoHelper.PUSH_ON:
                C2dmSettings.getInstance().setUserAcceptC2dm(RentevoHelper.mGvActivity, true);
                break;
            case RentevoHelper.SHOW_OFFER_BUTTON:
                CpiManager.openFeedPage();
                break;
            case RentevoHelper.HIDE_OFFER_BUTTON:
                CpiManager.showTodayApp();
                break;
            case RentevoHelper.REQUEST_RENTEVO_GIFT:
                CpiManager.showFullScreen();
                break;
            case RentevoHelper.REQUEST_OFFER_GIFT:
                CpiManager.showSmallAd();
                break;
            // Each GO_ case opens a fixed external page through DebugLog.openUri, with mGvActivity
            // as the context.
            case RentevoHelper.GO_PRIVACY:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://us.gamestudio.example/news.php?m=policy");
                break;
            case RentevoHelper.GO_REVIEW:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://crossevent.gamestudio.example/redirect/index.html?seq=193");
                break;
            case RentevoHelper.GO_HOMEPAGE:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://m.cafe.naver.com/ArticleList.nhn?search.clubid=14870242&search.menuid=334&search.boardtype=L");
                break;
            // registerLocalPush has to run first because terminateProcess ends the process, and
            // nothing placed after it would run. The activity is finished before that call.
            case RentevoHelper.EXIT:
                helper.registerLocalPush();
                RentevoHelper.mGvActivity.finish();
                Cocos2dxHelper.terminateProcess();
                break;
            case RentevoHelper.GO_FACEBOOK_WEBSITE:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://www.facebook.com/gamestudio");
                break;
            case RentevoHelper.GO_FACEBOOK_JA_WEBSITE:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://www.facebook.com/gamestudio.japan");
                break;
            case RentevoHelper.HIDE_FULL_BANNER_1:
                HostResolver.hideDialog(RentevoHelper.FULL_BANNER_ID_1);
                break;
            case RentevoHelper.HIDE_FULL_BANNER_2:
                HostResolver.hideDialog(RentevoHelper.FULL_BANNER_ID_2);
                break;
            default:
                break;
        }

        // Handler's base handleMessage does nothing, so this call adds no behaviour after the
        // switch.
        super.handleMessage(msg);
    }
}
