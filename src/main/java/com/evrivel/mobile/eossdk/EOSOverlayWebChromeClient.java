/*
 * Chrome client that handles only new-window requests: the link found by the web view's last hit
 * test goes to the system as a view intent from the stored context, and no window is created.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class EOSOverlayWebChromeClient extends WebChromeClient
{
	private final Context ActivityContext;
	private final EOSOverlayId OverlayId;

	public EOSOverlayWebChromeClient(Context context, EOSOverlayId overlayId)
	{
		ActivityContext = context;
		OverlayId = overlayId;
	}

	/**
	 * A link that asks for a new window goes to the system; the overlay opens no window.
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
		// For an anchor the hit test's extra is the link URL; without one there is nothing to
		// open, so the request is refused.
		String url = view.getHitTestResult().getExtra();
		if (url == null)
		{
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayWebChromeClient.onCreateWindow, no link");
			return false;
		}
		EOSLog.OverlayInternal.Verbose(OverlayId + " EOSOverlayWebChromeClient.onCreateWindow, URL: " + EOSLog.Redact(url));
		ActivityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}
}
