/*
 * Builds a web overlay on top of the activity's root view and reports its load, JavaScript and
 * lifecycle events to EOSOverlay. The constructor adds a background, a hidden transparent WebView,
 * a loading bar and a close button to the root, in that order. JavaScript goes through an
 * EOSOverlayEvaluatorJS, which queues scripts until a page from an allowed domain starts and then
 * runs them. LoadURL replaces the cookies before loading, and SetDisplaySettings shows, hides and
 * layers the views on the UI thread. EndWebview tears everything down, and a null WebView is the
 * ended state that the other methods check.
 */
package com.evrivel.mobile.eossdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class EOSOverlayBrowser implements EOSOverlayWebViewClientDelegate{
	public final EOSOverlayId OverlayId;

	private EOSOverlayBackground WebViewBackground;
	private EOSOverlayWebView WebView;
	/**
	 * Kept in an AtomicReference because SetDisplaySettings writes it on the calling thread while
	 * UI-thread code reads it through GetDisplaySettings.
	 */
	private final AtomicReference<EOSOverlayWebviewDisplaySettings> DisplaySettings = new AtomicReference<>(new EOSOverlayWebviewDisplaySettings());
	private boolean ShouldHaveLoadingBar = false;

	private EOSOverlayClosedButton CloseButton;
	private EOSOverlayLoadingBar LoadingBar;

	private final EOSOverlayEvaluatorJS Evaluator;

	public EOSOverlayBrowser(Activity cxt, final EOSOverlayId overlayId, final String js, final EOSOverlayWebviewDisplaySettings settings) {
		EOSLog.OverlayInternal.VeryVerbose(overlayId + " EOSOverlayBrowser() (Data), JavaScript: " + EOSLog.Redact(js));
		OverlayId = overlayId;

		// Every overlay view is added to this root, so views added later draw above views added
		// earlier.
		ViewGroup root = (ViewGroup) cxt.findViewById(android.R.id.content).getRootView();
		WebViewBackground = new EOSOverlayBackground(cxt, root);
		WebView = new EOSOverlayWebView(cxt, overlayId);
		WebView.addJavascriptInterface(new EOSOverlayJavascriptInterface(overlayId), "eosBridgeJs");
		WebView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(cxt) + String.format(" %s", EOSSDK.EOSUserAgent));
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.setWebChromeClient(new EOSOverlayWebChromeClient(cxt, overlayId));
		WebView.setWebViewClient(new EOSOverlayWebViewClient(overlayId, this));
		WebView.setBackgroundColor(Color.TRANSPARENT);
		WebView.getSettings().setDomStorageEnabled(true);
		WebView.getSettings().setSupportMultipleWindows(true);
		WebView.setOutlineProvider(null);
		// The WebView starts invisible and non-interactive; SetDisplaySettings makes it visible
		// once LoadURL runs with bIsVisible set.
		SetVisibility(WebView, false);
		root.addView(WebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// With safe-area display, the WebView's margins follow the system window insets instead of
		// covering the system bars.
		if(settings != null && settings.bUseSafeArea) {
			ViewCompat.setOnApplyWindowInsetsListener(WebView, (view, insets) -> {
				Insets systemWindowInsets = insets.getSystemWindowInsets();
				ViewGroup.MarginLayoutParams contentMargin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				contentMargin.topMargin = systemWindowInsets.top;
				contentMargin.bottomMargin = systemWindowInsets.bottom;
				contentMargin.leftMargin = systemWindowInsets.left;
				contentMargin.rightMargin = systemWindowInsets.right;
				int orientation = cxt.getResources().getConfiguration().orientation;
				if(orientation == Configuration.ORIENTATION_PORTRAIT) {
					// In portrait the bottom margin is raised to at least the navigation bar
					// height, for when the reported bottom inset is smaller.
					int navigationBarHeight = GetNavigationBarHeight(cxt, orientation);
					contentMargin.bottomMargin = Math.max(contentMargin.bottomMargin, navigationBarHeight);
				}
				view.setLayoutParams(contentMargin);
				return insets;
			});
		}
		WebView.invalidate();

		Evaluator = new EOSOverlayEvaluatorJS(WebView, overlayId);
		// The evaluator starts in deferred mode, so this initial script is only queued (request id
		// 0, no result wanted) until onPageStarted forwards it on an allowed domain.
		Evaluator.Get().EvaluateJS(0, false, js);

		LoadingBar = new EOSOverlayLoadingBar(cxt, root);
		LoadingBar.bringToFront();

		// If the close button fails to build, CloseButton stays null, and every later use checks
		// for null.
		try {
			CloseButton = new EOSOverlayClosedButton(cxt, root, this);
		} catch (Exception e) {
			EOSLog.Overlay.Error(overlayId + " EOSOverlayBrowser close button error " + e);
		}
	}


	/**
	 * Hidden views use INVISIBLE, which keeps their layout slot, and they also lose clickable,
	 * focusable and enabled, so a hidden view takes no input.
	 */
	public void SetVisibility(View view, boolean isVisible)
	{
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.SetVisibility:" + isVisible);
		if (isVisible)
		{
			view.setVisibility(View.VISIBLE);
			view.setClickable(true);
			view.setFocusable(true);
			view.setEnabled(true);
			view.setFocusableInTouchMode(true);
		}
		else
		{
			view.setVisibility(View.INVISIBLE);
			view.setClickable(false);
			view.setFocusable(false);
			view.setEnabled(false);
			view.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Reads the system navigation bar dimension for the given orientation, and returns 0 when the
	 * platform does not define it.
	 */
	private int GetNavigationBarHeight(Context context, int orientation)
	{
		Resources resources = context.getResources();
		int resourceId = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
				resources.getIdentifier("navigation_bar_height", "dimen", "android") :
				resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");

		if (resourceId > 0)
		{
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * The cookie steps run as chained callbacks, and any failure reports OnLoadURL(false) without
	 * loading. cookies and settings must be non-null, because both are dereferenced.
	 */
	public void LoadURL(final String urlToLoad, final String[] cookies, final EOSOverlayWebviewDisplaySettings settings)
	{
		EOSLog.Overlay.Log(OverlayId + " EOSOverlayBrowser.LoadURL");
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.LoadURL (Data), URL: " + EOSLog.Redact(urlToLoad) + ", Cookies: " + EOSLog.Redact(Arrays.toString(cookies)));

		EOSCookies.RemoveAllCookies((removeSuccess)-> {
			if (!removeSuccess)
			{
				EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.LoadURL, RemoveAllCookies failed");
				EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, false);
				return;
			}
			EOSCookies.SetCookies(urlToLoad, Arrays.asList(cookies), (success)-> {
				if (!success)
				{
					EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.LoadURL, SetCookies failed");
					EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, false);
					return;
				}
				// EndWebview may have run while the cookie callbacks were pending, so the WebView
				// is checked again here.
				if (WebView == null)
				{
					EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.LoadURL, WebView no longer exists");
					EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, false);
					return;
				}

				SetDisplaySettings(settings);
				ShouldHaveLoadingBar = settings.bIsVisible;
				EOSLog.OverlayInternal.Log(OverlayId + " EOSOverlayBrowser.LoadURL, OnLoadURL");
				// Success is reported before loadUrl starts; page errors come later through the
				// WebView client callbacks.
				EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, true);

				WebView.loadUrl(urlToLoad);

				if (LoadingBar != null && ShouldHaveLoadingBar)
				{
					LoadingBar.showLoadingBar();
				}

				if (CloseButton != null && GetDisplaySettings().bHasCloseButton)
				{
					CloseButton.showCloseButton();
				}

				if (WebViewBackground != null && GetDisplaySettings().bHasDarkenedBackground)
				{
					WebViewBackground.showBackground();
				}
			});
		});

	}

	/**
	 * Returns false and reports nothing if the browser has already ended, so a close button click
	 * and a render crash together report a status only once.
	 */
	public boolean EndWebview(boolean bCrashed)
	{
		if (WebView == null)
		{
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.EndWebview, WebView already removed");
			return false;
		}
		if (LoadingBar != null)
		{
			LoadingBar.destroy();
			LoadingBar = null;
		}
		if (CloseButton != null)
		{
			CloseButton.destroy();
			CloseButton = null;
		}
		if (WebViewBackground != null)
		{
			WebViewBackground.destroy();
			WebViewBackground = null;
		}
		WebView.destroy();
		WebView = null;

		EOSLog.Overlay.Log(OverlayId + " EOSOverlayBrowser.EndWebview, bCrashed:" + bCrashed);
		EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId,
				OverlayId.BrowserId,
				bCrashed
						? EOSOverlay.BrowserStatus.CRASHED
						: EOSOverlay.BrowserStatus.CLOSED);
		return true;
	}

	public boolean EvaluateJS(long RequestId, boolean bWantsResult, String EvalSource)
	{
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.EvaluateJS, RequestId: "+ RequestId +", bWantsResult: " + bWantsResult + ", ReadyToEvaluateJavascript: " + Evaluator.IsForwarded() + ", Javascript: " + EOSLog.Redact(EvalSource));
		if (WebView == null)
		{
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.EvaluateJS, No Browser, RequestId: "+ RequestId +", bWantsResult: " + bWantsResult);
			return false;
		}

		return Evaluator.Get().EvaluateJS(RequestId, bWantsResult, EvalSource);
	}

	/**
	 * Builds a call to resolveBridgePromise and passes argumentsString in as raw JavaScript, so it
	 * must be a valid expression.
	 */
	public boolean InvokeJavascriptCallback(String argumentsString, long callbackId, boolean isSuccess)
	{
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.InvokeJavascriptCallback, CallbackId: "+ callbackId +", IsSuccess: " + isSuccess + ", ArgumentsString: " + EOSLog.Redact(argumentsString));
		if (WebView == null)
		{
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.InvokeJavascriptCallback (No WebView), CallbackId: "+ callbackId);
			return false;
		}

		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("callbackId", callbackId);
			jsonObject.put("isSuccess", isSuccess);
			StringBuilder evalSource = new StringBuilder();
			evalSource.append("window.__eos_detail__.resolveBridgePromise( ").
					append(jsonObject);
			// Removes the closing brace of the serialized JSON so an arguments field can be
			// appended. For example, callbackId 7, isSuccess true and argumentsString [1] give
			// resolveBridgePromise( {"callbackId":7,"isSuccess":true,"arguments":[1]}).
			evalSource.deleteCharAt(evalSource.length() - 1);
			evalSource.append(",\"arguments\":")
					.append(argumentsString).append("}")
					.append(")");

			// Request id -1 with no result wanted, since the reply goes through the JavaScript
			// promise instead.
			return Evaluator.Get().EvaluateJS(-1, false, evalSource.toString());
		}
		catch (JSONException e)
		{
			EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.InvokeJavascriptCallback, JSONObject error: " + EOSLog.Redact(e.toString()));

			e.printStackTrace();
			return false;
		}
	}

	public void SetDisplaySettings(EOSOverlayWebviewDisplaySettings settings)
	{
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.SetDisplaySettings: " + settings);
		// Stored at once so GetDisplaySettings shows the new value before the UI task runs.
		DisplaySettings.set(settings);
		FutureTask<Boolean> DisplaySettingsTask = new FutureTask<>(() -> {
			if (WebView == null)
			{
				EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.SetDisplaySettings (No WebView)");
				return false;
			}

			SetVisibility(WebView, settings.bIsVisible);

			if (settings.bIsVisible)
			{
				WebView.bringToFront();
				if(CloseButton != null)
				{
					CloseButton.bringToFront();
				}
			}
			// The close button goes 0.1 above the WebView's elevation so it stays on top at any
			// ZIndex.
			ViewCompat.setElevation(WebView, settings.ZIndex);
			if(CloseButton != null)
			{
				// Elevate the close button to be in front
				ViewCompat.setElevation(CloseButton, settings.ZIndex + 0.1f);
			}

			return WebView.SetDisplaySettings(settings);
		});

		// The task runs on the UI thread, and its Boolean result is never read.
		EOSSDK.GetActivity().runOnUiThread(DisplaySettingsTask);
	}

	public EOSOverlayWebviewDisplaySettings GetDisplaySettings()
	{
		return DisplaySettings.get();
	}

	public void onPageStarted(String url)
	{
		// Scripts sent during navigation are queued until this page's host is checked.
		Evaluator.Defer();
		String targetHost = Uri.parse(url).getHost();

		// When the host cannot be parsed, the evaluator stays deferred and queued scripts stay
		// queued.
		if (targetHost == null)
		{
			EOSLog.Overlay.Warning("Unable to parse host from URL: " + url);
			return;
		}

		// validDomains contains the domains that the web view will allow, if we find one that matches, we will enable web view communication
		boolean found = false;
		for (String domain : EOSOverlay.GetValidDomains()) {
			// Matches the exact host or a subdomain of it. For example, example.com matches
			// a.example.com, because the suffix checked is .example.com, but it does not match
			// badexample.com. Empty entries are skipped.
			if(domain.isEmpty() == false && (targetHost.equals(domain) || targetHost.endsWith(domain.startsWith(".") ? domain : "." + domain))) {
				found = true;
				break;
			}
		}
		if (found) {
			// set target to our forward evaluator
			Evaluator.Forward();
		} else {
			EOSLog.Overlay.Warning("Skipping JS Evaluation for domain: " + targetHost);
		}

		// On an allowed host this runs the queue in order. Otherwise the deferred evaluator's
		// default EvaluatePending does nothing, and the scripts stay queued.
		Evaluator.Get().EvaluatePending();
	}

	public void onPageFinished()
	{
		if (LoadingBar != null)
		{
			LoadingBar.hideLoadingBar();
		}
	}

	public void onRenderProcessGone()
	{
		EndWebview(true);
	}

	public boolean IsEnded()
	{
		return WebView == null;
	}

	/**
	 * Returns NaN after the browser has ended.
	 */
	public float GetDPIScale() {
		if (WebView == null) {
			EOSLog.Overlay.Error("Failed to get DPI scale");
			return Float.NaN;
		}
		return WebView.GetDensity();
	}
}
