/*
 * Callbacks that the web view client forwards page start, page finish and renderer loss to.
 */
package com.evrivel.mobile.eossdk;

public interface EOSOverlayWebViewClientDelegate
{
	void onPageStarted(String url);
	void onPageFinished();
	void onRenderProcessGone();
}
