/*
 * Clears or sets WebView cookies through the shared CookieManager, and each path reports through
 * the callback given.
 */
package com.evrivel.mobile.eossdk;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.List;

public class EOSCookies
{
	public static void RemoveAllCookies(ValueCallback<Boolean> callback)
	{
		if (CookieManager.getInstance().hasCookies())
		{
			CookieManager.getInstance().removeAllCookies(callback);
		}
		else
		{
			callback.onReceiveValue(true);
		}
	}

	/**
	 * Sets one header at a time and moves on only from the success callback. With three headers,
	 * setCookie runs three times in a row; the callback gets true after the last one, or false at
	 * the first failure, and later headers are skipped. An empty list reports true at once.
	 */
	public static void SetCookies(String url, List<String> cookieHeaders, ValueCallback<Boolean> callback)
	{
		if (!cookieHeaders.isEmpty())
		{
			final String cookieHeader = cookieHeaders.get(0);
			CookieManager.getInstance().setCookie(url, cookieHeader, success ->
			{
				if (success)
				{
					// Recurse
					EOSCookies.SetCookies(url, cookieHeaders.subList(1, cookieHeaders.size()), callback);
				}
				else
				{
					callback.onReceiveValue(false);
				}
			});
		}
		else
		{
			callback.onReceiveValue(true);
		}
	}
}
