/*
 * Bridge object that page script calls into: each call is logged, then forwarded to
 * EOSOverlay.OnExecuteJavascriptFunction with the overlay's two id halves and the id string the
 * page sent.
 */
package com.evrivel.mobile.eossdk;

import android.webkit.JavascriptInterface;

// The object that the page reaches as eosBridgeJs.

public class EOSOverlayJavascriptInterface
{
	private final EOSOverlayId OverlayId;

	public EOSOverlayJavascriptInterface(EOSOverlayId overlayId)
	{
		OverlayId = overlayId;
	}

	@JavascriptInterface
	public void ExecuteJavascriptFunction(String id)
	{
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayJavascriptInterface.ExecuteJavascriptFunction, Id: " + id);
		EOSOverlay.OnExecuteJavascriptFunction(OverlayId.InstanceId, OverlayId.BrowserId, id);
	}
}
