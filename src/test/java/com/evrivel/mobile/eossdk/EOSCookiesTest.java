/*
 * Robolectric tests of EOSCookies against the shadow cookie manager: setting headers with one
 * overall result, stopping at a refused header, and removing all cookies. Each test collects
 * callback results in Results, and teardown resets the shadow's cookies.
 */
package com.evrivel.mobile.eossdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EOSCookiesTest
{
	private static final String URL = "https://login.example.com/";
	private final List<Boolean> Results = new ArrayList<>();

	@Test
	public void SetCookiesSetsEachHeaderAndReportsTrue()
	{
		EOSCookies.SetCookies(URL, Arrays.asList("a=1", "b=2"), Results::add);
		assertEquals(Collections.singletonList(true), Results);
		assertEquals("a=1; b=2", CookieManager.getInstance().getCookie(URL));

		// An empty list still calls back once, with true.
		EOSCookies.SetCookies(URL, Collections.emptyList(), Results::add);
		assertEquals(Arrays.asList(true, true), Results);
	}

	@After
	public void TearDown()
	{
		ShadowCookieManager.resetCookies();
	}

	@Test
	public void SetCookiesStopsAtTheFirstFailure()
	{
		// A cookie manager that refuses the header "bad".
		ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager()
		{
			@Override
			public void setCookie(String url, String value, ValueCallback<Boolean> callback)
			{
				if (value.equals("bad"))
				{
					callback.onReceiveValue(false);
					return;
				}
				super.setCookie(url, value, callback);
			}
		});
		EOSCookies.SetCookies(URL, Arrays.asList("a=1", "bad", "c=3"), Results::add);
		// Only one false arrives and c=3 is never set, since setting stops at bad while a=1 stays.
		assertEquals(Collections.singletonList(false), Results);
		assertEquals("a=1", CookieManager.getInstance().getCookie(URL));
	}

	@Test
	public void RemoveAllCookiesClearsThemAndAnswersAtOnceWhenNone()
	{
		CookieManager.getInstance().setCookie(URL, "a=1");
		EOSCookies.RemoveAllCookies(Results::add);
		assertFalse(CookieManager.getInstance().hasCookies());

		// With nothing left to remove, the second call still reports, and reports true.
		EOSCookies.RemoveAllCookies(Results::add);
		assertEquals(2, Results.size());
		assertTrue(Results.get(1));
	}
}
