/*
 * Builds a camera preview inside a host ViewGroup, feeds its frames to the BarcodeScanner decoder
 * on worker threads and reports decoded results to connector.onBarcodeResult. setupViews assembles
 * containerView, rootLayout, scrollView, previewContainer and surfaceView; surfaceChanged then
 * leads, through SurfaceSetupTask, to openCamera, which creates the shared resultHandler whose
 * messages drive decodeFrame, the autofocus loop and handleResult. Most state is static and shared
 * by every instance: scanState gates decoding, and the activeDecodeThreads counter and
 * claimResult, both under the class lock, cap running decodes at maxDecodeThreads and let only one
 * of them deliver a result per PREVIEW period. teardownPreview, reached from stop() or from any
 * activity pause, detaches the views and clears resultHandler so the next setup starts from a
 * fresh view tree. scanImage offers a synchronous path for a single encoded image.
 */
package com.solvilio.eldanex.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.MWParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Implements SurfaceHolder.Callback so that surfaceChanged can start the camera once the preview
 * surface has a size; the instance registers itself on surfaceView's holder at the end of
 * setupViews.
 */
class BarcodeScannerView implements SurfaceHolder.Callback {
    /**
     * hostActivity and appContext both hold the context passed to the newest constructor; being
     * static, a second instance replaces them for all code, including PreviewLayoutTask and
     * ScrollRunnable, which read them directly.
     */
    static Activity hostActivity;
    public CameraConnector connector;
    public CommandTable commandTable;
    static Context appContext;
    /**
     * When true and scanState is STOPPED, ScrollRunnable skips handing the surface to c_2, and
     * setPreviewActive(false) calls c_2.i() if c_2.m is set.
     */
    static boolean keepCameraRunning = true;
    public static boolean highResolution = false;
    public static boolean showFlashButton = true;
    public static boolean showZoomButton = true;
    /**
     * Only values 1 and 2 are tested: 1 routes the stop and show steps through c_2, 2 shows the
     * overlay_mw image sized to the preview in ScrollRunnable.
     */
    static int viewMode = 1;
    static Boolean cameraFlipped = false;
    /**
     * -1 means not yet queried; the first of applyZoom, updateZoomRange or openCamera to run
     * stores b_2.i().c() here, and later calls reuse it.
     */
    static int maxZoom = -1;
    public static int frameRotation;
    private static int parserType = 0;
    /**
     * Caller-supplied zoom levels; applyZoom uses them only when both are non-zero, otherwise it
     * falls back to 150 and 300.
     */
    public static int minZoomSetting = 0;
    public static int maxZoomSetting = 0;
    public static int zoomStep = 0; // 0 for 1x, 1 for midZoom, 2 for maxZoom
    public static int zoomNear = 150; // midZoom
    public static int zoomFar = 300; // maxZoom
    public static boolean flashOn = false; // false for OFF, true for ON
    /**
     * Number of decode threads started by decodeFrame and not yet finished; read and written only
     * inside the synchronized static helpers below.
     */
    private static int activeDecodeThreads = 0;
    /**
     * One rectangle instance passed with every code type in configureScanner.
     */
    private static final Rect scanRect = new Rect(2, 2, 96, 96);
    public static int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Starts at the core count; decodeFrame lowers any larger value back to cpuCount before each
     * frame, so raising it above the core count has no effect.
     */
    public static int maxDecodeThreads = BarcodeScannerView.cpuCount;
    public enum ScanState {
        STOPPED, PREVIEW, DECODING
    }
    /**
     * STOPPED refuses new decode threads and makes running ones discard their output; openCamera
     * copies initialState into it, setPreviewActive(true) and readMode 5 set PREVIEW, and
     * claimResult, teardownPreview and the result message set STOPPED.
     */
    static ScanState scanState;
    /**
     * The chained assignment sets both fields to STOPPED when the class loads; the constructor
     * resets initialState, so a value changed before construction does not survive it.
     */
    public static ScanState initialState = BarcodeScannerView.scanState =
            ScanState.STOPPED;
    /**
     * Per-code scanning rectangles as first read from BarcodeScanner, in codeNames order;
     * updateScanningRects writes these back before rescaling so repeated calls do not compound the
     * scale and offset.
     */
    private static ArrayList<RectF> scanningRects;

    /**
     * Shared by every instance and created once by openCamera; teardownPreview clears it, so the
     * next openCamera builds a new one.
     */
    private static Handler resultHandler;

    /**
     * Set by SurfaceSetupRunnable before it opens the camera and cleared in surfaceDestroyed, so
     * only the first surfaceChanged after a new surface opens the camera.
     */
    boolean surfaceReady;

    RelativeLayout rootLayout;

    RelativeLayout previewContainer;
    SurfaceView surfaceView;
    ScrollView scrollView;
    ViewGroup containerView;
    RelativeLayout overlayLayout;
    ImageView overlayImage;
    RelativeLayout partialViewLayout;
    ImageButton zoomButton;
    ImageButton flashButton;
    ImageButton extraButton;

    /**
     * Newest raw frame seen, whether decoded or not, with its size; getLastFrameBitmap renders it.
     */
    private static byte[] lastFrame = null;
    public static int lastFrameRotation = 0;
    private static int lastFrameWidth = 0;
    private static int lastFrameHeight = 0;
    /**
     * Copy of the frame that produced the last delivered result; getBestFrameBitmap prefers it
     * over lastFrame.
     */
    private static byte[] lastDecodedFrame = null;
    private static int lastDecodedWidth = 0;
    private static int lastDecodedHeight = 0;

    private ProgressBar progressBar;
    private ProgressBar loadingSpinner;
    private Handler progressHandler;

    /**
     * Upper bound in pixels for either side of the grayscale image convertToGrayscale builds from
     * a still image.
     */
    private int maxPreviewSize = 1280;

    /**
     * Registered on the Application, so onActivityPaused fires for every activity of the app, not
     * only hostActivity; the constructor registers it and release() unregisters it.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ((Activity) appContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runnable is already on the UI thread, so stop()'s own
                            // runOnUiThread runs teardownPreview at once and the teardown
                            // completes before b_2.i().a() is called.
                            stop();
                            com.manateeworks.b_2.i().a();
                        }
                    });
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {
                }
            };

    /**
     * context must be an Activity, since it is cast to one here and later; commandTable is stored
     * before configureScanner because that method calls commandTable.applySettings.
     */
    public BarcodeScannerView(Context context, ViewGroup viewGroup,
                              CommandTable commandTable) {
        hostActivity = (Activity) context;
        appContext = context;
        setContainerView(viewGroup);
        this.commandTable = commandTable;
        initialized = true;
        configureScanner();
        // Reset on every construction, so openCamera starts this instance with scanning STOPPED
        // until setPreviewActive(true), unless initialState is changed after construction.
        initialState = ScanState.STOPPED;

        ((Activity) appContext).getApplication()
                .registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Removes the pending countdown step and drops the handler; when no countdown exists
     * progressHandler is null and the resulting exception is swallowed, so a second call has no
     * effect.
     */
    private void stopProgressTimer() {
        try {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Milliseconds counted so far by progressRunnable; showProgress resets it to 0 before each
     * countdown.
     */
    int elapsedProgress = 0;
    // counts the progress bar down in 250 ms steps
    Runnable progressRunnable = new Runnable() {
        // Example with showProgress(1000): the first step runs at once and shows 750, then 500 and
        // 250 follow at 250 ms intervals, and the step that reaches 1000 shows 0 and stops the
        // timer.
        public void run() {
            elapsedProgress += 250;
            progressBar.setProgress(progressBar.getMax() - elapsedProgress);
            if (elapsedProgress >= progressBar.getMax()) {
                stopProgressTimer();
            } else {
                progressHandler.postDelayed(progressRunnable, 250);
            }
        }
    };

    /**
     * Set true by the constructor; resume() builds views only when it is true.
     */
    private boolean initialized = false;
    /**
     * Set by the first onCameraMessage call and never cleared in this class, so only that first
     * message is recorded there.
     */
    private boolean messageReceived = false;

    /**
     * Runs once from the constructor; order matters because commandTable.applySettings(false) runs
     * after the sixteen per-type calls and before the parameter and result-type calls that follow
     * it.
     */
    public void configureScanner() {

        BarcodeScanner.MWBsetDirection(3);
        // enable needed code types
        BarcodeScanner.a(256, scanRect);
        BarcodeScanner.a(8, scanRect);
        BarcodeScanner.a(512, scanRect);
        BarcodeScanner.a(32, scanRect);
        BarcodeScanner.a(128, scanRect);
        BarcodeScanner.a(2, scanRect);
        BarcodeScanner.a(16, scanRect);
        BarcodeScanner.a(64, scanRect);
        BarcodeScanner.a(1, scanRect);
        BarcodeScanner.a(4, scanRect);
        BarcodeScanner.a(1024, scanRect);
        BarcodeScanner.a(2048, scanRect);
        BarcodeScanner.a(4096, scanRect);
        BarcodeScanner.a(8192, scanRect);
        BarcodeScanner.a(16384, scanRect);
        BarcodeScanner.a(32768, scanRect);

        commandTable.applySettings(false);

        BarcodeScanner.MWBsetParam(4, 16, 0);
        // Result type 2 is the value decodeFrame and handleResult test before parsing results
        // through BarcodeScanner.c_2.
        BarcodeScanner.MWBsetResultType(2);

    }

    /**
     * Rebuilds the preview through setupViews and reapplies the scanning rectangles; call it only
     * after the previous session was torn down, because setupViews re-adds views that must have no
     * parent.
     */
    public void resume() {

        if (initialized) {
            setupViews();

            updateScanningRects();

            if (rootLayout != null) {
                // The offset and scale test reads the fields, not updateScanningRects' locals of
                // the same name; with scaleX initialized to 10 it holds, so visibility follows the
                // scan-mode and previewFlag test.
                if (((CameraConnector.scanMode != 1 && CameraConnector.scanMode != 2)
                        || CameraConnector.previewFlag)
                        && (offsetX != 0 || offsetY != 0 || scaleX != 1 || scaleY != 1)) {
                    rootLayout.setVisibility(View.VISIBLE);
                } else {
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            }

        } else {

            stop();
            com.manateeworks.c_2.a(hostActivity, false);

        }

    }

    /**
     * Example: minZoomSetting 200, maxZoomSetting 500 and a device maxZoom of 400 give zoomNear
     * 200 and zoomFar 400; if either setting is 0, the defaults 150 and 300 are used without
     * clamping.
     */
    public void applyZoom() {

        if (minZoomSetting != 0 && maxZoomSetting != 0) {
            BarcodeScannerView.zoomNear = minZoomSetting;
            BarcodeScannerView.zoomFar = maxZoomSetting;
            if (BarcodeScannerView.maxZoom == -1) {
                BarcodeScannerView.maxZoom = com.manateeworks.b_2.i().c();
            }
            if (BarcodeScannerView.maxZoom < BarcodeScannerView.zoomFar) {
                BarcodeScannerView.zoomFar = BarcodeScannerView.maxZoom;
            }
            if (BarcodeScannerView.maxZoom < BarcodeScannerView.zoomNear) {
                BarcodeScannerView.zoomNear = BarcodeScannerView.maxZoom;
            }

        } else {
            BarcodeScannerView.zoomNear = 150;
            BarcodeScannerView.zoomFar = 300;
        }

        // Step 0 passes 100, the 1x value, then steps 1 and 2 pass zoomNear and zoomFar; only step
        // 2 shows the zoom_out icon, as the next cycleZoom tap returns to step 0, and any other
        // zoomStep changes nothing.
        switch (BarcodeScannerView.zoomStep) {
            case 0:
                com.manateeworks.b_2.i().a(100);
                if (zoomButton != null)
                    zoomButton.setImageResource(appContext.getResources()
                            .getIdentifier("zoom", "drawable",
                                    appContext.getPackageName()));
                break;
            case 1:
                com.manateeworks.b_2.i().a(BarcodeScannerView.zoomNear);
                if (zoomButton != null)
                    zoomButton.setImageResource(appContext.getResources()
                            .getIdentifier("zoom", "drawable",
                                    appContext.getPackageName()));
                break;
            case 2:
                com.manateeworks.b_2.i().a(BarcodeScannerView.zoomFar);
                if (zoomButton != null)
                    zoomButton.setImageResource(appContext.getResources()
                            .getIdentifier("zoom_out", "drawable",
                                    appContext.getPackageName()));
                break;
        }
    }

    /**
     * Everything runs on the UI thread; scanState becomes STOPPED first so in-flight decode
     * threads drop their results, and zoomStep returns to 1x for the next session.
     */
    private void teardownPreview() {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                scanState = ScanState.STOPPED;
                BarcodeScannerView.zoomStep = 0;
                // Repeats the b_2 call openCamera makes with resultHandler and message 1, here
                // with a fresh Handler that has no callback.
                com.manateeworks.b_2.i().b(new Handler(), 1);
                if (rootLayout != null) {
                    if (viewMode == 1) {
                        com.manateeworks.c_2.i();
                    } else {
                        if (previewContainer != null && viewMode == 2) {
                            previewContainer.removeView(overlayImage);
                        }
                    }
                    // previewContainer is detached from scrollView and rootLayout from its parent
                    // so the next setupViews can add the same objects again; rootLayout itself is
                    // kept and reused.
                    com.manateeworks.b_2.i().h();
                    previewContainer.removeAllViews();
                    scrollView.removeView(previewContainer);
                    rootLayout.removeAllViews();
                    if (rootLayout.getParent() != null) {
                        ((ViewGroup) rootLayout.getParent())
                                .removeView(rootLayout);
                    }
                    // Decode threads that start after this read a null handler and send nothing,
                    // and the next openCamera creates a new one.
                    BarcodeScannerView.resultHandler = null;

                    stopProgressTimer();
                }

            }
        });
    }

    /**
     * flashOn flips even when updateFlashButton then hides the button, so the stored value can
     * differ from what reached b_2.
     */
    private void toggleFlash() {
        BarcodeScannerView.flashOn = !BarcodeScannerView.flashOn;
        updateFlashButton();
    }

    /**
     * Cycles zoomStep 0, 1, 2, 0 and applies the new step at once.
     */
    private void cycleZoom() {
        BarcodeScannerView.zoomStep++;
        if (BarcodeScannerView.zoomStep > 2) {
            BarcodeScannerView.zoomStep = 0;
        }
        applyZoom();
    }

    /**
     * When b_2.i().d() returns true the icon follows flashOn and the value is passed to
     * b_2.i().a(boolean); otherwise only the button is hidden.
     */
    private void updateFlashButton() {
        if (com.manateeworks.b_2.i().d()) {
            if (flashButton != null) {
                if (BarcodeScannerView.flashOn) {
                    flashButton.setImageResource(hostActivity.getResources()
                            .getIdentifier("flashbuttonon", "drawable",
                                    hostActivity.getApplication().getPackageName()));
                } else {
                    flashButton.setImageResource(hostActivity.getResources()
                            .getIdentifier("flashbuttonoff", "drawable",
                                    hostActivity.getApplication().getPackageName()));
                }
                flashButton.postInvalidate();
            }
            com.manateeworks.b_2.i().a(BarcodeScannerView.flashOn);
        } else {
            if (flashButton != null) {
                flashButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike applyZoom, copies the settings even when they are 0 and sets no zoom on the camera;
     * clamping is skipped while maxZoom is still -1 after the query. Example: settings 0 and 0
     * leave zoomNear and zoomFar at 0.
     */
    public static void updateZoomRange() {
        BarcodeScannerView.zoomNear = BarcodeScannerView.minZoomSetting;
        BarcodeScannerView.zoomFar = BarcodeScannerView.maxZoomSetting;

        if (BarcodeScannerView.maxZoom == -1) {
            BarcodeScannerView.maxZoom = com.manateeworks.b_2.i().c();
        }
        if (BarcodeScannerView.maxZoom != -1) {
            if (BarcodeScannerView.maxZoom < BarcodeScannerView.zoomFar) {
                BarcodeScannerView.zoomFar = BarcodeScannerView.maxZoom;
            }
            if (BarcodeScannerView.maxZoom < BarcodeScannerView.zoomNear) {
                BarcodeScannerView.zoomNear = BarcodeScannerView.maxZoom;
            }
        }
    }

    /**
     * Compared only in resume(); nothing in this class assigns them after initialization.
     */
    private double offsetX = 0;
    private double offsetY = 0;
    private double scaleX = 10;
    private double scaleY = 10;

    /**
     * Called for every size or format change; the 1 ms Timer hop leads to SurfaceSetupRunnable on
     * the UI thread, which opens the camera only while surfaceReady is false.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

        new Timer().schedule(new SurfaceSetupTask(this, surfaceholder), 1);

    }

    /**
     * Clearing the flag lets the next surfaceChanged open the camera again on the new surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        surfaceReady = false;

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

    }

    /**
     * setupViews calls this from the UI thread, where runOnUiThread runs the task immediately, so
     * PreviewLayoutTask sets the layout params before previewContainer is added to scrollView.
     */
    private void schedulePreviewLayout() {
        hostActivity.runOnUiThread(new PreviewLayoutTask(this));
    }

    /**
     * Maps each code type's scanning rectangle, kept in percent, onto the part of the oversized
     * surface that scrollView shows. Example: a surface 1000 px wide in an 800 px scroll view
     * gives offsetX 0.1 and ratioX 0.8, so a left edge of 2 becomes (0.02 * 0.8 + 0.1) * 100 =
     * 11.6.
     */
    final void updateScanningRects() {

        if (rootLayout != null) {

            float offsetX = (surfaceView.getWidth() - scrollView
                    .getWidth()) / 2f / surfaceView.getWidth(); // center offset
            // percent
            float offsetY = (surfaceView.getHeight() - scrollView
                    .getHeight()) / 2f / surfaceView.getHeight();

            float ratioX = (scrollView.getWidth() / (float) surfaceView
                    .getWidth());
            float ratioY = (scrollView.getHeight() / (float) surfaceView
                    .getHeight());

            // When the surface is taller than wide, the factors swap, so the horizontal rectangle
            // values take the vertical offset and ratio.
            if (surfaceView.getWidth() < surfaceView.getHeight()) {
                float tmp = offsetX;
                offsetX = offsetY;
                offsetY = tmp;

                tmp = ratioX;
                ratioX = ratioY;
                ratioY = tmp;

            }

            // The same sixteen values as configureScanner, in a different order; indexes into
            // scanningRects follow this array, so the two must stay in step.
            int[] codeNames = {32, 256, 8, 512, 128, 2, 16, 64, 1, 4,
                    1024, 2048, 4096, 8192, 16384, 32768};

            // The first call caches the untransformed rectangles; every later call writes them
            // back first, so the scaling below always starts from the cached values.
            if (scanningRects == null) {
                scanningRects = new ArrayList<>();
                for (int i = 0; i < codeNames.length; i++) {
                    scanningRects.add(i, BarcodeScanner.a(codeNames[i]));
                }
            } else {
                for (int i = 0; i < codeNames.length; i++) {
                    BarcodeScanner.MWBsetScanningRect(codeNames[i],
                            scanningRects.get(i).left, scanningRects.get(i).top,
                            scanningRects.get(i).right, scanningRects.get(i).bottom);
                }
            }

            for (int i = 0; i < codeNames.length; i++) {

                BarcodeScanner.MWBsetScanningRect(
                        codeNames[i],
                        (BarcodeScanner.MWBgetScanningRectArray(codeNames[i])[0] / 100f
                                * (surfaceView.getWidth() * ratioX) / surfaceView
                                .getWidth() + offsetX) * 100,
                        (BarcodeScanner.MWBgetScanningRectArray(codeNames[i])[1] / 100f
                                * (surfaceView.getHeight() * ratioY) / surfaceView
                                .getHeight() + offsetY) * 100,
                        BarcodeScanner.MWBgetScanningRectArray(codeNames[i])[2]
                                / 100f
                                * (surfaceView.getWidth() * ratioX)
                                / surfaceView.getWidth() * 100,
                        BarcodeScanner.MWBgetScanningRectArray(codeNames[i])[3]
                                / 100f * (surfaceView.getWidth() * ratioY)
                                / surfaceView.getWidth() * 100);
            }
        }

    }

    /**
     * The Handler binds to the calling thread's looper, and the first countdown step runs
     * synchronously before any delay.
     */
    private void startProgressTimer() {

        progressHandler = new Handler();
        progressRunnable.run();

    }

    // Initialize root layout and preview

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setupViews() {

        // Without CAMERA permission nothing is built and no request is made; the caller must
        // obtain the permission first.
        if (androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            com.manateeworks.c_2.a(appContext, false);

            // When resume() is itself on the UI thread, this runnable completes before setupViews
            // returns.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    com.manateeworks.b_2.a(appContext);
                    applyZoom();

                    // These views are created once per instance and reused after teardownPreview;
                    // release() nulls rootLayout and others, so the next call builds new ones.
                    if (rootLayout == null) {
                        rootLayout = new RelativeLayout(appContext);

                        previewContainer = new RelativeLayout(appContext);
                        scrollView = new ScrollView(appContext);
                        loadingSpinner = new ProgressBar(appContext);
                        RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        progressLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        loadingSpinner.setLayoutParams(progressLP);
                        loadingSpinner.setVisibility(View.VISIBLE);
                    }

                    scrollView.setFillViewport(true);
                    scrollView.setVerticalScrollBarEnabled(false);
                    // Consuming every touch stops the user from scrolling; only ScrollRunnable
                    // sets the scroll position, to center the preview.
                    scrollView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    // Stays invisible, with loadingSpinner showing, until openCamera succeeds.
                    scrollView.setVisibility(View.INVISIBLE);

                    if (surfaceView == null) {
                        surfaceView = new SurfaceView(appContext);
                    }

                    // rootLayout takes containerView's current size, which is 0 by 0 if the
                    // container has not been laid out yet.
                    RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
                            containerView.getWidth(),
                            containerView.getHeight());
                    rootLayout.setLayoutParams(rel_btn);

                    if (surfaceView.getParent() == null) {
                        previewContainer.addView(surfaceView);
                    }

                    // Legacy mode builds 50 dp flash and zoom buttons in code, in the top right
                    // and top left corners; other modes take them from an inflated layout.
                    if (com.manateeworks.c_2.k == com.manateeworks.c_2.e_2.OM_LEGACY) {
                        if (BarcodeScannerView.showFlashButton) {
                            int buttonLeftRightMargins = (int) TypedValue
                                    .applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            50,
                                            appContext.getResources()
                                                    .getDisplayMetrics());

                            flashButton = new ImageButton(appContext);
                            RelativeLayout.LayoutParams lpFlashButton = new RelativeLayout.LayoutParams(
                                    buttonLeftRightMargins,
                                    buttonLeftRightMargins);
                            lpFlashButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lpFlashButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            int flashID = appContext
                                    .getResources()
                                    .getIdentifier(
                                            "flashbuttonoff",
                                            "drawable",
                                            appContext
                                                    .getPackageName());

                            flashButton.setImageResource(flashID);
                            flashButton
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            flashButton.setBackgroundColor(Color.TRANSPARENT);
                            if (flashButton != null) {
                                flashButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        toggleFlash();
                                    }
                                });
                            }
                            previewContainer.addView(flashButton,
                                    lpFlashButton);
                            previewContainer.bringChildToFront(flashButton);
                        }
                        if (BarcodeScannerView.showZoomButton) {

                            int buttonLeftRightMargins = (int) TypedValue
                                    .applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            50,
                                            appContext.getResources()
                                                    .getDisplayMetrics());
                            zoomButton = new ImageButton(appContext);
                            RelativeLayout.LayoutParams lpZoomButton = new RelativeLayout.LayoutParams(
                                    buttonLeftRightMargins,
                                    buttonLeftRightMargins);
                            lpZoomButton
                                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            lpZoomButton
                                    .addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            int zoomID = appContext
                                    .getResources()
                                    .getIdentifier(
                                            "zoom",
                                            "drawable",
                                            appContext
                                                    .getPackageName());

                            zoomButton.setImageResource(zoomID);
                            zoomButton
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            zoomButton.setBackgroundColor(Color.TRANSPARENT);
                            if (zoomButton != null) {
                                zoomButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        cycleZoom();
                                    }
                                });
                            }

                            previewContainer.addView(zoomButton, lpZoomButton);
                            previewContainer.bringChildToFront(zoomButton);
                        }
                    } else {
                        // Any previously inflated layout is detached first; connector must be set
                        // by now, because useDialog picks the dialog or the partial layout.
                        if (partialViewLayout != null && partialViewLayout.getParent() != null) {
                            ((ViewGroup) partialViewLayout.getParent()).removeView(partialViewLayout);
                        }
                        partialViewLayout = (RelativeLayout) hostActivity.getLayoutInflater().inflate(connector.useDialog ?
                                appContext
                                        .getResources()
                                        .getIdentifier(
                                                "cmb_scanner_view",
                                                "layout",
                                                ((Activity) appContext)
                                                        .getApplication()
                                                        .getPackageName()) :
                                appContext
                                        .getResources()
                                        .getIdentifier(
                                                "cmb_scanner_partial_view",
                                                "layout",
                                                ((Activity) appContext)
                                                        .getApplication()
                                                        .getPackageName()), null);

                        previewContainer.addView(partialViewLayout);
                        previewContainer.bringChildToFront(partialViewLayout);

                        // Controls are found by tag; a missing tag leaves the field null and that
                        // control is skipped below.
                        zoomButton = partialViewLayout.findViewWithTag("1110");
                        flashButton = partialViewLayout.findViewWithTag("1111");
                        extraButton = partialViewLayout.findViewWithTag("1112");
                        progressBar = partialViewLayout.findViewWithTag("1116");

                        if (zoomButton != null) {

                            if (!showZoomButton) {
                                zoomButton
                                        .setVisibility(View.GONE);
                            } else {
                                zoomButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        cycleZoom();
                                    }
                                });
                            }

                        }

                        if (flashButton != null) {

                            if (!showFlashButton) {
                                flashButton
                                        .setVisibility(View.GONE);
                            } else {
                                flashButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        toggleFlash();
                                    }
                                });
                            }

                        }
                    }

                    // overlayLayout, supplied through setOverlayLayout, moves into
                    // previewContainer as a 70 dp square at the top center; PreviewLayoutTask
                    // later replaces its top margin.
                    if (overlayLayout != null) {
                        if (overlayLayout.getParent() != null) {
                            ((RelativeLayout) overlayLayout.getParent()).removeView(overlayLayout);
                        }
                        int height = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 70, appContext
                                        .getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams lpOverlay = new RelativeLayout.LayoutParams(
                                height, height);
                        lpOverlay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        previewContainer.addView(overlayLayout,
                                lpOverlay);
                        previewContainer.bringChildToFront(overlayLayout);
                    }

                    // Runs PreviewLayoutTask before the views below are attached, using
                    // containerView's measured size.
                    schedulePreviewLayout();

                    // previewContainer and rootLayout must have no parent here or addView throws;
                    // teardownPreview detaches them between sessions.
                    scrollView.addView(previewContainer);
                    scrollView.setClipToPadding(true);

                    rootLayout.addView(scrollView);
                    containerView.addView(rootLayout);

                    // Added after scrollView so the spinner draws above the preview.
                    rootLayout.addView(loadingSpinner);

                    SurfaceHolder surfaceholder = surfaceView.getHolder();

                    // Registering the callback last means surfaceChanged, and so openCamera,
                    // follows once the attached surface gets a size.
                    surfaceholder.addCallback(BarcodeScannerView.this);
                    surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                }
            });

        }

    }

    /**
     * Renders the newest frame through b_2; an exception during conversion yields null, as does
     * having no frame yet.
     */
    public Bitmap getLastFrameBitmap() {
        if (lastFrame != null) {
            try {
                return com.manateeworks.b_2.i().a(lastFrame, lastFrameWidth,
                        lastFrameHeight);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Prefers the frame that produced the last result and falls back to the newest frame.
     */
    public Bitmap getBestFrameBitmap() {
        if (lastDecodedFrame != null) {
            try {
                return com.manateeworks.b_2.i().a(lastDecodedFrame, lastDecodedWidth,
                        lastDecodedHeight);
            } catch (Exception e) {
                return null;
            }
        } else {
            return getLastFrameBitmap();
        }
    }

    /**
     * Toggles only on a change, so repeated calls with the same value do not flip the flash.
     */
    public void setFlashEnabled(boolean enabled) {
        if (BarcodeScannerView.flashOn != enabled)
            toggleFlash();
    }

    /**
     * Called on the handler thread for each preview frame. A frame is skipped when
     * maxDecodeThreads decodes are already running or scanning is stopped. The counter is a
     * static int changed only under the class lock.
     */
    private static void decodeFrame(final byte[] data, final int width,
                                    @SuppressWarnings("SameParameterValue") final int height) {

        // Example: maxDecodeThreads set to 8 on a 4-core device is lowered to 4 here, before any
        // slot is reserved.
        if (maxDecodeThreads > cpuCount) {
            maxDecodeThreads = cpuCount;
        }

        // lastFrame is updated for every frame, even those skipped below for lack of a free decode
        // slot.
        if (data != null) {
            lastFrame = data;
            lastFrameWidth = width;
            lastFrameHeight = height;
            lastFrameRotation = ((WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRotation();
        }

        // The slot count and the state are checked together under the class lock; each return path
        // of the thread below releases the slot once.
        if (reserveDecodeThread()) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The decoder works on a copy, and that copy is what gets stored as
                    // lastDecodedFrame.
                    byte[] dataClone = data.clone();
                    byte[] result = BarcodeScanner.MWBscanGrayscaleImage(dataClone, width,
                            height);

                    // A stop during the decode discards the output without claiming it.
                    if (scanState == ScanState.STOPPED) {
                        releaseDecodeThread();
                        return;
                    }

                    BarcodeScanner.b_2 decResultMW = null;
                    // Read once: a teardown on the UI thread may clear it while this thread runs.
                    Handler handler = resultHandler;
                    if (result != null) {
                        // With result type 2 the raw bytes are parsed into a list and only its
                        // first entry is used; that entry's b field replaces result.
                        if (BarcodeScanner.MWBgetResultType() == 2) {
                            BarcodeScanner.c_2 resultList = new BarcodeScanner.c_2(
                                    result);
                            if (resultList.b > 0) {
                                decResultMW = resultList.a(0);
                                result = decResultMW.b;
                            }
                        }
                    }
                    if (result != null) {
                        // Only the first thread with a result gets through: claimResult switches
                        // scanState to STOPPED, so another thread finishing at the same time gets
                        // false and exits.
                        if (!claimResult()) {
                            releaseDecodeThread();
                            return;
                        }

                        if (data != null) {
                            lastDecodedFrame = dataClone;
                            lastDecodedWidth = width;
                            lastDecodedHeight = height;
                            frameRotation = ((WindowManager) appContext
                                    .getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay().getRotation();
                        }

                        BarcodeScanner.MWBsetDuplicate(decResultMW.b, decResultMW.d);
                        // Message 3 carries the result object with its e field in arg1;
                        // handleMessage then calls handleResult on the handler's thread.
                        if (handler != null) {
                            Message msg = Message.obtain(handler,
                                    3, decResultMW);

                            msg.arg1 = decResultMW.e;
                            msg.sendToTarget();
                        }
                    } else {
                        // A failed decode sends message 4, which handleMessage passes to
                        // onCameraMessage and otherwise ignores.
                        if (handler != null)
                            Message
                                    .obtain(handler,
                                            4)
                                    .sendToTarget();
                    }
                    releaseDecodeThread();
                }
            }).start();
        }
    }

    /**
     * Class-level synchronized, so it shares one lock with releaseDecodeThread and claimResult.
     */
    private static synchronized boolean reserveDecodeThread() {
        if (activeDecodeThreads < maxDecodeThreads
                && scanState != ScanState.STOPPED) {
            activeDecodeThreads++;
            return true;
        }
        return false;
    }

    private static synchronized void releaseDecodeThread() {
        activeDecodeThreads--;
    }

    /**
     * Succeeds at most once per PREVIEW period: the first caller sets STOPPED, and every later
     * caller gets false until something sets PREVIEW again.
     */
    private static synchronized boolean claimResult() {
        if (scanState == ScanState.STOPPED) {
            return false;
        }
        scanState = ScanState.STOPPED;
        return true;
    }

    /**
     * Returns null when jpgLength differs from data.length, when the image bounds cannot be read,
     * or when decoding fails.
     */
    private GrayFrame convertToGrayscale(final byte[] data,
                                         @SuppressWarnings("SameParameterValue") final int jpgLength) {

        if (data.length != jpgLength)
            return null;

        GrayFrame frame;
        Bitmap bmpCam;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, jpgLength, options);
        int maxWidth = options.outWidth;
        int maxHeight = options.outHeight;
        int inSampleSize = 1;
        if (maxHeight <= 0 || maxWidth <= 0)
            return null;
        // halve the size until it fits into maxPreviewSize
        while (maxHeight > maxPreviewSize || maxWidth > maxPreviewSize) {
            // Example: a 4000 by 3000 image becomes 2000 by 1500, then 1000 by 750, with
            // inSampleSize 4.
            maxWidth /= 2;
            maxHeight /= 2;
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        bmpCam = BitmapFactory.decodeByteArray(data, 0, jpgLength, options);

        if (bmpCam == null)
            return null;

        Bitmap bmp;
        // Drawing onto a bitmap of exactly maxWidth by maxHeight fixes the pixel count at maxWidth
        // * maxHeight whatever size the sampled decode returned.
        bmp = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);
        android.graphics.Paint paint = new android.graphics.Paint();
        canvas.drawBitmap(bmpCam, 0f, 0f, paint);

        int[] rgb = new int[maxWidth * maxHeight];
        bmp.getPixels(rgb, 0, maxWidth, 0, 0, maxWidth,
                maxHeight);

        frame = new GrayFrame(maxWidth, maxHeight);
        for (int m = 0; m < rgb.length; m++) {
            int r = (rgb[m] >> 16) & 0xff;
            int g = (rgb[m] >> 8) & 0xff;
            int b = rgb[m] & 0xff;

            // Weighted luma sum; pure red (255, 0, 0) gives 76. Values above 127 keep their bits
            // but read as negative Java bytes.
            int Y = (int) (0.299 * r + 0.587 * g + 0.114 * b);

            if (Y < 0)
                Y = 0;
            if (Y > 255)
                Y = 255;
            frame.pixels[m] = (byte) Y;

        }
        // Both bitmaps are recycled here, so only the byte array in frame outlives this call.
        bmp.recycle();

        bmpCam.recycle();

        return frame;
    }

    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;

    }

    /**
     * Does nothing until setupViews has created rootLayout. false sets STOPPED, which refuses new
     * decode threads and ends the autofocus loop; true sets PREVIEW, which lets decodeFrame start
     * threads again.
     */
    public void setPreviewActive(boolean value) {

        if (rootLayout != null) {
            if (!value) {
                scanState = ScanState.STOPPED;
                if (viewMode == 1) {
                    com.manateeworks.c_2.a(hostActivity, true);
                }
                if (com.manateeworks.c_2.m) {
                    if (scanState == ScanState.STOPPED && keepCameraRunning) {
                        com.manateeworks.c_2.i();
                    }
                }
            } else {
                scanState = ScanState.PREVIEW;
                if (viewMode == 1) {
                    com.manateeworks.c_2.a(hostActivity, false);
                }
                if (!com.manateeworks.c_2.m) {
                    if (!(scanState == ScanState.STOPPED && keepCameraRunning)) {
                        com.manateeworks.c_2.a(appContext, surfaceView);
                    }
                }
                if (com.manateeworks.c_2.k == com.manateeworks.c_2.e_2.OM_CMB) {
                    if (partialViewLayout != null) {
                        com.manateeworks.c_2.a(appContext, partialViewLayout, connector.useDialog);
                    }
                }
            }
        }

    }

    /**
     * Posts teardownPreview to the UI thread and, when called from another thread, returns without
     * waiting for it.
     */
    public void stop() {

        teardownPreview();
    }

    /**
     * Runs on the UI thread through SurfaceSetupRunnable; an IOException or RuntimeException while
     * opening returns early, creating no handler, leaving scanState unchanged and keeping the
     * spinner visible.
     */
    @SuppressLint("HandlerLeak")
    void openCamera(SurfaceHolder surfaceholder) {

        try {

            if (BarcodeScannerView.highResolution) {
                com.manateeworks.b_2.a(1920, 1080);
            } else {
                com.manateeworks.b_2.a(1280, 720);
            }

            com.manateeworks.b_2.i().a(surfaceholder,
                    hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            if (maxZoom == -1) {
                maxZoom = com.manateeworks.b_2.i().c();
            }

            // Step 0 uses 100, so a device maximum of 100 or less leaves no zoom step above it and
            // the button is hidden; otherwise the current zoomStep is reapplied.
            if (maxZoom <= 100) {
                if (zoomButton != null)
                    zoomButton.setVisibility(View.GONE);
            } else {
                if (BarcodeScannerView.showZoomButton) {
                    if (zoomButton != null)
                        zoomButton.setVisibility(View.VISIBLE);
                }
                applyZoom();
            }
        } catch (IOException | RuntimeException ignored) {
            return;
        }
        // Created once and shared; this constructor binds the Handler to the current thread's
        // looper, the UI thread here, so decodeFrame and handleResult run there.
        if (resultHandler == null) {
            resultHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    // Called for every message before the switch, though it records only the
                    // first.
                    BarcodeScannerView.this.onCameraMessage(msg, 1);

                    switch (msg.what) {
                        case 1:
                            // camera frame
                            decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                            break;
                        case 2:
                            // autofocus, repeated while the preview runs
                            if (scanState == ScanState.PREVIEW
                                    || scanState == ScanState.DECODING) {
                                com.manateeworks.b_2.i().a(
                                        BarcodeScannerView.resultHandler,
                                        2);
                            }
                            break;
                        case 3:
                            // decoded result
                            scanState = ScanState.STOPPED;
                            BarcodeScannerView.this
                                    .handleResult((BarcodeScanner.b_2) msg.obj);

                            break;
                        default:
                            break;
                    }

                    // Returning false lets Handler also run its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });
        }

        Camera.CameraInfo ci = new Camera.CameraInfo();
        cameraFlipped = false;
        // Reads the front camera's info when b_2.n is true, the back camera's otherwise;
        // orientation 270 sets flag value 24 and cameraFlipped, any other orientation 16.
        Camera.getCameraInfo((com.manateeworks.b_2.n) ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK, ci);

        if (ci.orientation == 270) {
            BarcodeScanner.MWBsetFlags(0, 24);

            cameraFlipped = true;

        } else {

            BarcodeScanner.MWBsetFlags(0, 16);

        }

        com.manateeworks.b_2.i().f();
        // Set before frame and autofocus requests start; with the default STOPPED, the first
        // frames are only stored, not decoded, and the autofocus request made next is not
        // repeated.
        scanState = initialState;
        com.manateeworks.b_2.i().b(resultHandler, 1);
        com.manateeworks.b_2.i().a(resultHandler, 2);

        // The preview is revealed and the spinner hidden only after the camera opened without an
        // exception.
        if (scrollView != null && scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
            loadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the layout on the UI thread; it enters the view tree only at the next setupViews.
     */
    public void setOverlayLayout(final RelativeLayout layout) {

        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overlayLayout = layout;
            }
        });

    }

    /**
     * Restarts the countdown from the full duration, and duration 0 hides the bar. Does nothing in
     * legacy mode, where progressBar is never assigned.
     */
    public void showProgress(int duration) {
        if (progressHandler != null) {
            stopProgressTimer();
        }
        if (progressBar == null) {
            return;
        }
        if (duration == 0) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        elapsedProgress = 0;
        progressBar.setMax(duration);
        startProgressTimer();
    }

    /**
     * Runs on resultHandler's thread after message 3 has set scanState to STOPPED.
     */
    private void handleResult(BarcodeScanner.b_2 decResultMW) {

        if (decResultMW.i != null
                && com.manateeworks.b_2.i().b() != null
                && BarcodeScannerView.viewMode == 1) {
            com.manateeworks.c_2.a(decResultMW.i.e, decResultMW.f,
                    decResultMW.g);
        }

        String csString = "";
        byte[] result = null;

        if (decResultMW != null && decResultMW.b != null) {
            result = decResultMW.b;
        }

        if (parserType != 0
                && BarcodeScanner.MWBgetResultType() == 2
                && !(parserType == 1 && !decResultMW.h)) {

            if (MWParser.MWPgetJSON(parserType, decResultMW.c.getBytes()) == null) {
                try {
                    csString = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                    for (byte aResult : result) {
                        csString += (char) aResult;
                    }
                    e.printStackTrace();
                }

            }

        } else {
            try {
                csString = new String(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {

                for (byte aResult : result) {
                    csString += (char) aResult;
                }
                e.printStackTrace();
            }
        }

        // Plays beepTone beepCount times through a shared ToneGenerator created on first use; any
        // failure is swallowed so the result is still delivered.
        try {
            if (CameraConnector.toneGenerator == null) {
                CameraConnector.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
            for (int i = 0; i < CameraConnector.beepCount; i++) {
                switch (CameraConnector.beepTone) {
                    case 0:
                        CameraConnector.toneGenerator.startTone(94, 90);
                        break;
                    case 1:
                        CameraConnector.toneGenerator.startTone(ToneGenerator.TONE_DTMF_D, 90);
                        break;
                    case 2:
                        CameraConnector.toneGenerator.startTone(57, 90);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        // The result reaches the connector before the vibration and the readMode check.
        connector.onBarcodeResult(decResultMW);

        if (CameraConnector.vibrateOnGood && CameraConnector.readMode != 5) {
            Vibrator vibe = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibe != null) {
                vibe.vibrate(200);
            }
        }
        // In readMode 5 scanning resumes after each result: PREVIEW lets decodeFrame start threads
        // and claimResult succeed again, and no vibration is made.
        if (CameraConnector.readMode == 5) {
            scanState = ScanState.PREVIEW;
        }

    }

    /**
     * Holds width * height bytes, one per pixel, row by row, as filled by convertToGrayscale.
     */
    private static class GrayFrame {
        int width;
        int height;
        byte[] pixels;

        GrayFrame(int w, int h) {
            width = w;
            height = h;
            pixels = new byte[(w * h)];
        }
    }

    /**
     * Synchronous still-image path on the calling thread; every branch calls
     * connector.onBarcodeResult exactly once, with null when conversion fails or nothing is found.
     */
    public void scanImage(final byte[] frame, int length) {

        GrayFrame grayFrame = convertToGrayscale(frame, length);
        if (grayFrame != null) {
            byte[] pixels = grayFrame.pixels;
            if (null != pixels) {
                lastFrame = pixels;
                lastFrameWidth = grayFrame.width;
                lastFrameHeight = grayFrame.height;
                lastFrameRotation = 1;
            }

            // rowData must contain the pixel data of the image as:
            // 1 byte per pixel (8-bit grayscale)
            // rows without padding
            // top-down
            byte[] result = null;
            int level = 1;
            int maxLevel = 5;

            // Tries levels 1 to 5 in order until one decodes; a hit at level 3 stops the loop, and
            // the decoder keeps level 3 set afterwards, or 5 when nothing was found.
            while (result == null && level <= maxLevel) {
                BarcodeScanner.MWBsetLevel(level);
                result = BarcodeScanner.MWBscanGrayscaleImage(grayFrame.pixels, grayFrame.width, grayFrame.height);
                level++;
            }

            if (result != null) {
                BarcodeScanner.c_2 resultList = new BarcodeScanner.c_2(result);
                if (resultList.b > 0) {
                    BarcodeScanner.b_2 res = resultList.a(0);
                    connector.onBarcodeResult(res);
                } else {
                    connector.onBarcodeResult((BarcodeScanner.b_2) null);
                }
            } else {
                connector.onBarcodeResult((BarcodeScanner.b_2) null);
            }
        } else {
            connector.onBarcodeResult((BarcodeScanner.b_2) null);
        }
    }

    /**
     * Drops view references so teardownPreview, PreviewLayoutTask and ScrollRunnable skip their
     * work and the next setupViews builds new views; the camera itself is not stopped here.
     */
    public void release(){
        rootLayout = null;
        previewContainer = null;
        surfaceView = null;
        scrollView = null;
        overlayImage = null;
        flashButton = null;

        ((Activity) appContext).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Stores only the first message's frame and size in lastFrame, with the current display
     * rotation; later frames reach lastFrame through decodeFrame.
     */
    private void onCameraMessage(Message msg, int type) {
        if (messageReceived) {
            return;
        }
        messageReceived = true;
        byte[] gFrame = (byte[]) msg.obj;
        if (null != gFrame) {
            lastFrame = gFrame;
            lastFrameWidth = msg.arg1;
            lastFrameHeight = msg.arg2;
            lastFrameRotation = ((WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRotation();
        }
    }

}
