/*
 * Timer task started by surfaceChanged that carries the holder and scanner to the UI thread, where
 * SurfaceSetupRunnable decides whether to open the camera.
 */
package com.solvilio.eldanex.sdk;

import android.view.SurfaceHolder;

import java.util.TimerTask;

class SurfaceSetupTask extends TimerTask {

    final SurfaceHolder holder;
    final BarcodeScannerView scanner;

    SurfaceSetupTask(BarcodeScannerView scanner, SurfaceHolder holder) {
        super();
        this.scanner = scanner;
        this.holder = holder;
    }

    @Override
    public void run() {
        BarcodeScannerView.hostActivity.runOnUiThread(new SurfaceSetupRunnable(this));
    }

}
