/*
 * Value key that pairs two longs so one overlay browser can be found in maps; equality and hash
 * use both fields, and the string form passes both through EOSLog.RedactInt.
 */
package com.evrivel.mobile.eossdk;

public final class EOSOverlayId
{
	public final long InstanceId;
	public final long BrowserId;

	public EOSOverlayId(long instanceId, long browserId)
	{
		InstanceId = instanceId;
		BrowserId = browserId;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof EOSOverlayId))
		{
			return false;
		}
		EOSOverlayId id = (EOSOverlayId) other;
		return InstanceId == id.InstanceId && BrowserId == id.BrowserId;
	}

	@Override
	public int hashCode()
	{
		// Example: (7, 9) hashes to 7 * 31 + 9 = 226, since Long.hashCode of a small positive long
		// is the value itself.
		return Long.hashCode(InstanceId) * 31 + Long.hashCode(BrowserId);
	}

	@Override
	public String toString()
	{
		return "[" + EOSLog.RedactInt(InstanceId) + ":" + EOSLog.RedactInt(BrowserId) + "]";
	}
}
