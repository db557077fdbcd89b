/*
 * Turns web view page events into native reports and delegate notices: page start and finish are
 * reported as BEGIN_LOAD and END_LOAD through EOSOverlay.OnBrowserStatusChange and then passed to
 * the delegate, a failed main page is reported as LOAD_ERROR, and a lost render process goes to
 * the delegate alone.
 */
package com.evrivel.mobile.eossdk;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EOSOverlayWebViewClient extends WebViewClient
{
	private final EOSOverlayId OverlayId;
	private final EOSOverlayWebViewClientDelegate Delegate;

	public EOSOverlayWebViewClient(EOSOverlayId overlayId, EOSOverlayWebViewClientDelegate delegate)
	{
		OverlayId = overlayId;
		Delegate = delegate;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		EOSLog.OverlayInternal.Verbose(OverlayId + " EOSOverlayWebViewClient.onPageStarted, URL: " + EOSLog.Redact(url));
		EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.BEGIN_LOAD);
		// The native status report goes out before the delegate hears of the new URL.
		Delegate.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		EOSLog.OverlayInternal.Verbose(OverlayId + " EOSOverlayWebViewClient.onPageFinished, URL: " + EOSLog.Redact(url));
		EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.END_LOAD);
		Delegate.onPageFinished();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		// Failures of sub-resources such as images are logged nowhere and reported nowhere; only a
		// failed main frame counts as a load error.
		if (request.isForMainFrame())
		{
			EOSLog.Overlay.Error(OverlayId + " EOSOverlayWebViewClient.onReceivedError: " + error.getErrorCode() + " " + error.getDescription());
			EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.LOAD_ERROR);
		}
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
	{
		EOSLog.Overlay.Error(OverlayId + " EOSOverlayWebViewClient.onRenderProcessGone");
		Delegate.onRenderProcessGone();
		// Returning true tells the web view the loss is handled, so the app process survives the
		// renderer; the dead web view must not be used again.
		return true;
	}
}
