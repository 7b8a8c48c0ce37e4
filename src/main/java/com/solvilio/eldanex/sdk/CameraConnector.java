/*
 * Emulates a code reader with the device camera. Host commands passed to writeBytes are parsed by
 * handleCommand and either answered at once or acted on. Every response, decode result, statistics
 * block, image and SVG snapshot is appended to one shared output buffer, which doReceive hands
 * back to the reader. The decode session is a BarcodeScannerView that runs inside a container
 * given to setPreviewView or in a fullscreen dialog, and it reports back through onBarcodeResult;
 * timeouts, the soft trigger button and the volume keys end or restart a read through finishRead,
 * setTrigger and startPreview. openConnection must run before any read, because it creates the
 * session, registers the license and applies configBits; closeConnection releases them and marks
 * the buffer closed.
 */
package com.solvilio.eldanex.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.manateeworks.BarcodeScanner;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connector that emulates a reader using the device camera.
 * @hide
 * @internal
 */
class CameraConnector extends AbstractConnector {

    private static String TAG = CameraConnector.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; applyConfig rewrites it on each openConnection.
     */
    static boolean previewFlag = true;

    /**
     * Static and replaced by each constructor call, so the most recently built connector's table
     * serves all instances; handleCommand sends GET, SET and the defaults commands to it.
     */
    static CommandTable commandHandler;



    /**
     * Consulted by isContinuousTrigger only when scanMode is neither 1 nor 2, and by setTrigger to
     * decide whether the flash comes on while a triggered read runs.
     */
    public static boolean continuousRead = false;
    /**
     * Read timeout in milliseconds; any value of zero or less schedules no timeoutTask, so a read
     * then runs until it decodes or is stopped.
     */
    public static int readTimeoutMs = 60000;

    public static int statsMode = 2;
    /**
     * Set from the constructor's cameraMode. 1 forces continuous trigger and hides the status
     * flag, 2 forces non-continuous, 3 sets b_2.n, and other values defer to continuousRead.
     */
    public static int scanMode = 0;
    /**
     * Header style used by writeResult: 0 writes no header, 2 writes a header that also carries
     * the length of the length field, and 1 or any other value writes the plain header.
     */
    public static int resultFormat = 0;
    /**
     * When above zero, writeResult puts "::" and the current resultId into each header.
     */
    public static int idPrefixMode = 1;
    public static int triggerMode = 1;
    public static boolean enabledFlag = false;

    /**
     * Output switches indexed by kind, as read in onBarcodeResult: 0 is the decoded string, 1 the
     * XML result, 2 statistics, 3 the frame image and 4 the SVG snapshot. Only indexes 0 to 4 are
     * read in this class.
     */
    public static boolean[] outputEnabled = new boolean[]{true, false, false, false, false, false, false, false, false, false, false};
    /**
     * How many tones a BEEP command plays, and which of three tones (0, 1 or 2) it uses; any other
     * beepTone plays nothing.
     */
    public static int beepCount = 1;
    public static int beepTone = 1;
    /**
     * Read and written only through the VIBRATION.GOOD GET and SET commands handled here.
     */
    public static boolean vibrateOnGood = true;
    public static int delayMs = 3000;
    /**
     * A value of 5 keeps decoding after each result and restarts the timeout in onBarcodeResult;
     * every other value stops decoding after a result.
     */
    public static int readMode = 2;
    /**
     * 0 selects BitmapEncoder, 1 JPEG and 2 PNG in sendImageBitmap; any other value sends nothing.
     */
    public static int imageFormat = 1;
    /**
     * JPEG quality from 0 to 100, used only when imageFormat is 1.
     */
    public static int jpegQuality = 50;
    /**
     * Passed on as the scale exponent, so a frame image is shrunk by 2 to this power; 0 or less
     * leaves the size unchanged.
     */
    public static int imageRotation = 1;

    /**
     * Created lazily by the first BEEP command at full volume on the notification stream, and then
     * reused by every instance.
     */
    public static ToneGenerator toneGenerator = null;

    /**
     * Cached after the first successful lookup, so later openConnection calls skip the manifest
     * read; custom data stays null unless set elsewhere, and registration then uses the plain
     * call.
     */
    private static String licenseKey = null;
    private static String licenseCustomData = null;

    /**
     * started means a preview session has been begun by startPreview; previewing means a read is
     * armed with a running timeout. finishRead acts only when one of them is true, and
     * stopDecoding and closeConnection clear both.
     */
    private boolean started = false;
    private boolean previewing = false;

    /**
     * Host view for the camera preview; in dialog mode startPreview replaces it with its own
     * layout and the dialog's dismiss listener sets it back to null.
     */
    private ViewGroup previewContainer = null;
    /**
     * Created once in openConnection and released and set to null on the UI thread in
     * closeConnection; most callers check it for null because that release happens asynchronously.
     */
    private BarcodeScannerView session = null;
    /**
     * Byte length announced by IMAGE.LOAD; -1 means no image is expected, and writeBytes feeds a
     * buffer to the decoder only when its length equals this value.
     */
    int pendingImageId = -1;

    /**
     * Every outgoing byte is appended here, and doReceive drains it from bufferPos onward. A
     * bufferPos of -1 marks the connection as closed, and readers then get -1.
     */
    private ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    private int bufferPos;
    /**
     * Monitor that writers notify after queuing output, so a reader waiting in doReceive wakes
     * early instead of sleeping for its full timeout.
     */
    private final Object lock = new Object();

    private boolean sdkRegistered = false;
    private ImageButton triggerButton;


    /**
     * Incremented once per result or failed read, before any output is built, so the XML,
     * statistics, image and snapshot of one read all carry the same id.
     */
    private int resultId = 0;
    private Context context;
    private int badReadCount = 0;
    private int goodReadCount = 0;
    /**
     * Counted each time setTrigger is called with false and reported as triggers_missed in the
     * statistics.
     */
    private int missedTriggerCount = 0;

    private Dialog dialog;
    /**
     * Runtime flags filled by applyConfig from configBits. Two of them choose the on-screen
     * buttons in openConnection, two enable the volume keys and the soft trigger button, and
     * useSdkFlag selects high resolution.
     */
    boolean decodeResultFlag = true;
    boolean sendFlagU = true;
    boolean sendStatusFlag = true;

    boolean keyListeningEnabled = true;
    boolean softTriggerEnabled = true;
    boolean useSdkFlag = false;

    /**
     * True when no preview container has been given, so startPreview opens a fullscreen dialog;
     * setPreviewView switches it.
     */
    boolean useDialog;

    int configBits  = 0;

    /**
     * Creates a new CameraConnector.
     * @param context the Android activity context.
     * @param cameraMode scan mode, stored in {@link #scanMode}
     * @param configBits bit flags selecting the on-screen controls and camera options
     */
    public CameraConnector(Context context, int cameraMode, int configBits) {
        System.currentTimeMillis();

        // Registers with an empty key first; the key from the manifest is registered later, when
        // registerLicense runs in openConnection.
        if (!sdkRegistered) {
            BarcodeScanner.MWBregisterSDK("", context.getApplicationContext());
            sdkRegistered = true;
        }

        this.context = context;
        // Sets values on the scanner library's configuration classes, choosing between two fixed
        // sets by whether c_2.k equals OM_LEGACY.
        com.manateeworks.b_2.a(this.context);
        if (com.manateeworks.c_2.k == com.manateeworks.c_2.e_2.OM_LEGACY) {
            com.manateeworks.c_2.w = -1;
            com.manateeworks.c_2.q = 1.0f;
            com.manateeworks.c_2.p = 1.0f;
            com.manateeworks.c_2.t = 1.0f;
        } else {
            com.manateeworks.c_2.w = Color.rgb(0xFD, 0xEC, 0x50);
            com.manateeworks.c_2.n = false;
            com.manateeworks.c_2.o = false;
            com.manateeworks.c_2.p = 3.0f;
            com.manateeworks.c_2.u = 0.0f;
        }
        this.configBits = configBits;
        scanMode = cameraMode;
        // The library flag b_2.n is set only when the camera mode is 3.
        com.manateeworks.b_2.n = scanMode == 3;
        // A new table replaces the static one shared by all instances.
        commandHandler = new CommandTable();
        useDialog = true;
    }

    /**
     * Returns whether the flash stays on for a read: scan mode 2 gives false, scan mode 1 gives
     * true, and any other mode follows continuousRead.
     */
    private Boolean isContinuousTrigger() {
        if (scanMode == 2) {
            return false;
        } else if (scanMode == 1) {
            return true;
        }
        return continuousRead;
    }

    /**
     * Turns configBits into the runtime flags. It must run before openConnection checks
     * softTriggerEnabled and keyListeningEnabled, or those checks see stale values.
     */
    private void applyConfig() {

        if (configBits != 0) {

            // Eight leading zeros keep charAt(7) in range for small values, and the reversal makes
            // index n stand for bit n. For example, 12 gives "1100", then "000000001100", then
            // reversed "001100000000": bits 0 and 1 are clear, so sendFlagU and sendStatusFlag are
            // true, bits 2 and 3 are set, so keys and the soft trigger are on, and bits 4 and 6
            // are clear.
            String binaryString = "00000000" + Integer.toBinaryString(configBits);
            binaryString = new StringBuilder(binaryString).reverse().toString();

            // Bits 0 and 1 are inverted, so a clear bit turns the option on; the remaining bits
            // turn their option on when set.
            sendFlagU = binaryString.charAt(0) == '0' ? true : false;
            sendStatusFlag = binaryString.charAt(1) == '0' ? true : false;
            keyListeningEnabled = binaryString.charAt(2)  == '1' ? true : false;
            softTriggerEnabled = binaryString.charAt(3)  == '1' ? true : false;
            decodeResultFlag = binaryString.charAt(4)  == '1' ? true : false;
            previewFlag = binaryString.charAt(4)  == '1' ? true : false;
            useSdkFlag = binaryString.charAt(6)  == '1' ? true : false;
            binaryString.charAt(7);
        } else {
            // With configBits of 0, the defaults turn off the preview flag, key listening, the
            // soft trigger, continuous read and high resolution, and keep both flags that are set
            // from inverted bits on.
            decodeResultFlag = true;
            previewFlag = false;
            sendFlagU = true;
            sendStatusFlag = true;
            keyListeningEnabled = false;
            softTriggerEnabled = false;
            continuousRead = false;
            useSdkFlag = false;
        }

        // High resolution on the scan view follows bit 6.
        BarcodeScannerView.highResolution = useSdkFlag;
        // Scan mode 1 always hides the status flag, whatever configBits says.
        if (scanMode == 1) {
            sendStatusFlag = false;
        }
    }

    /**
     * Finds the license key, taking the static cache first and the application manifest meta-data
     * second, registers it with the scanner library and logs the library's numeric result as text.
     * A failure is only logged, so openConnection continues either way.
     */
    private void registerLicense() {

        boolean registered = false;
        String checkResult;
        if (licenseKey != null) {
            registered = true;
        } else {
            try {
                // Any exception while reading the package meta-data is logged, and the method then
                // skips registration.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null && bundle.containsKey("MX_MOBILE_LICENSE")) {
                    licenseKey = bundle.getString("MX_MOBILE_LICENSE");
                    registered = true;
                } else {
                    registered = false;
                }
            } catch (Exception e) {
                Log.e("REG_ERROR", "MX-Mobile - There is no meta-data element named MX_MOBILE_LICENSE for your license key in your AndroidManifest.xml file");
                registered = false;
                e.printStackTrace();
            }
        }

        if (registered) {
            // Saves the client version in the default shared preferences under "cmbVer" before
            // registering.
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString("cmbVer", EldaNexClient.getVersion()).apply();

            int checkResultNumeric;
            if (licenseCustomData == null) {
                checkResultNumeric = BarcodeScanner.MWBregisterSDK(licenseKey, context.getApplicationContext());
            } else {
                checkResultNumeric = BarcodeScanner.MWBregisterSDKCustom(licenseKey, licenseCustomData, context.getApplicationContext());
            }
            // 0 means success, negative codes name the failure, and -100 is success with a warning
            // about oversized custom data; any other code is reported as an unknown error.
            switch (checkResultNumeric) {
                case 0:
                    checkResult = "OK";
                    break;
                case -1:
                    checkResult = "Invalid Key";
                    break;
                case -2:
                    checkResult = "Invalid Checksum";
                    break;
                case -3:
                    checkResult = "Invalid Application";
                    break;
                case -4:
                    checkResult = "Invalid SDK Version";
                    break;
                case -5:
                    checkResult = "Invalid Key Version";
                    break;
                case -6:
                    checkResult = "Invalid Platform";
                    break;
                case -7:
                    checkResult = "Key Expired";
                    break;
                case -100:
                    checkResult = "OK, Warning: Custom data max size exceeded (MAX: 50 characters).";
                    break;
                default:
                    checkResult = "Unknown Error";
                    break;
            }
            Log.i("REG_INFO", "MX-Mobile - SDK registration status: " + checkResult);

        } else {
            Log.e("REG_ERROR", "MX-Mobile - Please add your license key in your AndroidManifest.xml file under MX_MOBILE_LICENSE");
        }
    }

    /**
     * Sends the counters as a standalone status document.
     */
    private void sendStatistics() {

        // Builds "<?xml version="1.0"?>\r\n<status version = "2">\r\n", adds the statistics block
        // and closes with "</status>\n".
        String buffer = wrapXmlTag(buildStatisticsXml(xmlElement(xmlElement("", "?xml version=\"1.0\"?", "\r\n"), "status version = \"2\"", "\r\n")), "status");

        try {
            // The document is sent as US-ASCII, so any character outside ASCII becomes "?".
            writeResult(ResponseType.XML_STATISTICS, buffer, buffer.getBytes("US-ASCII"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends a read that produced no result. It counts a bad read, takes a new resultId and sends
     * each enabled output with a null result. The decoded string output (index 0) is never sent
     * here, because there is no text.
     */
    private void finishRead() {
        // Does nothing when no read is running, so a timeout or key press after the read has
        // stopped is not counted twice.
        if (started || previewing) {

            stopDecoding();

            badReadCount++;
            resultId++;

            if (outputEnabled[1]) {
                sendXmlResult(null);
            }
            if (outputEnabled[2]) {
                sendStatistics();
            }
            if (outputEnabled[3]) {
                sendImage(null);
            }
            if (outputEnabled[4]) {
                sendSnapshot(null);
            }
        }
    }

    /**
     * Stops the current read and resets its UI: the flash goes off, the pending timeout is
     * cancelled, the trigger button is deselected, and the session and any dialog are closed.
     */
    private void stopDecoding() {

        restartPreview(false);

        // Removing a callback that was never posted is harmless; the catch only swallows
        // unexpected errors.
        try {
            handler.removeCallbacks(timeoutTask);
        } catch (Exception ex) {}

        // The catch also absorbs the cast failure when the context is not an Activity.
        try {
            if (triggerButton != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        triggerButton.setSelected(false);
                    }
                });
            }
        } catch (Exception ex) {}

        if (session != null) {
            // Sets the state a later resume will start from before the session is stopped.
            BarcodeScannerView.initialState = BarcodeScannerView.ScanState.STOPPED;
            session.stop();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        previewing = false;
        started = false;
    }

    /**
     * Undoes addKeyListener. It runs on the calling thread and only when a listener was attached,
     * so calling it twice is harmless.
     */
    private void removeKeyListener() {
        if (keyListenerAttached) {
            contentView.setOnKeyListener(null);
            keyListener = null;
            contentView.setFocusableInTouchMode(false);
            keyListenerAttached = false;
        }
    }

    /**
     * Lets the volume keys start and stop reads by attaching a key listener to the activity's
     * content view on the UI thread. If no content view is found, the listener is not attached and
     * the next openConnection tries again.
     */
    private void addKeyListener() {
        if (!keyListenerAttached) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keyListener = new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            // Acts only on key-down, so a single press of a volume key toggles
                            // once instead of twice. Returning true consumes the key, so the
                            // system volume does not change.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                                    case KeyEvent.KEYCODE_VOLUME_UP:
                                        // The first press starts a preview and the next ends it as
                                        // a bad read, unless a result ended it first.
                                        if (!previewing) {
                                            startPreview(false);
                                        } else {
                                            finishRead();
                                        }
                                        return true;
                                }
                            }
                            return false;
                        }
                    };

                    // Looks the content view up through the activity and falls back to the decor
                    // view if that throws.
                    try {
                        contentView = ((Activity) context).findViewById(android.R.id.content);
                    } catch (Exception ex) {
                        contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    if (contentView != null) {
                        contentView.setOnKeyListener(keyListener);
                        // The view must be focusable and focused, or key events never reach its
                        // listener.
                        contentView.setFocusableInTouchMode(true);
                        contentView.requestFocus();

                        // Set only once the view is found; otherwise keyListenerAttached stays
                        // false and removeKeyListener has nothing to undo.
                        keyListenerAttached = true;
                    }

                }
            });
        }
    }

    /**
     * Closes the emulated link. It empties the buffer, releases the session on the UI thread,
     * detaches the keys and trigger state, and finally sets bufferPos to -1 so that waiting and
     * later readers get -1.
     */
    @Override
    protected void closeConnection() {

        // The first reset and notify wake any waiting reader. It finds no data (zero bytes) and
        // waits again until the -1 marker below is set.
        synchronized (outputBuffer) {
            bufferPos= 0;
            outputBuffer.reset();
        }
        synchronized (lock) {
            lock.notify();
        }

        // The session is released on the UI thread, so it may still be non-null for a moment after
        // this method returns; code that runs on the UI thread checks it for null.
        if (session != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BarcodeScannerView.initialState = BarcodeScannerView.ScanState.STOPPED;
                    session.stop();
                    session.release();
                    com.manateeworks.b_2.i().a();
                    session = null;
                }
            });
        }

        if (keyListeningEnabled) {
            removeKeyListener();
        }

        // Posts the flash-off step; it finds the session already null if the release above ran
        // first.
        restartPreview(false);

        try {
            handler.removeCallbacks(timeoutTask);
        } catch (Exception ex) {}

        try {
            if (triggerButton != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        triggerButton.setSelected(false);
                    }
                });
            }
        } catch (Exception ex) {}

        previewing = false;
        started = false;

        // Set last, after every other step, so a reader returns -1 only once the connection is
        // fully torn down.
        synchronized (outputBuffer) {
            bufferPos = -1;
        }
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Despite its name, only switches the flash. The change is posted to the UI thread and delayed
     * by 1 ms, so it runs after pending UI work, and the session is checked for null at that point
     * instead of at call time.
     */
    private void restartPreview(final boolean flash) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (session != null) {
                            session.setFlashEnabled(flash);
                        }

                    }
                }, 1);
            }
        });
    }

    /**
     * Opens the emulated link: it checks the camera permission, clears the output, creates the
     * session, registers the license and applies configBits, then installs the trigger button, key
     * listener and on-screen buttons. It returns 0 whenever it does not throw, and timeoutMs is
     * not used.
     */
    @Override
    protected int openConnection(int timeoutMs) throws com.solvilio.eldanex.sdk.exceptions.ConnectionException {

        System.currentTimeMillis();

        // Apps targeting API 23 or later use the runtime permission check; older targets go
        // through PermissionChecker, which also takes app-op denial into account.
        if (context.getApplicationInfo().targetSdkVersion >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new com.solvilio.eldanex.sdk.exceptions.ConnectionException("You need to allow access to the Camera");
            }
        } else if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new com.solvilio.eldanex.sdk.exceptions.ConnectionException("You need to allow access to the Camera");
        }
        // Clears output left from an earlier connection and reopens the buffer if closeConnection
        // had set bufferPos to -1.
        synchronized (outputBuffer) {
            bufferPos= 0;
            outputBuffer.reset();
        }

        // A session kept from an earlier open is reused; it is created only when null.
        if (session == null) {
            session = new BarcodeScannerView(context, previewContainer, commandHandler);
            session.connector = this;
        }

        registerLicense();

        // Must run before the checks below, since softTriggerEnabled, keyListeningEnabled and the
        // button flags all come from it.
        applyConfig();

        if (softTriggerEnabled) {
            if (triggerLayout == null) {
                // The layout and button are looked up by resource name in the host application's
                // package, so those resources must exist there. They are inflated only once and
                // reused on later opens.
                triggerLayout = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(context.getResources().getIdentifier("btn_soft_trigger", "layout", ((Activity) context).getApplication().getPackageName()), null);
                triggerButton = (ImageButton) triggerLayout.findViewById(context.getResources().getIdentifier("btnTrigger", "id", ((Activity) context).getApplication().getPackageName()));
                // Each tap flips the trigger: a selected button stops the read and an unselected
                // one starts it.
                triggerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setTrigger(!triggerButton.isSelected());
                    }
                });
            }
            if (session != null) {
                session.setOverlayLayout(triggerLayout);
            }
        }

        if (keyListeningEnabled) {
            addKeyListener();
        }

        // The flash button follows sendStatusFlag and the zoom button follows sendFlagU, so with
        // configBits 0 both are shown.
        BarcodeScannerView.showFlashButton = sendStatusFlag;

        BarcodeScannerView.showZoomButton = sendFlagU;

        synchronized (outputBuffer) {
            outputBuffer.reset();
        }
        return 0;
    }

    /**
     * Builds an SVG snapshot of the read. Its size is the region of interest: the part of the
     * camera frame that the preview container's aspect ratio shows. It draws that region in blue,
     * then the result's four corners mapped into it, with the decoded text and the symbology name
     * placed near them. With a null result, only the region outline is sent.
     */
    private  void sendSnapshot(BarcodeScanner.b_2 result) {

        Point resPointA = new Point(0, 0);
        Point resPointB = new Point(0, 0);
        Point resPointC = new Point(0, 0);
        Point resPointD = new Point(0, 0);

        // Masking with 0xFFFFFF drops the alpha byte, so the color is written as #RRGGBB.
        String resultColor = String.format("#%06X", (0xFFFFFF & com.manateeworks.c_2.y));

        int roiWidth = 0;
        int roiHeight = 0;

        // Corner points are computed only when the result carries corner data in i; otherwise the
        // points stay at 0,0 and the region falls back to the container size below.
        if (result != null && result.i != null) {

            float imageWidth = previewContainer.getMeasuredWidth();
            float imageHeight = previewContainer.getMeasuredHeight();

            float frameWidth = 0;
            float frameHeight = 0;

            // Rotations 0 and 2 take g as the frame width and f as the height; rotations 1 and 3
            // swap them.
            float targetAspectRatio = imageHeight / imageWidth;

            switch (BarcodeScannerView.lastFrameRotation) {
                case 0:
                case 2:
                    frameWidth = result.g;
                    frameHeight = result.f;
                    break;
                case 1:
                case 3:
                    frameWidth = result.f;
                    frameHeight = result.g;
                    break;
            }

            if (frameWidth <= frameHeight)
            {
                // Portrait frame: ratio compares the container's height-to-width aspect with the
                // frame's, and the frame is trimmed equally on both sides along one axis until its
                // shape matches the container.
                float ratio = targetAspectRatio / (frameHeight / frameWidth);
                if (imageWidth >= imageHeight) {
                    roiWidth = (int) frameWidth;
                    roiHeight = (int) frameHeight - Math.abs((int) frameHeight / 2 - (int) (frameHeight * ratio) / 2) * 2;
                } else {
                    roiWidth = (int) frameWidth - (int) Math.abs(frameWidth / 2 - frameWidth / ratio / 2) * 2;
                    roiHeight = (int) frameHeight;
                }
            }
            else
            {
                // Landscape frame, for example 1280x720 in a 1080x1920 container: ratio = 0.5625 /
                // 1.778 = 0.3164. The container is taller than wide, so roiWidth = 1280 -
                // (int)(640 - 202.5) * 2 = 1280 - 874 = 406 and roiHeight = 720, close to the
                // container's shape.
                float ratio = imageWidth / imageHeight / (frameWidth / frameHeight);
                if (imageWidth > imageHeight) {
                    roiWidth = (int) frameWidth;
                    roiHeight = (int) frameHeight - Math.abs((int) frameHeight / 2 - (int) (frameHeight / ratio) / 2) * 2;
                } else {
                    roiWidth = (int) frameWidth - (int) Math.abs(frameWidth / 2 - ratio * frameWidth / 2) * 2;
                    roiHeight = (int) frameHeight;
                }
            }

            int vertHeight = 0;
            int horzWidth = 0;

            // Maps the four corners into the region for each frame rotation; the offsets
            // vertHeight and horzWidth remove the trimmed margin on whichever axis was cut.
            switch (BarcodeScannerView.lastFrameRotation) {

                case 0:
                default:
                    // Exactly one offset is non-zero: when the height was kept (f equals
                    // roiHeight), the width margin is used. In the example above, horzWidth = |640
                    // - 203| = 437 and vertHeight = 0.
                    vertHeight = (result.f - roiHeight) != 0 ? Math.abs(result.f / 2 - roiHeight / 2) : 0;
                    horzWidth = (result.f - roiHeight) == 0 ? Math.abs(result.g / 2 - roiWidth / 2) : 0;

                    // Rotation 0 swaps the axes (x = g - y, y = x) and starts from corner d, so
                    // the polygon keeps its order after the turn.
                    resPointA.x = (int) (result.g - result.i.d.y - horzWidth);
                    resPointA.y = (int) (result.i.d.x - vertHeight);

                    resPointB.x = (int) (result.g - result.i.a.y - horzWidth);
                    resPointB.y = (int) (result.i.a.x - vertHeight);

                    resPointC.x = (int) (result.g - result.i.b.y - horzWidth);
                    resPointC.y = (int) (result.i.b.x - vertHeight);

                    resPointD.x = (int) (result.g - result.i.c.y - horzWidth);
                    resPointD.y = (int) (result.i.c.x - vertHeight);

                    break;
                case 1:
                    // Rotation 1 keeps the frame axes and only subtracts the margins.
                    horzWidth = (result.f - roiWidth) != 0 ? Math.abs(result.f / 2 - roiWidth / 2) : 0;
                    vertHeight = (result.f - roiWidth) == 0 ? Math.abs(result.g / 2 - roiHeight / 2) : 0;

                    resPointA.x = (int) (result.i.a.x - horzWidth);
                    resPointA.y = (int) (result.i.a.y - vertHeight );

                    resPointB.x = (int) (result.i.b.x - horzWidth);
                    resPointB.y = (int) (result.i.b.y - vertHeight );

                    resPointC.x = (int) (result.i.c.x - horzWidth );
                    resPointC.y = (int) (result.i.c.y - vertHeight );

                    resPointD.x = (int) (result.i.d.x - horzWidth );
                    resPointD.y = (int) (result.i.d.y - vertHeight );

                    break;
                case 2:
                    // points stay at the origin
                    break;
                case 3:
                    horzWidth = (result.f - roiWidth) != 0 ? Math.abs(result.f / 2 - roiWidth / 2) : 0;
                    vertHeight = (result.f - roiWidth) == 0 ? Math.abs(result.g / 2 - roiHeight / 2) : 0;

                    // Rotation 3 mirrors both axes against f and g and starts from corner b.
                    resPointA.x = (int) (result.f - result.i.b.x - horzWidth);
                    resPointA.y = (int) (result.g - result.i.b.y - vertHeight);

                    resPointB.x = (int) (result.f - result.i.c.x - horzWidth);
                    resPointB.y = (int) (result.g - result.i.c.y - vertHeight);

                    resPointC.x = (int) (result.f - result.i.d.x - horzWidth);
                    resPointC.y = (int) (result.g - result.i.d.y - vertHeight);

                    resPointD.x = (int) (result.f - result.i.a.x - horzWidth);
                    resPointD.y = (int) (result.g - result.i.a.y - vertHeight);

                    break;
            }
        }

        // A zero-sized region, whether from a missing result or from rotation 2, falls back to the
        // container's measured size.
        if (roiWidth == 0 || roiHeight == 0) {
            roiWidth = previewContainer.getMeasuredWidth();
            roiHeight = previewContainer.getMeasuredHeight();
        }

        // The header declares a region-sized canvas with a snapshot.img image filling it, and the
        // resultId is used as the SVG id.
        String fullResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<svg id=\""+resultId+"\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\""+roiWidth+"px\" height=\""+roiHeight+"px\" viewBox=\"0 0 "+roiWidth+" "+roiHeight+"\" fill=\"none\">\n<title>snapshot.img</title>\n<image x=\"0\" y=\"0\" width=\""+roiWidth+"\" height=\""+roiHeight+"\" xlink:href=\"snapshot.img\"/>\r\n";
        String tempStr = "<g xml:space=\"preserve\" stroke=\"#0000FF\" id=\""+resultId+"\">\n<polygon class=\"ROI\" fill=\"none\" points=\"0,0 "+roiWidth+",0 "+roiWidth+","+roiHeight+" 0,"+roiHeight+" \" />\r\n</g>\r\n";
        fullResult += tempStr;

        // The overlay group is added only for a good read.
        if (result != null)
        {

            Point statusPoint = resPointA;
            int minX = resPointA.x;
            int maxY = resPointA.y;

            if (resPointB.y > resPointA.y) {
                maxY = resPointB.y;
            }
            if (resPointC.y > resPointA.y) {
                maxY = resPointC.y;
            }
            if (resPointD.y > resPointA.y) {
                maxY = resPointD.y;
            }

            if (resPointB.x < minX) {
                minX = resPointB.x;
            }
            if (resPointC.x < minX) {
                minX = resPointC.x;
            }
            if (resPointD.x < minX) {
                minX = resPointD.x;
            }

            // Text goes 60 px below the lowest corner, at the leftmost corner's x; the label sits
            // 30 px above that point and the symbology line at the point itself.
            statusPoint = new Point(minX, maxY + 60);
            // If that overflows the region, the text moves to the topmost corner instead: with
            // more than 60 px of room it is placed 30 px above, with 30 px or less it is placed 30
            // px below, and otherwise it sits at that corner. For example, minY = 100 gives a
            // point at y 70, with lines at y 40 and 70.
            if (statusPoint.y + 30 > roiHeight) {
                int minY = resPointA.y;
                if (resPointB.y < minY) {
                    minY = resPointB.y;
                }
                if (resPointC.y < minY) {
                    minY = resPointC.y;
                }
                if (resPointD.y < minY) {
                    minY = resPointD.y;
                }
                int statusCorrection;
                if (minY > 60) { // Can place above
                    statusCorrection = 30;
                } else if (minY <= 30) { // No room above
                    statusCorrection = -30;
                } else {
                    statusCorrection = 0;
                }

                // In this fallback, x is taken from corners A and D only.
                minX = resPointD.x < resPointA.x ? resPointD.x : resPointA.x;

                statusPoint = new Point(minX, minY - statusCorrection);
            }

            String resultStr;
            int fontSize = 24;
            // Line breaks become spaces, so the label stays on one SVG text line.
            resultStr = result.a.replaceAll("\n", " ");
            resultStr = resultStr.replaceAll("\r", " ");

            // Font shrinks with length: 24 px up to 10 characters, then 22, 20 and 18. Labels over
            // 30 characters are cut to their first 29 plus "...", so a 45-character text becomes
            // 32 characters.
            if (resultStr.length() > 10) {
                fontSize = 22;
            }
            if (resultStr.length() > 20) {
                fontSize = 20;
            }
            if (resultStr.length() > 30) {
                fontSize = 18;
                resultStr = resultStr.substring(0, 29) + "...";
            }

            String perfStr = "";
            // The PPM figure is shown only when j exceeds 0.01 and the symbology code is not 19,
            // 28 or 29.
            if ((result.j > 0.01) && (result.e != 19) && (result.e != 28) && (result.e != 29)) {
                float dispPPM = result.k;

                // For codes 1, 13 and 14 (Data Matrix, QR and AztecCode in getSymbologyName), the
                // figure is the mean of k and l; other codes show k alone.
                if ((result.e == 13) || (result.e == 28) || (result.e == 14) || (result.e == 1) || (result.e == 19) || (result.e == 29)) {
                    dispPPM = (result.k + result.l) / 2.0f;
                }

                perfStr = String.format(Locale.getDefault(), ", %.2f PPM", dispPPM);
            }

            // The result group uses the library's result color as its stroke, unlike the blue
            // region group.
            fullResult = xmlElement(fullResult, "g xml:space=\"preserve\" stroke=\""+resultColor+"\" id=\""+resultId+"\"", "\r\n");

            fullResult += String.format(Locale.getDefault(), "<polygon class=\"result\" fill=\"none\" points=\"%d,%d %d,%d %d,%d %d,%d \" stroke-width=\"4\" />\r\n", resPointA.x, resPointA.y, resPointB.x, resPointB.y, resPointC.x, resPointC.y, resPointD.x, resPointD.y);
            // The label is escaped, since decoded text can contain markup characters that would
            // break the SVG.
            tempStr = "<text x=\"" + statusPoint.x + "\" y=\"" + (statusPoint.y - 30) + "\" font-family=\"monospace\" font-size=\"" + fontSize + "\"  >" + escapeXml(resultStr) + "</text>\r\n";
            fullResult += tempStr;
            // The PPM value is formatted with the default locale, so its decimal separator depends
            // on device settings.
            tempStr = "<text x=\"" + statusPoint.x + "\" y=\"" + statusPoint.y + "\" font-family=\"monospace\" font-size=\"" + fontSize + "\"  >" + getSymbologyName(result.e) + perfStr + "</text>\r\n";
            fullResult += tempStr;

            fullResult = wrapXmlTag(fullResult, "g");
        }

        fullResult = wrapXmlTag(fullResult, "svg");

        try {
            // The SVG is sent with an IMAGE_GRAPHICS header; non-ASCII characters become "?" in
            // the bytes.
            writeResult(ResponseType.IMAGE_GRAPHICS, fullResult, fullResult.getBytes("US-ASCII"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Key-handling state shared by addKeyListener, removeKeyListener and the dialog's show and
     * dismiss listeners, which move the same listener onto the dialog's container.
     */
    ViewGroup contentView = null;
    boolean keyListenerAttached = false;
    View.OnKeyListener keyListener;
    /**
     * Cached soft trigger overlay, inflated once by openConnection.
     */
    RelativeLayout triggerLayout = null;

    /**
     * Chooses where the preview is shown. A non-null container gives inline mode and is handed to
     * an existing session at once; null gives dialog mode, which takes effect at the next
     * startPreview.
     */
    public void setPreviewView(ViewGroup previewContainer) {
        this.previewContainer = previewContainer;
        if (this.previewContainer != null) {
            useDialog = false;
            if (session != null) {
                session.setContainerView(this.previewContainer);
            }
        } else {
            useDialog = true;
        }
    }

    /**
     * Starts or re-arms a read. throttle, or an enabled soft trigger, starts the session idle with
     * no timeout, so a later trigger arms it. Otherwise the read is armed at once with its
     * timeout. The first call opens the preview, in a dialog or inline, and later calls only
     * re-trigger.
     */
    private void startPreview(final boolean throttle) {

        // LIVEIMG.MODE passes true here, giving a live view that does not decode until triggered.
        if (softTriggerEnabled || throttle) {
            BarcodeScannerView.initialState = BarcodeScannerView.ScanState.STOPPED;
        } else {
            BarcodeScannerView.initialState = BarcodeScannerView.ScanState.PREVIEW;
            previewing = true;
            if (readTimeoutMs > 0) {
                handler.postDelayed(timeoutTask, readTimeoutMs);
            }
        }

        // Only the first call per session builds the preview; started is set at the end, so later
        // calls go to setTrigger(true).
        if (!started) {
            if (useDialog) {
                // Dialog mode creates its own full-size layout as the preview container for the
                // dialog.
                previewContainer = new RelativeLayout(context);
                previewContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.addContentView(previewContainer, previewContainer.getLayoutParams());
                // Closing the dialog by any means moves key handling back off its container, ends
                // the read as a bad read (when one is running) and drops the dialog and container.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        if (contentView != null) {
                            previewContainer.setOnKeyListener(null);
                            previewContainer.setFocusableInTouchMode(false);

                        }
                        finishRead();
                        previewContainer = null;
                        dialog = null;
                    }
                });

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        // The session is attached to the container and resumed only once the
                        // dialog is showing, so the container is part of a visible window.
                        if (session != null) {
                            session.setContainerView(previewContainer);
                            session.resume();
                        }

                        // The dialog takes key focus, so the volume-key listener is moved onto its
                        // container; otherwise the keys would go to the activity behind it.
                        if (contentView != null) {
                            previewContainer.setOnKeyListener(keyListener);
                            previewContainer.setFocusableInTouchMode(true);
                            previewContainer.requestFocus();
                        }
                        // Without a soft trigger the read is already armed: the progress shows the
                        // timeout, and after 300 ms the flash is set from isContinuousTrigger.
                        if (!softTriggerEnabled) {
                            if (session != null) {
                                session.showProgress(readTimeoutMs);
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (session != null) {
                                                restartPreview(isContinuousTrigger());
                                            }

                                        }
                                    }, 300);
                                }
                            });
                        }

                        // The session's extra button, when present, ends the read as a bad read.
                        if (session.extraButton != null) {
                            session.extraButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishRead();
                                }
                            });
                        }
                    }
                });

                // The fullscreen size is applied to the window before show().
                dialog.getWindow().setAttributes(lp);
                dialog.show();
            } else {
                // Inline mode resumes directly in the container given to setPreviewView, with the
                // same progress and delayed flash steps as the dialog.
                if (session != null) {
                    session.resume();
                }
                if (!softTriggerEnabled) {
                    if (session != null) {
                        session.showProgress(readTimeoutMs);
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (session != null) {
                                        restartPreview(isContinuousTrigger());
                                    }

                                }
                            }, 300);
                        }
                    });
                }
            }

        } else {
            // A preview is already open, so the read is just re-armed.
            setTrigger(true);
        }
        started = true;

    }

    /**
     * Sends XML result message to client.
     * @param result {@link BarcodeScanner.b_2} instance containing scanning result
     * @hide
     */
    private void sendXmlResult(BarcodeScanner.b_2 result) {
        // Builds, for example, <?xml version="1.0"?>, then <result id="5" image_id="5"
        // version="1">, then <general> holding status, full_string, symbology and decode_time,
        // then the statistics block, then </result>. Separators are "\r\n" after the opening lines
        // and "\n" after each closing tag.
        String fullResult = "";

        fullResult = xmlElement(fullResult, "?xml version=\"1.0\"?", "\r\n");

        String params = "id=\"" + resultId + "\" image_id=\"" + resultId + "\" version=\"1\"";
        fullResult = xmlElement(fullResult, "result" + " " + params, "\r\n");
        fullResult = xmlElement(fullResult, "general", "\r\n");

        // A null result gives a BAD READ with an empty full_string and no symbology element.
        String status = result != null ? "GOOD READ" : "BAD READ";
        fullResult = xmlElement(fullResult, "status", status);

        fullResult = wrapXmlTag(fullResult, "status");

        // The raw bytes in b are sent as Base64, so binary data survives the ASCII transport;
        // DEFAULT mode wraps lines every 76 characters.
        String fullStringValue = result != null ? Base64.encodeToString(result.b, Base64.DEFAULT) : "";
        fullResult = xmlElement(fullResult, "full_string encoding=\"base64\"", fullStringValue);

        fullResult = wrapXmlTag(fullResult, "full_string");

        if (result != null) {

            fullResult = xmlElement(fullResult, "symbology", getSymbologyName(result.e));

            fullResult = wrapXmlTag(fullResult, "symbology");

        }

        // The decode time is always reported as 0.
        String decodeTime = "0";

        fullResult = xmlElement(fullResult, "decode_time", decodeTime);
        fullResult = wrapXmlTag(fullResult, "decode_time");

        fullResult = wrapXmlTag(fullResult, "general");

        // The counters are appended inside <result>, after </general>.
        String statistics = buildStatisticsXml(fullResult);

        statistics = wrapXmlTag(statistics, "result");

        try {
            writeResult(ResponseType.XML_RESULT, statistics, statistics.getBytes("US-ASCII"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts or stops decoding process depending on param
     * @param flag tells whether new decoding process needs to be started or an existing one stopped.
     * @hide
     */
    private void setTrigger(boolean flag) {

        // The flash comes on only when starting a read in continuous mode; stopping always turns
        // it off.
        restartPreview(flag && continuousRead);
        // Any earlier timeout is cancelled first, so a re-trigger restarts the full timeout
        // instead of keeping the old deadline.
        try {
            handler.removeCallbacks(timeoutTask);
        } catch (Exception ex) {}

        if (flag) {
            previewing = true;
            if (readTimeoutMs > 0) {
                handler.postDelayed(timeoutTask, readTimeoutMs);
            }
            if (session != null) {
                session.showProgress(readTimeoutMs);
            }
        } else {
            // Every stop through this method counts as a missed trigger, including a soft-trigger
            // timeout and a second tap on the button.
            previewing = false;
            missedTriggerCount++;
            if (session != null) {
                session.showProgress(0);
            }
        }

        // The button, the timeout progress and the session's active state are all kept in step
        // with flag.
        if (triggerButton != null) {
            triggerButton.setSelected(flag);
        }
        if (session != null) {
            session.setPreviewActive(flag);
        }
    }

    /**
     * Rotates bitmap received as parameter.
     * @param source source bitmap
     * @param angle target angle
     * @return rotated bitmap
     * @hide
     */
    private Bitmap rotateBitmap(Bitmap source, float angle)
    {
        // A flipped camera turns 180° less, so 90 becomes -90 and 0 becomes -180.
        if (BarcodeScannerView.cameraFlipped) {
            angle -= 180.0f;
        }
        // createBitmap applies the rotation matrix with filtering and returns a new bitmap with
        // swapped sides for 90 and 270 degrees.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Crops bitmap according to the visible aperture area.
     * @param tempBitmap source bitmap
     * @return cropped bitmap
     * @hide
     */
    private Bitmap cropBitmap(Bitmap tempBitmap) {

        // Cuts the bitmap to the container's aspect ratio, removing equal margins from both ends
        // of one axis, with the same ratio rules as sendSnapshot's region.
        float imageWidth = previewContainer.getMeasuredWidth();
        float imageHeight = previewContainer.getMeasuredHeight();

        float frameWidth = tempBitmap.getWidth();
        float frameHeight = tempBitmap.getHeight();

        float targetAspectRatio = imageHeight / imageWidth;

        // For example, a 720x1280 bitmap in a 1080x1080 container: ratio = 1 / 1.778 = 0.5625, and
        // the container is not taller than wide, so offset = |640 - 360| = 280. The crop starts at
        // y 280 and is 720 high, giving 720x720. In a 1080x1920 container the ratio is 1, the
        // offset 0 and nothing is cut.
        if (frameWidth <= frameHeight)
        {
            float ratio = targetAspectRatio / (frameHeight / frameWidth);
            if (imageWidth >= imageHeight) {
                int offset = Math.abs((int) frameHeight / 2 - (int) (ratio * frameHeight) / 2);
                tempBitmap = Bitmap.createBitmap(tempBitmap, 0, offset, (int) frameWidth, (int) (frameHeight - offset * 2));
            } else {
                int offset = (int) Math.abs(frameWidth / 2 - frameWidth / ratio / 2);
                tempBitmap = Bitmap.createBitmap(tempBitmap, offset, 0, (int) (frameWidth - offset * 2), (int) frameHeight);
            }
        }
        else
        {
            // Landscape bitmaps compare width-to-height aspects instead; the margin falls on the
            // height when the container is wider, and on the width otherwise.
            float ratio = imageWidth / imageHeight / (frameWidth / frameHeight);
            if (imageWidth > imageHeight) {
                int offset = Math.abs((int) frameHeight / 2 - (int) (frameHeight / ratio) / 2);
                tempBitmap = Bitmap.createBitmap(tempBitmap, 0, offset, (int) frameWidth, (int) (frameHeight - offset * 2));
            } else {
                int offset = (int) Math.abs(frameWidth / 2 - ratio * frameWidth / 2);
                tempBitmap = Bitmap.createBitmap(tempBitmap, offset, 0, (int) (frameWidth - offset * 2), (int) frameHeight);
            }
        }

        tempBitmap.getWidth();
        tempBitmap.getHeight();

        return tempBitmap;
    }

    /**
     * Renders bitmap and sends it to client.
     * @param result scan result; when present the best frame is sent, otherwise the last frame
     * @hide
     */
    private void sendImage(final BarcodeScanner.b_2 result) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Runs on the UI thread; a good read sends the session's best frame and a bad read
                // its last frame.
                Bitmap bmp = null;
                if (session != null) {
                    if (result != null) {
                        bmp = session.getBestFrameBitmap();
                    } else {
                        bmp = session.getLastFrameBitmap();
                    }
                }
                if (bmp != null) {

                    //rotate bitmap
                    switch (BarcodeScannerView.lastFrameRotation) {
                        // Turns the frame by the rotation recorded for the last frame, then crops
                        // it to what the preview showed. Rotation 1 is turned only for a flipped
                        // camera, where the 0 becomes -180 inside rotateBitmap.
                        case 0:
                        default:
                            bmp = rotateBitmap(bmp, 90);
                            bmp = cropBitmap(bmp);
                            break;
                        case 1:
                            if (BarcodeScannerView.cameraFlipped) {
                                bmp = rotateBitmap(bmp, 0);
                            }
                            bmp = cropBitmap(bmp);
                            break;
                        case 2:
                            bmp = rotateBitmap(bmp, 270);
                            bmp = cropBitmap(bmp);
                            break;
                        case 3:
                            bmp = rotateBitmap(bmp, 180);
                            bmp = cropBitmap(bmp);
                            break;
                    }
                    // imageRotation is passed as the scale exponent.
                    sendImageBitmap(bmp, imageFormat, jpegQuality, imageRotation);
                } else {
                    // With no frame, a 1x1 bitmap is still sent, unscaled, so the client always
                    // receives the image it expects.
                    bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    sendImageBitmap(bmp, imageFormat, jpegQuality, 0);
                }
            }
        });
    }

    /**
     * Wraps string received as parameter with a closing XML tag
     * @param element XML string to be wrapped
     * @param endTag name of the wrapping tag
     * @return wrapped XML string
     * @hide
     */
    private String wrapXmlTag(String element, String endTag) {
        return element += "</" + endTag + ">\n";
    }

    /**
     * Interprets received request code and calls corresponding internal methods
     * @param receivedCmd received request code
     * @hide
     */
    private void handleCommand(String receivedCmd) {

        // A one-byte placeholder marks "no response built yet"; the length check after parsing
        // replaces it with INVALID_COMMAND.
        byte[] responseBytes = new byte[1];
        // The whole line, arguments included, is upper-cased, so values such as ON, OFF and
        // setting names compare in upper case.
        String commandString = receivedCmd.toUpperCase();

        if (commandString.startsWith("||0:") || commandString.startsWith("||:")) {

            String dataStr = "";
            if (commandString.startsWith("||0:")) {
                dataStr = commandString.substring(4);
            } else {
                dataStr = commandString.substring(3);
            }

            // Splits, for example, "12;1>GET DEVICE.TYPE\r\n" into id "12", an empty middle group
            // and command "GET DEVICE.TYPE". The greedy groups split at the last ";1" that still
            // has a ">" after it, and at the last ">". The trailing "\r\n" is added by writeBytes.
            Pattern p = Pattern.compile("(.*);1(.*)>(.*)\\r\\n");
            Matcher m = p.matcher(dataStr);

            if (m.matches()) {
                int cmdID = -1;
                String cmdArg = "";
                try {
                    // An id that does not parse stays -1, and buildResponse then leaves it out of
                    // the reply header.
                    cmdID = Integer.parseInt(m.group(1));
                } catch (Exception ex) {
                }
                cmdArg = m.group(2);
                String command = m.group(3);

                String arg1 = "";
                String arg2 = "";
                String arg3 = "";
                String arg4 = "";

                // Up to four space-separated arguments are kept; extra words are ignored, and
                // missing ones stay empty strings.
                String[] split = command.contains(" ") ? command.split(" ") : null;
                if (split != null) {
                    command = split[0];
                    if (split.length > 1) {
                        arg1 = split[1];
                    }
                    if (split.length > 2) {
                        arg2 = split[2];
                    }
                    if (split.length > 3) {
                        arg3 = split[3];
                    }
                    if (split.length > 4) {
                        arg4 = split[4];
                    }
                }

                // SET goes to the command table first; "101" and "102" become error replies, any
                // other answer is sent back as data, and "501" falls through to the settings
                // handled below.
                if (command.equals("SET")) {
                    String resultCmd = commandHandler.execute(command, arg1, arg2, arg3, arg4);
                    // "501" means the setting is handled here instead of by the command table
                    if (resultCmd != "501") {
                        switch (resultCmd) {
                            case "101":
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                                break;
                            case "102":
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                                break;
                            default:
                                responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, resultCmd);
                                break;
                        }
                    } else if (arg1.equals("CAMERA.ZOOM")) {
                        // Zoom steps 0 to 2 are accepted and applied on the UI thread when a
                        // session exists; the value is stored even without a session.
                        int zoomSetting = Integer.parseInt(arg2);
                        if (zoomSetting >= 0 && zoomSetting <= 2) {
                            BarcodeScannerView.zoomStep = Integer.parseInt(arg2);
                            if (session != null) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        session.applyZoom();
                                    }
                                });
                            }
                            responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                        } else {
                            responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                        }
                    } else if (arg1.equals("CAMERA.ZOOM-PERCENT")) {
                        // Near and far percentages must both lie between 100 and 1000 before the
                        // zoom range is updated.
                        int zoomNear = arg2 != null ? Integer.parseInt(arg2) : 0;
                        int zoomFar = arg3 != null ? Integer.parseInt(arg3) : 0;
                        if (zoomNear >= 100 && zoomNear <= 1000 && zoomFar >= 100 && zoomFar <= 1000) {
                            BarcodeScannerView.minZoomSetting = zoomNear;
                            BarcodeScannerView.maxZoomSetting = zoomFar;

                            BarcodeScannerView.updateZoomRange();
                            responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                        } else {
                            responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                        }
                    } else if (arg1.equals("LIVEIMG.MODE")) {
                        // Mode 0 stops decoding; any other value opens an idle live preview
                        // through startPreview(true), with no timeout.
                        if (arg2.equals("0")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopDecoding();
                                }
                            });
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPreview(true);
                                }
                            });
                        }
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                    } else if (arg1.equals("DEVICE.TYPE")) {
                        // DEVICE.TYPE is read-only, so setting it is rejected.
                        responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                    } else if (arg1.equals("DECODER.THREADS-USED")) {
                        if (arg2 != null) {
                            int newThreadCount = Integer.parseInt(arg2);
                            // The thread count must lie between 1 and the CPU count reported by
                            // the scan view.
                            if (newThreadCount >= 1 & newThreadCount <= BarcodeScannerView.cpuCount) {
                                BarcodeScannerView.maxDecodeThreads = newThreadCount;
                                responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                            } else {
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                            }
                        } else {
                            responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                        }
                    } else if (arg1.equals("VIBRATION.GOOD")) {
                        // Only ON and OFF are accepted.
                        if (arg2 != null && (arg2.equals("ON") || arg2.equals("OFF"))) {
                            vibrateOnGood = arg2.equals("ON");
                            responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                        } else {
                            responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                        }
                    } else {
                        responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                    }
                } else if (command.equals("GET")) {
                    // GET follows the same pattern: command table first, and on "501" the local
                    // settings below answer.
                    String resultCmd = commandHandler.execute(command, arg1, arg2, arg3, arg4);
                    // "501" means the setting is handled here instead of by the command table
                    if (resultCmd != "501") {
                        switch (resultCmd) {
                            case "101":
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                                break;
                            case "102":
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                                break;
                            default:
                                responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, resultCmd);
                                break;
                        }
                    } else if (arg1.equals("DEVICE.TYPE")) {
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "MX-Mobile");
                    } else if (arg1.equals("CAMERA.ZOOM")) {
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, String.valueOf(BarcodeScannerView.zoomStep));
                    } else if (arg1.equals("CAMERA.ZOOM-PERCENT")) {
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, BarcodeScannerView.zoomNear + " " + BarcodeScannerView.zoomFar);
                    } else if (arg1.equals("BATTERY.CHARGE")) {
                        // A null receiver with the battery action returns the last sticky battery
                        // broadcast without registering anything. A level of 45 on a scale of 100
                        // gives 0.45, sent as "45".
                        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                        Intent batteryStatus = context.registerReceiver(null, ifilter);
                        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        double batteryPct = level / (float) scale;
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, String.valueOf((int) (float) (batteryPct * 100.0)));
                    } else if (arg1.equals("DECODER.MAX-THREADS")) {
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, BarcodeScannerView.cpuCount + "");
                    } else if (arg1.equals("DECODER.THREADS-USED")) {
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, BarcodeScannerView.maxDecodeThreads + "");
                    } else if (arg1.equals("VIBRATION.GOOD")) {
                        responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, vibrateOnGood ? "ON" : "OFF");
                    } else {
                        responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                    }
                } else if (command.equals("BEEP")) {
                    // The reply is queued before the tones play, so the client does not wait for
                    // the sound.
                    responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");

                    if (toneGenerator == null) {
                        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                    }

                    // Plays beepCount tones of 90 ms each, chosen by beepTone.
                    for (int i = 0; i < beepCount; i++) {

                        switch (beepTone) {
                            case 0:
                                toneGenerator.startTone(94, 90);
                                break;
                            case 1:
                                toneGenerator.startTone(15, 90);
                                break;
                            case 2:
                                toneGenerator.startTone(57, 90);
                                break;
                        }
                    }

                } else if (command.equals("CONFIG.DEFAULT") || command.equals("DEVICE.DEFAULT")) {
                    // CONFIG.DEFAULT passes false and DEVICE.DEFAULT passes true to the table's
                    // applySettings.
                    if (command.equals("CONFIG.DEFAULT")) {
                        commandHandler.applySettings(false);
                    } else if (command.equals("DEVICE.DEFAULT")) {
                        commandHandler.applySettings(true);
                    }

                    responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                } else {

                    // Other commands are split at the first dot into a group and an option. An
                    // undotted command such as "TRIGGER" keeps an empty group, with the whole
                    // command as the option.
                    String commandInner = "";
                    String option = command;

                    if (command.contains(".")) {
                        String[] splitSub = command.split("\\.");
                        if (splitSub.length > 0) {
                            commandInner = splitSub[0];
                        }
                        option = splitSub.length > 1 ? splitSub[1] : "";
                    }

                    if (commandInner.equals("")) {
                        if (option.equals("TRIGGER")) {
                            // TRIGGER ON starts a read and TRIGGER OFF ends it as a bad read, both
                            // on the UI thread; the reply is built first and does not wait for
                            // them.
                            if (arg1.equals("ON")) {
                                responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPreview(false);
                                    }
                                });

                            } else if (arg1.equals("OFF")) {
                                responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishRead();
                                    }
                                });

                            } else {
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                            }
                        } else {
                            responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                        }
                    } else if (commandInner.equals("IMAGE")) {
                        if (option.equals("LOAD")) {
                            try {
                                // Records the announced byte length of an image that the next
                                // non-command write must match exactly.
                                pendingImageId = Integer.parseInt(arg1);
                                responseBytes = buildResponse(cmdID, ResponseType.NO_ERROR, "");
                            } catch (Exception ex) {
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                            }
                        }
                    }
                    else if (commandInner.equals("LIVEIMG")) {
                        if (option.equals("SEND")) {
                            int rotation = Integer.parseInt(arg1);
                            int imgFormat = Integer.parseInt(arg2);
                            int quality = Integer.parseInt(arg3);
                            // Accepts a scale exponent of 0 to 3, format 0 or 1 and quality 0 to
                            // 100.
                            if (rotation >= 0 && rotation <= 3 && imgFormat >= 0 && imgFormat <= 1 && quality >= 0 && quality <= 100) {
                                sendLiveImage(cmdID, rotation, imgFormat, quality);
                                // sendLiveImage queues its own reply, with the image, on the UI
                                // thread, so this path returns without writing a response here.
                                return;
                            } else {
                                responseBytes = buildResponse(cmdID, ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, "");
                            }
                        }
                    }
                }

                // Any branch that left the placeholder, such as an unknown IMAGE or LIVEIMG
                // option, answers INVALID_COMMAND.
                if (responseBytes.length == 1) {
                    responseBytes = buildResponse(cmdID, ResponseType.INVALID_COMMAND, "");
                }
            } else {
                // A line that has a prefix but does not match the pattern gets a reply with no id
                // and is logged.
                responseBytes = buildResponse(-1, ResponseType.INVALID_COMMAND, "");
                Log.e(TAG, "NO MATCH: [" + dataStr + "]");
            }
        }

        try {
            new String(responseBytes, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // doReceive re-checks the buffer after every wake and also wakes by timeout, so data
        // written just after this notify is still picked up on its next pass.
        synchronized (lock) {
            lock.notify();
        }

        synchronized (outputBuffer) {
            try {
                outputBuffer.write(responseBytes);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Renders live bitmap and sends it to client.
     * @param cmdID command id to be included in the response
     * @param rotationSetting image scale setting, the size is divided by 2^n
     * @param imageFormat image format setting
     * @param jpegQuality jpeg quality setting
     * @hide
     */
    private void sendLiveImage(final int cmdID, final int rotationSetting, final int imageFormat, final int jpegQuality) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Always uses the last frame, rotated and cropped as in sendImage, and replies to
                // cmdID.
                Bitmap bmp = null;
                if (session != null) {
                    bmp = session.getLastFrameBitmap();
                }
                if (bmp != null) {

                    //rotate bitmap
                    switch (BarcodeScannerView.lastFrameRotation) {
                        case 0:
                        default:
                            bmp = rotateBitmap(bmp, 90);
                            bmp = cropBitmap(bmp);
                            break;
                        case 1:
                            if (BarcodeScannerView.cameraFlipped) {
                                bmp = rotateBitmap(bmp, 0);
                            }
                            bmp = cropBitmap(bmp);
                            break;
                        case 2:
                            bmp = rotateBitmap(bmp, 270);
                            bmp = cropBitmap(bmp);
                            break;
                        case 3:
                            bmp = rotateBitmap(bmp, 180);
                            bmp = cropBitmap(bmp);
                            break;
                    }
                    sendBitmap(cmdID, bmp, imageFormat, jpegQuality, rotationSetting);
                } else {
                    // With no frame, a 1x1 bitmap is sent unscaled, so the command still gets a
                    // reply.
                    bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    sendBitmap(cmdID, bmp, imageFormat, jpegQuality, 0);
                }
            }
        });
    }

    /**
     * Converts bitmap to specified format and sends it to client
     * @param cmdID response command id
     * @param bitmap bitmap to be sent
     * @param imageFormat requested image format
     * @param jpegQuality requested jpeg quality
     * @param rotationSetting requested image scale, the size is divided by 2^n
     * @hide
     */
    private void sendBitmap(int cmdID, Bitmap bitmap, int imageFormat, int jpegQuality, int rotationSetting) {
        // The rotation argument is used as a scale exponent only, through scaleBitmap.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        if (rotationSetting > 0) {
            bitmap = scaleBitmap(bitmap, rotationSetting);
        }

        // Writes a reply header carrying cmdID and the byte count, followed by the encoded bytes.
        // Formats other than 0, 1 and 2 send nothing, so the command gets no reply.
        switch (imageFormat) {
            case 0: {
                byte[] encodedData = BitmapEncoder.encodeBitmap(bitmap, true);
                writeResponse(cmdID, ResponseType.NO_ERROR, encodedData);
                // The bitmap is recycled once its bytes are queued and must not be used
                // afterwards.
                bitmap.recycle();
            }
            break;
            case 1: {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, jpegQuality, bos);

                writeResponse(cmdID, ResponseType.NO_ERROR, bos.toByteArray());
                bitmap.recycle();
            }
            break;
            case 2: {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bos);

                writeResponse(cmdID, ResponseType.NO_ERROR, bos.toByteArray());
                bitmap.recycle();
            }
            break;
        }
    }

    /**
     * Shrinks each side by 2 to the power of n without filtering; n = 2 turns 1280x720 into
     * 320x180, with sizes truncated to whole pixels.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int rotationSetting) {
        double ratio = Math.pow(2, -rotationSetting);
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), false);
    }

    /**
     * Converts bitmap to specified format and sends it to client
     * @param bitmap bitmap to be sent
     * @param imageFormat requested image format
     * @param jpegQuality requested jpeg quality
     * @param rotationSetting requested image scale, the size is divided by 2^n
     * @hide
     */
    private void sendImageBitmap(Bitmap bitmap, int imageFormat, int jpegQuality, int rotationSetting) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Same encoding as sendBitmap, but the bytes go out as an IMAGE result with the header
        // style set by resultFormat instead of a command reply.
        if (rotationSetting > 0) {
            bitmap = scaleBitmap(bitmap, rotationSetting);
        }

        switch (imageFormat) {
            case 0: {
                byte[] encodedData = BitmapEncoder.encodeBitmap(bitmap, true);
                writeResult(ResponseType.IMAGE, "", encodedData);
                bitmap.recycle();
            }
            break;
            case 1: {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, jpegQuality, bos);

                writeResult(ResponseType.IMAGE, "", bos.toByteArray());
                bitmap.recycle();
            }
            break;
            case 2: {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bos);

                writeResult(ResponseType.IMAGE, "", bos.toByteArray());
                bitmap.recycle();
            }
            break;
        }
    }

    /**
     * Converts a string value to a valid XML node value by replacing forbidden chars with entities
     * @param str string to be converted
     * @return converted string
     * @hide
     */
    private String escapeXml(String str) {
        // Ampersands are replaced first, so the ampersands in the entities added afterwards are
        // not escaped again.
        str = str.replaceAll("&", "&amp;");
        str = str.replaceAll("\"", "&quot;");
        str = str.replaceAll("\'", "&#39;");
        str = str.replaceAll(">", "&gt;");
        str = str.replaceAll("<", "&lt;");

        return str;
    }

    /**
     * Reads the buffered output data into a byte array
     * @param buffer byte array to read the data into
     * @param off offset
     * @param len length
     * @return length of data that was read
     * @hide
     */
    private int readBuffered(byte[] buffer, int off, int len) {
        // Caller holds the outputBuffer monitor. Copies from a snapshot of the buffer starting at
        // bufferPos, and resets both once everything is consumed. For example, with 10 bytes, a
        // read of 4 leaves bufferPos at 4; a later read of 8 is cut to 6 and empties the buffer.
        byte[] data = outputBuffer.toByteArray();

        // A request larger than what remains is cut to the remainder, so an empty buffer yields 0.
        if (bufferPos + len > data.length) {
            len = data.length - bufferPos;
        }

        System.arraycopy(data, bufferPos, buffer, off, len);
        bufferPos += len;

        if (bufferPos >= data.length) {
            outputBuffer.reset();
            bufferPos = 0;
        }

        return len;
    }

    /**
     * Decoding operation result callback
     * @param result {@link BarcodeScanner.b_2} instance containing scanned result
     * @hide
     */
    public void onBarcodeResult(final BarcodeScanner.b_2 result) {

        // Unless readMode is 5, decoding stops 1 ms after the result, outside this callback.
        if (readMode != 5) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    stopDecoding();
                }
            }, 1);
        } else {
            // readMode 5 keeps decoding and restarts the full timeout and its progress after each
            // result.
            try {
                handler.removeCallbacks(timeoutTask);
            } catch (Exception ex) {}
            if (readTimeoutMs > 0) {
                handler.postDelayed(timeoutTask, readTimeoutMs);
            }
            if (session != null) {
                session.showProgress(readTimeoutMs);
            }
        }

        // A null result counts as a bad read, so the statistics built below already include this
        // read.
        if (result != null) {
            goodReadCount++;
        } else {
            badReadCount++;
        }

        // One id per read, shared by every output below.
        resultId++;

        // Outputs are queued in a fixed order: XML result, statistics, decoded string, image, then
        // snapshot. The image is built later on the UI thread, so it may land after the snapshot.
        if (outputEnabled[1]) {
            sendXmlResult(result);
        }
        if (outputEnabled[2]) {
            sendStatistics();
        }
        // The decoded string goes out as text with no binary data, through writeResult's text
        // path.
        if (result != null && outputEnabled[0]) {
            writeResult(ResponseType.READ_STRING, result.a, null);
        }

        if (outputEnabled[3]) {
            sendImage(result);
        }

        if (outputEnabled[4]) {
            sendSnapshot(result);
        }
    }

    /**
     * Wraps string received as parameter with statistics information
     * @param element string to be wrapped
     * @return complete string with added statistics
     * @hide
     */
    private String buildStatisticsXml(String element) {
        // Produces
        // "<statistics>\r\n<read_stats>\r\n<good_reads>3</good_reads>\n<bad_reads>1</bad_reads>\n",
        // then the fixed fields, then the closing tags.
        element = xmlElement(element, "statistics", "\r\n");

        element = xmlElement(element, "read_stats", "\r\n");

        element = xmlElement(element, "good_reads", String.valueOf(goodReadCount));
        element = wrapXmlTag(element, "good_reads");

        element = xmlElement(element, "bad_reads", String.valueOf(badReadCount));
        element = wrapXmlTag(element, "bad_reads");

        // Only the missed-trigger count is live; validations, overruns, overflows and item count
        // are always reported as 0.
        element += "<passed_validations>0</passed_validations>\r\n<failed_validations>0</failed_validations>\r\n<triggers_missed>"
                + missedTriggerCount
                + "</triggers_missed>\r\n<trigger_overruns>0</trigger_overruns>\r\n<buffer_overflows>0</buffer_overflows>\r\n<item_count>0</item_count>\r\n";

        element = wrapXmlTag(element, "read_stats");
        element = wrapXmlTag(element, "statistics");

        return element;
    }

    /**
     * Creates XML element by wrapping value with open node
     * @param element string to be wrapped, may be empty if we're starting from empty string
     * @param startTag open node name
     * @param value node value
     * @return wrapped string
     * @hide
     */
    private String xmlElement(String element, String startTag, String value) {
        // Appends an opening tag and its value only; the caller closes it with wrapXmlTag, whose
        // name is passed separately, so a start tag may carry attributes.
        String wrapStartTag = startTag;
        return element += "<" + wrapStartTag + ">" + value;
    }

    /**
     * Built when the connector is constructed, so it posts to that thread's looper, which must
     * exist. Timeouts are scheduled and cancelled through it.
     */
    final Handler handler = new Handler();

    /**
     * Fires when a read outlasts readTimeoutMs. With a soft trigger the read is disarmed and
     * counted as a missed trigger; otherwise it ends as a bad read.
     */
    final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (softTriggerEnabled) {
                setTrigger(false);
                if (triggerButton != null) {
                    triggerButton.setSelected(false);
                }
            } else {
                finishRead();
            }
        }
    };

    /**
     * Builds response message to the specified protocol
     * @param cmdID command id
     * @param responseType response type
     * @param data response data
     * @return response byte array
     * @hide
     */
    private byte[] buildResponse(int cmdID, ResponseType responseType, String data) {
        // A cmdID of 12 with data "45" gives "||0:12[c]45\r\n", where c is the type's code; a
        // negative id gives "||0[c]" with no colon. The default charset is used for the bytes.
        String cmd = "||0";
        if (cmdID >= 0) {
            cmd += ":" + cmdID;
        }
        cmd += "[" + responseType.getCode() + "]" + data + "\r\n";

        return cmd.getBytes();
    }

    /**
     * Writes a response header followed by binary response data
     * @param cmdID command id
     * @param responseType response type
     * @param data response data
     * @hide
     */
    private void writeResponse(int cmdID, ResponseType responseType, byte[] data) {
        Charset charset = Charset.forName("US-ASCII");

        // The header carries the data length, so the client can read the binary body that follows:
        // for example "||0:7[c]5120\r\n", then 5120 bytes.
        String prefix = "||0:" + cmdID + "[" + responseType.getCode() + "]" + data.length + "\r\n";

        if (prefix != null) {
            byte[] prefixBuf = prefix.getBytes(charset);

            // Header and body are two separate locked writes, and output from another thread could
            // fall between them.
            synchronized (lock) {
                lock.notify();
            }

            synchronized (outputBuffer) {
                try {
                    outputBuffer.write(prefixBuf);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        synchronized (lock) {
            lock.notify();
        }

        synchronized (outputBuffer) {
            try {
                outputBuffer.write(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes a result to the output, with a header chosen by the result format.
     * @param resultType response type
     * @param resultText result text, used when there is no binary data
     * @param data binary result data, may be null
     * @hide
     */
    private void writeResult(ResponseType resultType, String resultText, byte[] data) {
        // Queues a result. Binary data gets a length header; text data gets a header carrying its
        // own length, with the body attached. Each ByteArrayOutputStream write locks the stream
        // itself, so each one is atomic against doReceive.
        Charset charset = Charset.forName("US-ASCII");
        Log.i(TAG, "RESULT TYPE: " + resultType + " ID: " + this.resultId);

        // The line ending is added before anything else, so text lengths include "\r\n".
        resultText = resultText + "\r\n";
        // With binary data, resultText is not used.
        if (data != null) {
            int dataLen = data.length;

            String prefix = null;

            int protVersCode = resultType.getCode();

            // With idPrefixMode on and resultId 7, the id part is "::7"; with it off, the part is
            // empty.
            String resultIdStr = idPrefixMode > 0 ? "::" + String.valueOf(this.resultId) : "";

            switch (resultFormat) {
                case 0:
                    prefix = null;
                    break;
                // Plain header, for example "||::7[c]1500\r\n" for 1500 bytes.
                case 1:
                default: {
                    prefix = "||" + resultIdStr + "[" + String.valueOf(protVersCode) + "]" + String.valueOf(dataLen) + "\r\n";
                }
                break;
                // Adds the byte length of the length field itself: "1500\r\n" is 6 bytes, so the
                // header is "||::7:6[c]1500\r\n". With the id prefix off it begins "||:::".
                case 2: {
                    prefix = "||" + (idPrefixMode > 0 ? "::" + String.valueOf(this.resultId) : "::") + ":";
                    int length = (String.valueOf(dataLen) + "\r\n").getBytes().length;
                    prefix += length + "[" + String.valueOf(protVersCode) + "]" + String.valueOf(dataLen) + "\r\n";
                }
                break;
            }

            if (prefix != null) {
                byte[] prefixBuf = prefix.getBytes(charset);

                synchronized (lock) {
                    lock.notify();
                }

                synchronized (lock) {
                    lock.notify();
                }

                try {
                    outputBuffer.write(prefixBuf);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            synchronized (lock) {
                lock.notify();
            }

            synchronized (lock) {
                lock.notify();
            }

            try {
                outputBuffer.write(data);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Text is kept only when output 0 is on; otherwise the header still goes out, with an
            // empty body.
            String systemOutput = "";
            if (outputEnabled[0]) {
                systemOutput = resultText;
            }
            String resultIdStr = idPrefixMode > 0 ? "::" + String.valueOf(this.resultId) : "";

            int protVersCode = resultType.getCode();
            int dataLen = systemOutput.getBytes().length;
            // Format 0 sends the bare text; format 1 prefixes "||::7[c]"; format 2 adds the text's
            // byte length, so "ABC" becomes "||::7:5[c]ABC\r\n".
            switch (resultFormat) {
                case 0:
                    break;
                case 1:
                default: {
                    systemOutput = "||" + resultIdStr + "[" + String.valueOf(protVersCode) + "]" + systemOutput;
                }
                break;
                case 2: {
                    systemOutput = "||" + (idPrefixMode > 0 ? "::" + String.valueOf(this.resultId) : "::") + ":" + String.valueOf(dataLen) + "[" + String.valueOf(protVersCode) + "]" + systemOutput;
                }
                break;
            }
            byte[] dataOut = systemOutput.getBytes(charset);

            synchronized (lock) {
                lock.notify();
            }
            try {
                outputBuffer.write(dataOut);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes received array of bytes to the decoding algorithm
     * @param frameBytes byte array of raw frame data
     * @hide
     */
    private void onDataReceived(final byte[] frameBytes) {

        // Hands raw image bytes from the host to the session's decoder; nothing happens if the
        // session has been released.
        if (session != null) {
            session.scanImage(frameBytes, frameBytes.length);
        }

    }

    /**
     * Just forwards to the receive implementation
     * @param b the buffer into which the data is read. The buffer must be large enough to hold the
     *        requested amount of data.
     * @param off the offset in the buffer where the data is placed
     * @param len the amount of data to read
     * @return the actual amount of data that was read
     * @hide
     */
    @Override
    protected int readBytes(byte[] b, int off, int len) {
        // Passes a zero timeout, which doReceive raises to 10 ms if the call reaches it.
        return receive(b, off, len, 0);
    }

    /** Interprets incoming buffer and processes it appropriately: as a command, or an image data.
     * @param buf byte array containing incoming commands or image data
     * @param off offset
     * @param len length
     * @hide
     */
    @Override
    protected void writeBytes(byte[] buf, int off, int len) {

        // Each write holds one or more command lines, or a raw image. Commands are recognised by
        // their "||0:" or "||:" prefix anywhere in the text.
        String command = null;
        try {
            command = new String(buf, off, len, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            command = "";
        }

        if (command.contains("||0:") || command.contains("||:")) {
            // A single command without a line ending gets one, because the parsing pattern
            // requires "\r\n" at the end.
            if (!command.contains("\r\n")) {
                handleCommand(command + "\r\n");
                return;
            }
            // Splitting removes the "\r\n" separators, so each line gets its ending back before
            // parsing.
            String[] commands = command.split("\r\n");
            for (int i = 0; i < commands.length; ++i) {
                String cmd = commands[i];
                handleCommand(cmd + "\r\n");
            }
        } else if (pendingImageId != -1) {

            // The image is accepted only when the whole buffer's length equals the announced size;
            // it then clears the pending state and goes to the decoder. Any other size is ignored
            // and the announcement stays pending.
            if (pendingImageId == buf.length) {
                pendingImageId = -1;
                onDataReceived(buf);
            }
        }
    }

    /**
     * Reads data from buffer and writes it to array of bytes
     * @param b array of bytes to write the read data to
     * @param off offset
     * @param len length of data to read
     * @param millis timeout
     * @return number of bytes read
     * @hide
     */
    @Override
    protected int doReceive(byte[] b, int off, int len, int millis) {
        // A zero-length read returns at once without touching the buffer.
        if (len == 0) {
            return 0;
        }
        // A timeout of zero or less becomes 10 ms, which sets how often the loop polls when no
        // notify arrives.
        if (millis <= 0) {
            millis = 10;
        }

        try {
            // Loops until data arrives or the connection closes, so apart from errors it never
            // returns 0 for a non-empty request.
            while (true) {
                synchronized (outputBuffer) {
                    // -1, set by closeConnection, is the end-of-stream marker; it is checked while
                    // holding the lock, before any read.
                    if (bufferPos == -1) {
                        return -1;
                    }

                    int readBytes = readBuffered(b, off, len);
                    if (readBytes > 0) {
                        trace("MXConnectServiceConnector.readImpl", "ReadLen " + readBytes);
                        return readBytes;
                    }
                }

                // The wait happens outside the outputBuffer monitor, so writers are not blocked
                // while this reader sleeps.
                synchronized (lock) {
                    lock.wait(millis);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only through an exception, such as an interrupted wait, which is reported as end
        // of stream.
        return -1;
    }

    /**
     * Returns decoded symbology name based on its number code.
     * @param symbology number code of the symbology as returned by the barcode scanner library
     * @return symbology name
     * @hide
     */
    private String getSymbologyName(int symbology) {
        // Maps the library's symbology codes to display names for the XML result and the snapshot,
        // with several codes sharing one family name; the initial value is always overwritten by
        // the switch.
        String symbologyName = "QR";

        switch (symbology) {
            case 0:
                symbologyName = "None";
                break;

            case 1:
                symbologyName = "Data Matrix";
                break;

            case 2:
                symbologyName = "Code 39";
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                symbologyName = "Databar";
                break;

            case 7:
            case 8:
            case 9:
            case 10:
                symbologyName = "UPC/EAN";
                break;

            case 11:
            case 20:
                symbologyName = "Code 128";

                break;
            case 12:
                symbologyName = "PDF417";
                break;
            case 14:
                symbologyName = "AztecCode";
                break;
            case 15:
                symbologyName = "Interleaved 2 of 5";
                break;

            case 16:
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
                symbologyName = "Code 25";
                break;
            case 18:
                symbologyName = "Codabar";
                break;
            case 17:
                symbologyName = "Code 93";
                break;
            case 19:
                symbologyName = "DotCode";
                break;
            case 22:
                symbologyName = "Code 11";
                break;
            case 23:
                symbologyName = "MSI";
                break;
            case 30:
                symbologyName = "POSTNET";
                break;
            case 31:
                symbologyName = "PLANET";
                break;
            case 32:
                symbologyName = "USPS OneCode";
                break;
            case 33:
                symbologyName = "British Post";
                break;

            case 34:
                symbologyName = "Micro PDF417";
                break;

            case 29:
                symbologyName = "MaxiCode";
                break;

            case 13:
            case 28:
                symbologyName = "QR";
                break;

            // Any code not listed is reported as "Unknown".
            default:
                symbologyName = "Unknown";
                break;
        }

        return symbologyName;
    }

    /**
     * No remote peer has to connect, so the connection counts as ready at once and the timeout is
     * not used.
     */
    @Override
    protected boolean awaitConnection(int millis) {
        return true;
    }
}
