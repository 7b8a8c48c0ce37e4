/*
 * Finishes the preview setup on the UI thread after PreviewLayoutTask's delay: it rescales the
 * scanning rectangles, scrolls scrollView so the oversized preview is centered, and shows or hides
 * the full-preview overlay image depending on viewMode. In viewMode 1 it calls c_2.i() and, unless
 * scanning is STOPPED with keepCameraRunning set, hands the surface and any CMB layout to c_2.
 * previewContainer becomes visible only at the end.
 */
package com.solvilio.eldanex.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ScrollRunnable implements Runnable {

    private final ScrollTask scrollTask;

    ScrollRunnable(ScrollTask scrollTask) {
        this.scrollTask = scrollTask;
    }

    @Override
    public void run() {

        // Skips everything when release() has nulled rootLayout during the delay.
        if (this.scrollTask.layoutTask.scanner.rootLayout == null) {
            return;
        }

        // Rectangles are recomputed from the view sizes PreviewLayoutTask assigned.
        this.scrollTask.layoutTask.scanner.updateScanningRects();

        // Example: a 2340 preview in a 1500 container scrolls by 420, the same offset
        // PreviewLayoutTask added to the control margins.
        this.scrollTask.layoutTask.scanner.scrollView.scrollTo(
                (int) (this.scrollTask.floatWidth / 2f - this.scrollTask.measuredWidth / 2),
                (int) (this.scrollTask.floatHeight / 2f - this.scrollTask.measuredHeight / 2));

        if (BarcodeScannerView.viewMode == 2) {

            // The overlay image is created once and reused; teardownPreview removes it from
            // previewContainer in viewMode 2.
            if (this.scrollTask.layoutTask.scanner.overlayImage == null) {

                this.scrollTask.layoutTask.scanner.overlayImage = new ImageView(BarcodeScannerView.hostActivity);
                this.scrollTask.layoutTask.scanner.overlayImage
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                this.scrollTask.layoutTask.scanner.overlayImage
                        .setImageResource(BarcodeScannerView.hostActivity.getResources()
                                .getIdentifier("overlay_mw", "drawable",
                                        BarcodeScannerView.hostActivity.getPackageName()));
                this.scrollTask.layoutTask.scanner.previewContainer
                        .addView(this.scrollTask.layoutTask.scanner.overlayImage);
            }

            // frameWidth and frameHeight equal the preview size, so the image covers the whole
            // preview with a top margin of about 0.
            RelativeLayout.LayoutParams lpOverlay = new RelativeLayout.LayoutParams(
                    Math.round(this.scrollTask.frameWidth), Math.round(this.scrollTask.frameHeight));
            lpOverlay.topMargin =
                    Math.round((this.scrollTask.floatHeight / 2f) - ((this.scrollTask.frameHeight) / 2));
            lpOverlay.width = Math.round(this.scrollTask.frameWidth);
            lpOverlay.height = Math.round(this.scrollTask.frameHeight);

            lpOverlay.topMargin =
                    Math.round((this.scrollTask.floatHeight / 2f) - ((this.scrollTask.frameHeight) / 2));
            this.scrollTask.layoutTask.scanner.overlayImage
                    .setLayoutParams(lpOverlay);
            this.scrollTask.layoutTask.scanner.overlayImage.setVisibility(View.VISIBLE);
        } else {
            if (this.scrollTask.layoutTask.scanner.overlayImage != null) {
                this.scrollTask.layoutTask.scanner.overlayImage
                        .setVisibility(View.GONE);
            }
        }

        if (BarcodeScannerView.viewMode == 1) {
            com.manateeworks.c_2.i();
            if (!(BarcodeScannerView.scanState == BarcodeScannerView.ScanState.STOPPED && BarcodeScannerView.keepCameraRunning)) {
                com.manateeworks.c_2.a(BarcodeScannerView.hostActivity,
                        this.scrollTask.layoutTask.scanner.surfaceView);
                if (com.manateeworks.c_2.k == com.manateeworks.c_2.e_2.OM_CMB && this.scrollTask.layoutTask.scanner.partialViewLayout != null) {
                    com.manateeworks.c_2.a(BarcodeScannerView.appContext, this.scrollTask.layoutTask.scanner.partialViewLayout, this.scrollTask.layoutTask.scanner.connector.useDialog);
                }
                com.manateeworks.c_2.a(BarcodeScannerView.hostActivity, false);
            }
        }
        this.scrollTask.layoutTask.scanner.rootLayout.requestLayout();
        this.scrollTask.layoutTask.scanner.previewContainer.setVisibility(View.VISIBLE);

    }
}
