/*
 * Plain mutable holder of how an overlay is shown, with every field listed by toString for log
 * lines.
 */
package com.evrivel.mobile.eossdk;

// Filled by the native side.

public class EOSOverlayWebviewDisplaySettings
{
	public boolean bIsVisible;
	public boolean bHasCloseButton;
	public boolean bHasDarkenedBackground;
	public boolean bUseSafeArea;
	public float ZIndex;

	public EOSOverlayWebviewDisplaySettings()
	{
	}

	@Override
	public String toString()
	{
		return "bIsVisible: " + bIsVisible + ", bHasCloseButton: " + bHasCloseButton + ", bHasDarkenedBackground: " + bHasDarkenedBackground
				+ ", bUseSafeArea: " + bUseSafeArea + ", ZIndex: " + ZIndex;
	}
}
