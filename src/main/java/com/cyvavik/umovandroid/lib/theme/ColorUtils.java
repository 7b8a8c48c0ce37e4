package com.cyvavik.umovandroid.lib.theme;

public class ColorUtils {

	// Each RGB channel of brightness is added to color and clamped to 0..255; alpha is taken from brightness
	public static int addBrightnessToColor(int color, int brightness) {
		// Every channel is clamped together with the whole color value, not with that channel of
		// it.
		int red = addBrightnessToColorComponent(color, (brightness & 0x00FF0000) >> 16);
		int green = addBrightnessToColorComponent(color, (brightness & 0x0000FF00) >> 8);
		int blue = addBrightnessToColorComponent(color, brightness & 0x000000FF);
		// The arithmetic shift sign-extends, which the shift back by 24 then discards.
		int alpha = (brightness & 0xFF000000) >> 24;
		
		return (alpha<<24) | (red<<16) | (green<<8) | (blue);
	}
	


	private static int addBrightnessToColorComponent(int color, int brightness) {
		int resp = color + brightness;
		
		if (resp > 255)
			resp = 255;
		
		if (resp < 0)
			resp = 0;
		
		return resp;
	}

	/**
	 * Only the low 8 bits of alphaChannel survive the shift into the top byte.
	 */
	public static int setAlphaChannelToColor(int alphaChannel, int color) {
		int resp = (alphaChannel<<24) | (color & 0x00FFFFFF);
		return resp;
	}
	
}
