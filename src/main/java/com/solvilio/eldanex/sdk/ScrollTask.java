/*
 * Timer task that carries PreviewLayoutTask's geometry to the UI thread, where ScrollRunnable uses
 * it; floatWidth and floatHeight are the preview size, measuredWidth and measuredHeight the
 * container size, and frameWidth and frameHeight the same preview size as integers.
 */
package com.solvilio.eldanex.sdk;

import java.util.TimerTask;

class ScrollTask extends TimerTask {

    public final PreviewLayoutTask layoutTask;
    public final float floatWidth;
    public final double measuredWidth;
    public final float floatHeight;
    public final double measuredHeight;
    public final int frameWidth;
    public final int frameHeight;

    ScrollTask(PreviewLayoutTask layoutTask, float floatWidth, double measuredWidth, float floatHeight,
               double measuredHeight, int frameWidth, int frameHeight) {
        super();
        this.layoutTask = layoutTask;
        this.floatWidth = floatWidth;
        this.measuredWidth = measuredWidth;
        this.floatHeight = floatHeight;
        this.measuredHeight = measuredHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public void run() {
        BarcodeScannerView.hostActivity.runOnUiThread(new ScrollRunnable(this));
    }

}
