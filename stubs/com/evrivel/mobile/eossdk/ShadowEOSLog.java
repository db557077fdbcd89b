// Stand-in for the native library behind EOSLog's native method, as a Robolectric shadow.
// The host's library is not here; redaction stays on.
package com.evrivel.mobile.eossdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EOSLog.class)
public class ShadowEOSLog
{
	@Implementation
	public static boolean IsIncludeRedactEnabled()
	{
		return false;
	}
}
