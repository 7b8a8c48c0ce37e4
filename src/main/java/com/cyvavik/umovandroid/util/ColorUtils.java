package com.cyvavik.umovandroid.util;

public class ColorUtils {
    /**
     * Adds a value to each RGB component of the input color, clamping every
     * component to the range 0..255. The alpha channel is kept unchanged.
     *
     * @param brightness value added to each component. Use negative value to decrement brightness
     * @param color      color used as input
     * @return the output color
     */
    public static int addBrightnessToColor(int brightness, int color) {
        // The arithmetic shift keeps the sign, so for an opaque color (alpha 0xFF) a is -1.
        // Shifting it back left by 24 in the return still gives 0xFF000000, so alpha is kept.
        int a = (0xFF000000 & color) >> 24;
        int r = (0x00FF0000 & color) >> 16;
        int g = (0x0000FF00 & color) >> 8;
        int b = (0x000000FF & color);


        r = addBrightnessToColorComponent(brightness, r);

        g = addBrightnessToColorComponent(brightness, g);

        b = addBrightnessToColorComponent(brightness, b);

        // Every component is clamped to 0..255, so the OR cannot spill into a neighbouring byte.
        return a << 24 | r << 16 | g << 8 | b;

    }

    private static int addBrightnessToColorComponent(int brightness, int colorComponent) {
        int correctColorComponent;
        colorComponent = colorComponent + brightness;
        // clamp the result to 0..255
        correctColorComponent = colorComponent > 255 ? 255 : colorComponent;
        correctColorComponent = correctColorComponent < 0 ? 0 : correctColorComponent;
        return correctColorComponent;
    }

    /**
     * Only the low 8 bits of alpha should be set. A larger value shifted left by 24 loses its
     * higher bits off the top of the int.
     */
    public static int setAlphaChannelToColor(int alpha, int color){
        return alpha << 24 | (color & 0x00FFFFFF);
    }
}
