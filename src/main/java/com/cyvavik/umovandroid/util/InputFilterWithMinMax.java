package com.cyvavik.umovandroid.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterWithMinMax implements InputFilter {

    private int min;
    private int max;

    public InputFilterWithMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Returning null keeps the edit and "" rejects it. The existing text followed by the new
     * characters must parse as an int within range. Non-numeric or overflowing input is rejected.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            final int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        }
        catch (NumberFormatException nfe) { }

        return "";
    }

    /**
     * Bounds may be given in either order.
     */
    private boolean isInRange(int bound1, int bound2, int value) {
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }
}
