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
     * Returning null keeps the edit and "" rejects it. The text as it would be after the edit
     * must be empty or parse as an int within range. Non-numeric or overflowing input is rejected.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            final String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (result.isEmpty())
                return null;
            final int input = Integer.parseInt(result);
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
