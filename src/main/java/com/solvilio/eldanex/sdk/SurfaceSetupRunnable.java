/*
 * On the UI thread, calls openCamera only while surfaceReady is false, setting the flag first so
 * repeated surface changes open the camera once.
 */
package com.solvilio.eldanex.sdk;

class SurfaceSetupRunnable implements Runnable {

    private final SurfaceSetupTask setupTask;

    SurfaceSetupRunnable(SurfaceSetupTask setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public void run() {

        if (!this.setupTask.scanner.surfaceReady) {
            this.setupTask.scanner.surfaceReady = true;
            this.setupTask.scanner.openCamera(this.setupTask.holder);
        }
    }

}
