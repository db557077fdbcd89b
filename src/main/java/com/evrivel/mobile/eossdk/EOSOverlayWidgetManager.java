/*
 * Keeps one overlay browser per overlay id in a concurrent map and routes the game's calls to it.
 * LoadURL and the calls through RunOnBrowser post their view work to the activity's UI thread;
 * LoadURL creates a browser when none exists or the stored one has ended. SetDisplaySettings and
 * the getters read the map on the calling thread.
 */
package com.evrivel.mobile.eossdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

// One manager serves every user, with one browser for each overlay id. Calls come from the game's
// threads, so view work goes to the game activity's UI thread.

public final class EOSOverlayWidgetManager
{
	private final Map<EOSOverlayId, EOSOverlayBrowser> Browsers = new ConcurrentHashMap<>();

	public void LoadURL(EOSOverlayId id, String url, String[] allowedDomains, String runtimeId, EOSOverlayWebviewDisplaySettings settings)
	{
		EOSLog.Overlay.Log(id + " EOSOverlayWidgetManager.LoadURL");
		// The domains are set on the caller's thread before the UI work is posted, so they are in
		// place when any page of this load starts.
		EOSOverlay.SetValidDomains(allowedDomains);
		final Activity activity = EOSSDK.GetActivity();
		activity.runOnUiThread(() -> {
			EOSOverlayBrowser browser = Browsers.get(id);
			// An ended browser is replaced, not reused, so reopening after a close gives a new web
			// view.
			if (browser == null || browser.IsEnded())
			{
				// The page's first script hands it the runtime id.
				String js = "window.__eos_detail__ = window.__eos_detail__ || {}; window.__eos_detail__.runtimeId = " + JSONObject.quote(runtimeId) + ";";
				browser = new EOSOverlayBrowser(activity, id, js, settings);
				Browsers.put(id, browser);
			}
			browser.LoadURL(url, new String[0], settings);
		});
	}

	public void EndWebview(EOSOverlayId id, long webviewId)
	{
		EOSLog.Overlay.Log(id + " EOSOverlayWidgetManager.EndWebview, WebviewId: " + webviewId);
		// With forget set, the entry is removed before ending, so a second EndWebview finds
		// nothing and only logs a warning.
		RunOnBrowser(id, "EndWebview", true, browser -> browser.EndWebview(false));
	}

	public void EvaluateJS(EOSOverlayId id, long invokeId, String script)
	{
		RunOnBrowser(id, "EvaluateJS", false, browser -> browser.EvaluateJS(invokeId, true, script));
	}

	public void InvokeJavascriptCallback(String id, long LocalUserId_high, long LocalUserId_low, boolean bRunError)
	{
		EOSOverlayId overlayId = new EOSOverlayId(LocalUserId_high, LocalUserId_low);
		final long callbackId;
		try
		{
			// The page sends the callback id as a decimal string, e.g. "12" gives 12; a non-number
			// returns here and never reaches the browser.
			callbackId = Long.parseLong(id);
		}
		catch (NumberFormatException e)
		{
			EOSLog.Overlay.Error(overlayId + " EOSOverlayWidgetManager.InvokeJavascriptCallback, invalid callback id: " + EOSLog.Redact(id));
			return;
		}
		// The error flag is inverted into the success flag, and the callback always gets an empty
		// argument list.
		RunOnBrowser(overlayId, "InvokeJavascriptCallback", false, browser -> browser.InvokeJavascriptCallback("[]", callbackId, !bRunError));
	}

	public boolean SetDisplaySettings(EOSOverlayId id, EOSOverlayWebviewDisplaySettings settings)
	{
		EOSOverlayBrowser browser = Browsers.get(id);
		if (browser == null)
		{
			EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.SetDisplaySettings, no browser");
			return false;
		}
		browser.SetDisplaySettings(settings);
		return true;
	}

	public EOSOverlayWebviewDisplaySettings GetDisplaySettings(EOSOverlayId id)
	{
		EOSOverlayBrowser browser = Browsers.get(id);
		return browser != null ? browser.GetDisplaySettings() : null;
	}

	public float GetDPIScale(EOSOverlayId id)
	{
		EOSOverlayBrowser browser = Browsers.get(id);
		return browser != null ? browser.GetDPIScale() : Float.NaN;
	}

	/**
	 * The lookup runs inside the posted task, so it sees the map after any earlier posted LoadURL
	 * has stored its browser.
	 */
	private void RunOnBrowser(EOSOverlayId id, String call, boolean forget, Consumer<EOSOverlayBrowser> work)
	{
		EOSSDK.GetActivity().runOnUiThread(() -> {
			EOSOverlayBrowser browser = forget ? Browsers.remove(id) : Browsers.get(id);
			if (browser == null)
			{
				EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager." + call + ", no browser");
				return;
			}
			work.accept(browser);
		});
	}
}
