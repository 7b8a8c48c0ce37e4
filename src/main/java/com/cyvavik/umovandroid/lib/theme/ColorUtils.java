/*
 * Adjusts colours packed as 32-bit ARGB integers, either by shifting each RGB channel by a clamped
 * offset or by replacing the alpha byte.
 */
package com.cyvavik.umovandroid.lib.theme;

public class ColorUtils {

	// brightness is added to each RGB channel of color and clamped to 0..255; alpha is taken from color
	public static int addBrightnessToColor(int brightness, int color) {
		int red = addBrightnessToColorComponent(brightness, (color & 0x00FF0000) >> 16);
		int green = addBrightnessToColorComponent(brightness, (color & 0x0000FF00) >> 8);
		int blue = addBrightnessToColorComponent(brightness, color & 0x000000FF);
		// The signed shift sign-extends alpha values of 128 and above, but shifting left by 24
		// again discards those bits, so alpha returns unchanged.
		int alpha = (color & 0xFF000000) >> 24;
		
		return (alpha<<24) | (red<<16) | (green<<8) | (blue);
	}
	


	private static int addBrightnessToColorComponent(int brightness, int colorComponent) {
		// For example, brightness 40 on channel 230 gives 270, clamped to 255, and -50 on 30 gives
		// 0.
		int resp = brightness + colorComponent;
		
		if (resp > 255)
			resp = 255;
		
		if (resp < 0)
			resp = 0;
		
		return resp;
	}

	public static int setAlphaChannelToColor(int alphaChannel, int color) {
		// Only the low 8 bits of alphaChannel survive the shift into the top byte.
		int resp = (alphaChannel<<24) | (color & 0x00FFFFFF);
		return resp;
	}
	
}
