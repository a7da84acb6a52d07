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

        switch (msg.what) {
            case 1:
                HostResolver.showDialog(1876);
                break;
            case 2:
                HostResolver.hideDialog(1876);
                break;
            case 3:
                HostResolver.showDialog(1874);
                break;
            case 4:
                HostResolver.showDialog(1875);
                break;
            case 5:
                HostResolver.hideAllDialogs();
                HostResolver.clearDialogs();
                break;
            case 6: {
                LiveManager liveManager = LiveManager.getInstance();
                if (liveManager.liveButton != null) {
                    liveManager.handler.post(new HideButtonTask(liveManager));
                }
                break;
            }
            case 7: {
                LiveManager liveManager = LiveManager.getInstance();
                if (liveManager.liveButton != null) {
                    liveManager.handler.post(new ShowButtonTask(liveManager));
                }
                break;
            }
            case 8:
                C2dmSettings.getInstance().setUserAcceptC2dm(RentevoHelper.mGvActivity, false);
                break;
            case 9:
                C2dmSettings.getInstance().setUserAcceptC2dm(RentevoHelper.mGvActivity, true);
                break;
            case 10:
                CpiManager.openFeedPage();
                break;
            case 11:
                CpiManager.showTodayApp();
                break;
            case 12:
                CpiManager.showFullScreen();
                break;
            case 13:
                CpiManager.showSmallAd();
                break;
            case 14:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://us.gamestudio.example/news.php?m=policy");
                break;
            case 15:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://crossevent.gamestudio.example/redirect/index.html?seq=193");
                break;
            case 16:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://m.cafe.naver.com/ArticleList.nhn?search.clubid=14870242&search.menuid=334&search.boardtype=L");
                break;
            case 17:
                helper.registerLocalPush();
                RentevoHelper.mGvActivity.finish();
                Cocos2dxHelper.terminateProcess();
                break;
            case 18:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://www.facebook.com/gamestudio");
                break;
            case 19:
                DebugLog.openUri(RentevoHelper.mGvActivity, "http://www.facebook.com/gamestudio.japan");
                break;
            case 20:
                HostResolver.hideDialog(1874);
                break;
            case 21:
                HostResolver.hideDialog(1875);
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
