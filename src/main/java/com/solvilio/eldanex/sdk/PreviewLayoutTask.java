/*
 * Sizes the scanner's views so the camera preview keeps the display's aspect ratio while covering
 * the container, then places the controls relative to the visible part. scrollView gets the
 * container's measured size, while previewContainer and surfaceView get the larger covering size,
 * so part of the preview overflows the scroll view. Button and overlay margins add half that
 * overflow, which ScrollRunnable later scrolls past, so the controls land inside the visible
 * window. It then hides previewContainer and hands the geometry to a ScrollTask that runs 300 ms
 * later.
 */
package com.solvilio.eldanex.sdk;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Timer;

@SuppressWarnings("deprecation")
class PreviewLayoutTask implements Runnable {

    /**
     * Read for its view fields; the task does nothing once rootLayout is null, as after release().
     */
    final BarcodeScannerView scanner;

    PreviewLayoutTask(BarcodeScannerView view) {
        this.scanner = view;
    }

    @Override
    public void run() {

        if (this.scanner.rootLayout == null) {
            return;
        }

        int screenWidth = BarcodeScannerView.hostActivity
                .findViewById(android.R.id.content).getWidth();
        int screenHeight = BarcodeScannerView.hostActivity
                .findViewById(android.R.id.content).getHeight();

        Display display = ((WindowManager) BarcodeScannerView.hostActivity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // scale the preview to the screen's aspect ratio so that it covers the container
        int intWidth;
        int intHeight;
        double measuredWidth = this.scanner.containerView
                .getMeasuredWidth();
        double measuredHeight = this.scanner.containerView
                .getMeasuredHeight();
        // Example: a 1080 by 1500 container on a 1080 by 2340 display gives a ratio near 2.17 and
        // a scaled height of 2340, which covers 1500, so the preview is 1080 by 2340; a 1080 by
        // 2500 container takes the else branch and gets about 1154 by 2500.
        double sizeRatio = (float) size.y / size.x;
        double scaledHeight = measuredWidth * sizeRatio;

        if (scaledHeight >= measuredHeight) {
            intHeight = (int) Math.round(scaledHeight);
            intWidth = (int) Math.round(measuredWidth);
        } else {
            intWidth = (int) Math.round(measuredHeight / sizeRatio);
            intHeight = (int) Math.round(measuredHeight);
        }
        float floatHeight = intHeight;
        float floatWidth = intWidth;

        RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(
                (int) Math.round(measuredWidth), (int) Math.round(measuredHeight));
        this.scanner.scrollView.setLayoutParams(scrollLp);

        FrameLayout.LayoutParams previewLp = new FrameLayout.LayoutParams(
                Math.round(floatWidth), Math.round(floatHeight));
        this.scanner.previewContainer.setLayoutParams(previewLp);
        RelativeLayout.LayoutParams surfaceLp = new RelativeLayout.LayoutParams(
                Math.round(floatWidth), Math.round(floatHeight));

        this.scanner.surfaceView.setLayoutParams(surfaceLp);

        if (com.manateeworks.c_2.k == com.manateeworks.c_2.e_2.OM_LEGACY) {
            if (BarcodeScannerView.showFlashButton) {
                int margin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6, BarcodeScannerView.hostActivity
                                .getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) this.scanner.flashButton
                        .getLayoutParams();
                // Example: a 2340 preview in a 1500 container has an overflow half of 420, so the
                // button sits 6 dp below the top of the visible area once ScrollRunnable scrolls
                // by 420.
                buttonLP.topMargin = (int) ((floatHeight / 2) - (measuredHeight / 2))
                        + margin;
                buttonLP.rightMargin = (int) ((floatWidth / 2) - (measuredWidth / 2))
                        + margin;
                this.scanner.flashButton.setLayoutParams(buttonLP);
            }
            if (BarcodeScannerView.showZoomButton) {
                RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) this.scanner.zoomButton
                        .getLayoutParams();
                int margin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6, BarcodeScannerView.hostActivity
                                .getResources().getDisplayMetrics());
                buttonLP.topMargin = (int) ((floatHeight / 2) - (measuredHeight / 2))
                        + margin;
                buttonLP.leftMargin = (int) (floatWidth / 2 - (measuredWidth / 2))
                        + margin;
                this.scanner.zoomButton.setLayoutParams(buttonLP);
            }
        } else { // OM_CMB
            if (this.scanner.partialViewLayout != null) {
                RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) this.scanner.partialViewLayout
                        .getLayoutParams();
                // In CMB mode the inflated layout takes the visible area's size and is centered in
                // previewContainer, whose center ScrollRunnable scrolls into view.
                buttonLP.height = (int) measuredHeight;
                buttonLP.width = (int) measuredWidth;
                buttonLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.scanner.partialViewLayout.setLayoutParams(buttonLP);
            }
        }


        if (this.scanner.overlayLayout != null) {
            RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) this.scanner.overlayLayout
                    .getLayoutParams();
            int margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6, BarcodeScannerView.hostActivity
                            .getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 80, BarcodeScannerView.appContext
                            .getResources().getDisplayMetrics());
            // Overflow half plus measuredHeight minus 80 dp, plus the 6 dp margin, puts the
            // overlay's top 74 dp above the bottom of the visible area.
            buttonLP.topMargin = (int) ((floatHeight / 2) - (measuredHeight / 2)
                    + margin + measuredHeight - height);
            this.scanner.overlayLayout
                    .setLayoutParams(buttonLP);
        }

        // Hidden until ScrollRunnable has scrolled and shows it again; intWidth and intHeight
        // travel along as the frame size for the overlay image.
        this.scanner.previewContainer.setVisibility(View.INVISIBLE);
        new Timer().schedule(new ScrollTask(this, floatWidth, measuredWidth, floatHeight, measuredHeight, intWidth, intHeight), 300);

    }
}
