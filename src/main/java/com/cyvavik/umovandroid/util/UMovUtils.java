/*
 * Static and instance helpers shared across the app for Android version checks, WebView setup,
 * text and byte conversion, file copy, read, write and delete, media size limits, date expiry and
 * screen or keyboard handling. The constructor makes the system-parameter and feature-toggle
 * services load their data, so instance methods can then rely on them. Instance methods use the
 * stored context for system services, logging and parameter lookups. The static iconSize field is
 * shared by every instance and is rewritten on each icon URL request.
 */
package com.cyvavik.umovandroid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeComparator;

public class UMovUtils {
    /**
     * Size segment last chosen by getUrlIconDownloadWithScreenDensity; empty means the URL is
     * returned unchanged.
     */
    private static String iconSize;

    private Context context = null;

    /**
     * The context is kept for later service and system-service lookups; the results of the two
     * service calls below are not stored here.
     */
    public UMovUtils(Context context){
        this.context = context;

        SystemParametersService systemParametersService = new SystemParametersService(this.context);
        systemParametersService.getSystemParameters();

        FeatureToggleService featureToggleService = new FeatureToggleService(this.context);
        featureToggleService.getFeatureToggle();
    }

    /**
     * Esse recurso retorna ao aplicativo se a API do Android atual é acima ou igual a Ice Cream Sandwich
     *
     * @return true se for verso API 14 ou acima
     */
    public static boolean isIceCreamSandwichOrHigherVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * Esse recurso retorna ao aplicativo se a API do Android atual é acima ou igual a Lollipop
     *
     * @return true se for verso API 21 ou acima
     */

    public static boolean isLollipopOrHigherVersion(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Esse recurso retorna ao aplicativo se a API do Android atual é acima ou igual a Nougat
     *
     * @return true se for verso API 24 ou acima
     */
    public static boolean isNougatOrHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isMarshmallowOrHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Only asks the runtime for a collection; the argument is not read.
     */
    public static void clearObjectAndCallSystemGc(Object object) {
        System.gc();
    }

    /**
     * @param color To calculate alpha of
     * @param fraction The fraction to scale the alpha by
     */
    public static int adjustAlpha(int color, float fraction) {
        int alpha = Math.round(Color.alpha(color) * fraction);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Defaults cacheEnabled to true, so this overload always clears cache and history.
     */
    public void addSettingsOnWebView(WebView webView, WebViewClient mWebViewClient, WebChromeClient chromeClient){
        addSettingsOnWebView(webView, mWebViewClient, chromeClient, true);
    }

    /**
     * Null clients are skipped so existing ones stay on the WebView; when cacheEnabled is true,
     * cache and history are cleared before the settings are applied.
     */
    public void addSettingsOnWebView(final WebView webView, final WebViewClient mWebViewClient,
                                     WebChromeClient chromeClient, boolean cacheEnabled){
        CookieManager.getInstance().setAcceptCookie(true);

        if(mWebViewClient != null){
            webView.setWebViewClient(mWebViewClient);
        }
        if(chromeClient != null){
            webView.setWebChromeClient(chromeClient);
        }
        if(cacheEnabled){
            webView.clearCache(true);
            webView.clearHistory();
        }
        // PDFs go to an external viewer and other types to the system DownloadManager; any
        // failure, including a null mimetype, is swallowed.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    //PDFs são abertos no visualizador em vez de baixados
                    if (mimetype.equals("application/pdf")) {
                        showPDFFileOnViewer(url, webView);
                    } else {
                        downloadContentByUrl(url);
                    }
                } catch (Exception ignored) {
                }
                // Calls onPageFinished after a download starts, so the page client still sees the
                // load end.
                if (mWebViewClient != null) {
                    mWebViewClient.onPageFinished(webView, url);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Cached content is used even when stale and the network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // setMixedContentMode exists only from API 21, hence the version guard.
        if (UMovUtils.isLollipopOrHigherVersion()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     *
     * @param url - URL do PDF
     */
    private void showPDFFileOnViewer(String url, WebView webView){
        // Starting the activity needs an app on the device that handles ACTION_VIEW for
        // application/pdf.
        Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf");
        webView.getContext().startActivity(i);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Returns null when the encoding name is not supported.
     */
    public static synchronized String getDecodedData(byte[] dataBytes, String encoding) {

        try {
            return new String(dataBytes, encoding);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Null input and an unsupported encoding both return null instead of throwing.
     */
    public static synchronized byte[] getEncodedData(String responseJson, String encoding) {
        if (responseJson == null) {
            return null;
        }

        byte[] dataBytes;
        try {
            dataBytes = responseJson.getBytes(encoding);
            return dataBytes;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * retorna o tamanho de uma dimension em dp, usando a densidade do device
     *
     * @param id Id da dimension
     */
    public static float getRealDimensionSize(Context context, int id) {
        float pixels = context.getResources().getDimension(id);

        final float scale = context.getResources().getDisplayMetrics().density;

        return pixels / scale;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An interrupt ends the sleep early and is only printed, so callers cannot tell.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enfileira o download da URL no DownloadManager do sistema.
     * @param url
     */
    private void downloadContentByUrl(String url){
        // Uses this.context for the download service, so the instance must have been built with a
        // valid context.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // make sure need scan this file
        request.allowScanningByMediaScanner();

        // this will show notification during download process and after it completes
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // start download
        DownloadManager manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * A null activity counts as found; otherwise an activity or a service able to handle the
     * intent is enough.
     */
    public static boolean isLibraryExists(Intent intent,Activity activity){
        return (activity == null)
                || !activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()
                || !activity.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Unlike the static overload, only activities are checked and a null activity is not accepted.
     */
    public boolean isLibraryExists(Activity activity,Intent i){
        if (activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Este método retorna true quando a aplicação informada exitir no device
     * Parâmetro type = 1 - chamada a serviços / type = 0 - chamada a activity
     **/
    public static synchronized boolean applicationExistsOnDevice(Context context, Intent i, int type) {

        // Any type other than 0 or 1 returns true without querying the PackageManager.
        if (type == 1) {
            return !context.getPackageManager().queryIntentServices(i, PackageManager.GET_SERVICES).isEmpty();
        }
        if (type == 0) {
            return !context.getPackageManager().queryIntentActivities(i, PackageManager.GET_ACTIVITIES).isEmpty();
        }
        return true;
    }

    /**
     * Método utilitário que serve para deletar diretórios com todo o seu conteudo.
     */
    public synchronized void deleteDirectory(File directory) {
        if (directory.exists()) {
            try {
                // Removes the directory recursively through a shell command; any failure is
                // ignored and no result is reported.
                Runtime.getRuntime().exec("rm -r " + directory.getAbsolutePath());
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Método que deleta todos os arquivos que não são mais utilizados pelo App debaixo do dirética UMov
     * de Arquivos
     */
    public synchronized void deleteUMovDirectory(Context context) {
        // The root path is read before deleteAll so the folder can still be removed from disk
        // afterwards.
        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(context);

        String uMovPath = multimediaLinksService.getRootPath();
        multimediaLinksService.deleteAll();

        deleteDirectory(new File(uMovPath));

    }

    /**
     * Delete file
     */
    public boolean deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The limit is in KB and compared with the size divided by 1024 with integer division; a limit
     * of 0 or less disables the check. Example: limit 500, 600000 bytes gives 585 KB, which
     * exceeds it.
     */
    public boolean photoExceedsSize(int sizeInBytes){
        SystemParametersService systemParametersService = new SystemParametersService(context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        return  (systemParameters.getPhotoSectionFieldMaxSize() > 0) && (systemParameters.getPhotoSectionFieldMaxSize() < (sizeInBytes/1024));
    }

    /**
     * Same KB rule as photoExceedsSize, but with the document limit.
     */
    public boolean documentExceedsSize(int sizeInBytes){
        SystemParametersService systemParametersService = new SystemParametersService(context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        return  (systemParameters.getDocumentSectionFieldMaxSize() > 0) && (systemParameters.getDocumentSectionFieldMaxSize() < (sizeInBytes/1024));
    }

    /**
     * Same KB rule, with a long size for large video files.
     */
    public boolean videoExceedsSize(long sizeInBytes){
        SystemParametersService systemParametersService = new SystemParametersService(context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        return  (systemParameters.getVideoSectionFieldMaxSize() > 0) && (systemParameters.getVideoSectionFieldMaxSize() < (sizeInBytes/1024));
    }

    /**
     * Empty or null input returns an empty string, never null.
     */
    public static String removeNonNumericChars(String numbers){

        if (TextUtils.isEmpty(numbers))
            return  "";

        return numbers.replaceAll("[^0-9]", "");
    }

    /**
     * Moves the decimal point two places and truncates toward zero. Example: "12.345" becomes
     * 1234.5, then 1234. Input that does not parse throws NumberFormatException.
     */
    public long convertToCents(String numbers){

        double aux = BigDecimal.valueOf(Double.parseDouble(numbers)).movePointRight(2).doubleValue();

        Double auxD = Double.valueOf(aux);

        return auxD.longValue();
    }

    /**
     * 160 dpi is the baseline where 1 dp equals 1 px. Example: 10 dp at 480 dpi gives 30 px; the
     * cast drops any fraction.
     */
    public static int convertDpToPixel(Context context, float dp){
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return (int)px;
    }

    /**
     * Nothing opens until the caller runs the Runnable; the result arrives in onActivityResult
     * with request code 0.
     */
    public Runnable goToLocationSourceSettings(final Activity activity) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(callGPSSettingIntent, 0);
            }
        };

        return r;
    }

    /**
     * Copies the whole source through channel transfer and overwrites the destination; errors are
     * ignored, and the finally block closes each stream and channel even if the copy fails.
     */
    public void copyFile(File fileOrirginPath, File fileDestinyPath) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel src = null;
        FileChannel dst = null;
        try {
            fileInputStream = new FileInputStream(fileOrirginPath);
            fileOutputStream = new FileOutputStream(fileDestinyPath);

            src = fileInputStream.getChannel();
            dst = fileOutputStream.getChannel();

            src.transferTo(0, src.size(), dst);
        } catch (Exception exception) {

        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (src != null) {
                try {
                    src.close();
                } catch (Exception e) {

                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (Exception e) {

                }
            }
        }
    }

    public void killUMovProcess() {
        // Kills the app's own process at once, so nothing after this call in the caller runs.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Treated as expired when the timestamp is empty or the wait is 0; otherwise the wait in
     * minutes is added to the stored time. Example: 30 minutes adds 1,800,000 ms, and the result
     * is expired once now is past that moment.
     */
    public boolean isExpiredDateAndTime(String internalDateTime, int maxTimeWaiting){

        boolean expired = true;

        if (!TextUtils.isEmpty(internalDateTime) && maxTimeWaiting != 0){

            Date lastUsedDate = new DateFormatter().convertStringInternalFormatToDateAndTime(internalDateTime);

            Date currentDate = new Date(lastUsedDate.getTime() + (maxTimeWaiting * 60000));

            Calendar currentCalendarDate = Calendar.getInstance();
            Calendar lastUsedCalendarDate = Calendar.getInstance();
            lastUsedCalendarDate.setTime(currentDate);

            if (currentCalendarDate.after(lastUsedCalendarDate)) {
                expired = true;
            } else {
                expired = false;
            }
        }

        return expired;
    }

    public boolean isToday(Date date){
        Date today = new Date();
        // Compares only the calendar day, so any time of day on the current date counts as today.
        DateTimeComparator periodCalculator = DateTimeComparator.getDateOnlyInstance();
        return periodCalculator.compare(today, date) == 0;
    }

    /**
     * Null or empty URLs are false; otherwise the path fragment decides.
     */
    public boolean isUrlFromUMovEnvironment(String url){

        if (TextUtils.isEmpty(url))
            return false;

        return url.contains("/media/show/");
    }

    public Uri getUriForFile(Context context, File file){
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(context,
                "com.cyvavik.ability.provider", file);

        return photoURI;
    }

    /**
     * Reads the whole file into a buffer sized by its length. A missing file marks related history
     * for deletion and sets a localized message, and any exception stores its text; both are
     * logged only when saveInUMovLogTable is true.
     */
    public ReadBytesResult getBytesFromFile(String filePath, boolean saveInUMovLogTable) {
        ReadBytesResult result = new ReadBytesResult();

        File file = new File(filePath);
        //init array with file length
        byte[] fileBytes;
        BufferedInputStream bis = null;
        FileInputStream fis = null;

        try {
            if (file.exists()) {
                fileBytes = new byte[(int) file.length()];

                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                bis.read(fileBytes, 0, fileBytes.length);

                result.setSuccess(true);
                result.setData(fileBytes);
            }else{
                result.setSuccess(false);
                result.setMustDeleteHistoricalWithRelationshipWithThisFile(true);
                result.setMessage(UMovApplication.getInstance().getResources().getString(R.string.fileReadError));
                if(saveInUMovLogTable) {
                    UMovTroublesOnExecutionLogService trouble = new UMovTroublesOnExecutionLogService(context);
                    trouble.saveErrorLogFile("A mídia no caminho " + filePath + " não foi encontrada");
                }
            }

        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.toString());
            if(saveInUMovLogTable) {
                UMovTroublesOnExecutionLogService trouble = new UMovTroublesOnExecutionLogService(context);
                trouble.saveExceptionOnLogFile(e, "A mídia no caminho " + filePath + " não conseguiu ser lida no momento do seu envio");
            }
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    /**
     * Chooses the size segment: none for full images, the given iconSize when it is positive,
     * otherwise a density-based size. Because iconSize is a static field, concurrent calls share
     * it.
     */
    public String getUrlIconDownloadWithScreenDensity(String imageUrl,
            Context context, boolean isFullImage, int iconSize){

        PhoneParametersService phoneParametersService = new PhoneParametersService(this.context);

        SystemParametersService systemParametersService = new SystemParametersService(this.context);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        if (isFullImage){
            UMovUtils.iconSize = "";
        }else{

            if (iconSize > 0) {
                UMovUtils.iconSize = String.valueOf(iconSize);
            } else {
                UMovUtils.iconSize = String.valueOf(phoneParametersService.getImageMaxSizeIconByScreenDensity(systemParameters));
            }
        }

        try {
            if (TextUtils.isEmpty(UMovUtils.iconSize)) {
                return imageUrl;
            } else {
                // substring(index) keeps the slash, so "h/a/img.png" with size 64 becomes
                // "h/a/64/img.png"; with no slash, index -1 puts the size in front. A null URL
                // throws and returns "".
                int index = imageUrl.lastIndexOf('/');
                String firstPartOfUrl = imageUrl.substring(0, index + 1);
                String secondPartOfUrl = imageUrl.substring(index);
                StringBuilder rUrl = new StringBuilder(firstPartOfUrl);
                rUrl.append(UMovUtils.iconSize);
                rUrl.append(secondPartOfUrl);
                return rUrl.toString();
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Looks at up to 30 running tasks and returns true when the top activity of any of them
     * belongs to the configured package name.
     */
    public boolean thereIsUMovMeActivityOnAndroidActivityStack() {

        SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(context);
        SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();

        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> services = am.getRunningTasks(30);

        for (ActivityManager.RunningTaskInfo task : services) {
            if (task.topActivity.getPackageName().equals(settingsProperties.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public void openKeyboard(View view, InputMethodManager mgr) {

        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
        mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeKeyboard(View view, InputMethodManager mgr) {

        // Hiding is only tried while the input method is active.
        if(mgr.isActive())
            mgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Hex of the UTF-8 MD5 digest; BigInteger drops leading zero digits, so the text can be
     * shorter than 32 characters. Any failure, including null input, returns "".
     */
    public String createMD5(String str){
        String hashText = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] messageDigest = md.digest();
            BigInteger number = new BigInteger(1,messageDigest);
            hashText = number.toString(16);
        } catch(Exception ex){
            hashText = "";
        }
        return hashText;
    }

    /**
     * Verifica se o valor informado foi validade, senão retorna vazio
     */
    public static String nullValidade(Object value) {

        String text = "";

        try {
            if (!TextUtils.isEmpty(value.toString())) {
                text = value.toString().trim();
            }
        } catch (Exception ignored) {

        }
        return text;
    }

    public static String removeUnprintableCharactersButKeepEnterTabAndReturn(String originalStr){

        if (originalStr == null) {
            return null;
        }

        // Strips every Unicode control character except carriage return, line feed and tab.
        String textFilteredAfterNotAccepableCharacter = originalStr.replaceAll("[\\p{Cc}&&[^\\r\\n\\t]]", "");

        return textFilteredAfterNotAccepableCharacter;
    }

    public static boolean isXLargeScreen(Context context){

        // Masking screenLayout keeps only the size bits, which are compared with the XLARGE
        // constant.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
            return true;
        } else {
            return false;
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name in app-private storage; content is
     * encoded with the platform default charset, and failures are ignored.
     */
    public static void writeFile(String fileName, String content, Context context){
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
        } catch (Exception ignored) {

        }finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {

                }
            }
        }
    }
}
