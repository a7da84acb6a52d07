/*
 * Confirms a JavaScript alert's JsResult whether the user presses the button or cancels the
 * dialog, so the page resumes either way; the chrome-client argument is not kept.
 */
package com.rentevo.nexus2.live;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	private final JsResult result;

	JsAlertOkListener(LiveWebChromeClient liveWebChromeClient, JsResult _result)
	{
		this.result = _result;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		this.result.confirm();
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
		this.result.confirm();
	}
}
