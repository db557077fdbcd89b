/*
 * Web view for one overlay that keeps the display settings it is given and requests a layout after
 * each change, reports screen density, and removes itself from its parent on destroy.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

public class EOSOverlayWebView extends WebView
{
	private final EOSOverlayId OverlayId;
	private EOSOverlayWebviewDisplaySettings DisplaySettings;

	public EOSOverlayWebView(Context context, EOSOverlayId overlayId)
	{
		super(context);
		OverlayId = overlayId;
	}

	public boolean SetDisplaySettings(EOSOverlayWebviewDisplaySettings settings)
	{
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayWebView.SetDisplaySettings: " + settings);
		DisplaySettings = settings;
		requestLayout();
		return true;
	}

	/**
	 * Detaches the view from its parent before the web view is destroyed.
	 */
	@Override
	public void destroy()
	{
		if (getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
		super.destroy();
	}

	public float GetDensity()
	{
		// Density is the dp-to-pixel factor, e.g. 2.0 when one dp spans two pixels.
		return getResources().getDisplayMetrics().density;
	}
}
