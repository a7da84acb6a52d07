/*
 * Cancels a JavaScript confirm's JsResult on a button press or on dialog cancel, so the page's
 * confirm() returns false; it serves both the negative button and backing out.
 */
package com.rentevo.nexus2.live;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	private final JsResult result;
   
    JsConfirmCancelListener(LiveWebChromeClient liveWebChromeClient, JsResult _result)
    {
    	this.result = _result;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    	this.result.cancel();
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
    	this.result.cancel();
    }
}
