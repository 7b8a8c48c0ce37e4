/*
 * Keeps a cache of media files on external storage, plus a database table that records the source
 * URL of each file. A static map from cache key to URL mirrors that table, so existence checks
 * don't hit the database. A key is a multimedia id plus an "_original" suffix for full-size
 * images. The id is taken from the URL's last path segment, or from a hash of the whole key.
 * Images are shown through ImageLoader, whose delegate records each successful download, or
 * through an alternative loader picked by a feature toggle. Other media are downloaded on a
 * background thread by MediaDownloadTask, which reports back on the UI thread.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.dao.MultimediaLinksDAO;
import com.cyvavik.umovandroid.imageloader.DefaultImageLoaderDelegate;
import com.cyvavik.umovandroid.imageloader.ImageDownloadMode;
import com.cyvavik.umovandroid.imageloader.ImageLoader;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MultimediaLinks;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.ExternalStorageAnalyzer;
import com.cyvavik.umovandroid.util.RecyclingBitmapDrawable;
import com.cyvavik.umovandroid.util.UMovUtils;

import e.n.a.e_2;
import e.n.a.t;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.List;

public class MultimediaLinksService extends CrudService<MultimediaLinks> {

    /**
     * Set only when the context given to the constructor is an Activity; otherwise it stays null.
     * MediaDownloadTask and downloadOthersMediaTypes post their callbacks through it.
     */
    protected Activity activity;

    /**
     * Static, so every instance of the service shares it. It maps a createMultimediaKey key to the
     * URL last stored for that key. loadMultimediaLinks and createOrUpdate fill it, and
     * deleteAllMultimediaFiles clears it. Hashtable synchronizes each single call, but a check
     * followed by a get is two separate calls.
     */
    private static Hashtable<String, String> urlsByKey = new Hashtable<String, String>();

    /**
     * External storage plus a fixed folder name, from getRootPath; moveAllMediaToCompilationPath
     * moves cached files out of here.
     */
    private File rootDirectory;

    /**
     * rootDirectory plus the APK name from the settings properties; non-original cached files are
     * written here.
     */
    private File compilationDirectory;

    /**
     * The original_image subfolder inside compilationDirectory; it holds full-size images as well
     * as the background and logo files.
     */
    private File originalImageDirectory;

    protected UMovUtils umovUtils;

    /**
     * Placeholder set through setDefaultDrawableImage; getDefaultImageBitmap falls back to a
     * static icon while this is null.
     */
    private Bitmap defaultImage;

    /**
     * Read once here; setImageByUrlOrDefaultImage uses it to decide whether originals are forced
     * and which loader runs.
     */
    private FeatureToggle featureToggle;

    /**
     * Only builds the directory paths; no folder is created here, because createDirectory does
     * that before each write.
     */
    public MultimediaLinksService(Context context) {
        super(new MultimediaLinksDAO(context));

        if (context instanceof Activity) {
            this.activity = (Activity) getContext();
        }

        SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(getContext());

        String apkName = settingsPropertiesService.getSettingsProperties().getApkName();
        String rootPath = getRootPath();

        rootDirectory = new File(rootPath);

        compilationDirectory = new File(new StringBuilder(rootPath)
                .append(File.separator)
                .append(apkName)
                .toString());

        originalImageDirectory = new File(new StringBuilder(compilationDirectory.getAbsolutePath())
                .append(File.separator)
                .append("original_image")
                .toString());

        new SystemParametersService(context).getSystemParameters();

        umovUtils = new UMovUtils(context);
        this.featureToggle =
                new FeatureToggleService(context).getFeatureToggle();
    }

    /**
     * Returns the largest power of two for which both halved dimensions, divided by it, still
     * exceed the request, so the decoded image stays at least as large as requested. For example,
     * a 4000x3000 image with a 500x500 request has halves 2000x1500; the factor goes 1 to 2 to 4
     * and stops because 2000/4 is not above 500, giving 1000x750.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Image original height and width
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // If both sides already fit within the request, the factor stays 1 and the image is
        // decoded at full size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * true selects the originals folder and false selects the compilation folder.
     */
    private boolean createDirectory(boolean isOriginalImage) {
        if (isOriginalImage) {
            return createDirectory(originalImageDirectory);
        } else {
            return createDirectory(compilationDirectory);
        }
    }

    private boolean createDirectory(File directory) {
        if (directory.exists()) {
            return true;
        }

        // mkdirs also creates missing parents, so creating original_image also creates the
        // compilation folder. A false result means the folder could not be made.
        return directory.mkdirs();
    }

    /**
     * Returns a File handle for the cache path without creating the file itself. It returns null
     * when storage isn't mounted, when the folder can't be created, or when anything throws. The
     * image loader delegate uses this as its target to save or load.
     */
    private File createFile(String multimediaId, boolean isOriginalImage) {
        File file = null;

        try {
            if (externalStorageIsOk()) {
                if (createDirectory(isOriginalImage)) {
                    String fileName;

                    if (isOriginalImage) {
                        fileName = mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath());
                    } else {
                        fileName = mountFilePath(multimediaId, compilationDirectory.getAbsolutePath());
                    }

                    file = new File(fileName);
                } else {
                    showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
                }
            }
        } catch (Exception ex) {
        }

        return file;
    }

    /**
     * Only URLs that umovUtils recognizes as its own environment's are rewritten with density, the
     * original flag and resId; any other URL is returned unchanged.
     */
    private String formatUrlWithScreenDensity(String url, boolean isOriginalImage, int resId) {
        if (umovUtils.isUrlFromUMovEnvironment(url)) {
            return umovUtils.getUrlIconDownloadWithScreenDensity(url, getContext(), isOriginalImage, resId);
        } else {
            return url;
        }
    }

    /**
     * The id's file directly under rootDirectory, which is where moveAllMediaToCompilationPath
     * looks before moving it.
     */
    private File getMediaFileFromRootPath(String multimediaId) {
        return new File(mountFilePath(multimediaId, rootDirectory.getAbsolutePath()));
    }

    /**
     * Obtem o logo interno no caso de white labels
     */
    private byte[] loadWhiteLabelLogoFromResource(String logoIdentifier) {
        SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(getContext());

        SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();

        String logoName;

        // Any identifier other than LOGO_1 (ignoring case) selects the second logo name.
        if (logoIdentifier.equalsIgnoreCase("LOGO_1")) {
            logoName = settingsProperties.getLogo1();
        } else {
            logoName = settingsProperties.getLogo2();
        }


        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Stays null unless the whole resource is read; getLogo's catch then turns the failed
        // decode into a null result.
        byte[] logo = null;

        try {
            in = this.getClass().getResourceAsStream("/logo/" + logoName + ".png");

            int nextByte = -1;

            // Copies the resource into the memory buffer one byte at a time until end of stream.
            while ((nextByte = in.read()) != -1) {
                out.write(nextByte);
            }

            logo = out.toByteArray();
        } catch (Exception ex) {
        } finally {
            try {
                in.close();
            } catch (Exception ex) {

            }

            try {
                out.close();
            } catch (Exception ex) {

            }
        }

        return logo;
    }

    /**
     * Copies the stream into the cache file in 10 KB chunks and then records the key in the table.
     * It returns the File only if both steps succeed, and null otherwise. Both streams are closed
     * in finally, so the caller's stream is always consumed and closed.
     */
    private File saveFile(InputStream in, String multimediaId, boolean isOriginalImage, String key) {
        FileOutputStream out = null;
        File user = null;

        try {
            String fileName;

            if (isOriginalImage) {
                fileName = mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath());
            } else {
                fileName = mountFilePath(multimediaId, compilationDirectory.getAbsolutePath());
            }

            out = new FileOutputStream(fileName);
            byte[] buf = new byte[1024 * 10]; // 10 kb buffer.
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // The row, and with it the map entry, is written only after the whole copy has
            // finished; an exception during the copy skips it.
            saveMultimediaLinks(key, isOriginalImage);

            user = new File(fileName);
        } catch (Exception ex) {
        } finally {
            try {
                out.close();
            } catch (Exception ex) {

            }

            try {
                in.close();
            } catch (Exception ex) {

            }
        }

        return user;
    }

    /**
     * The id is derived again from the key, so the key must be the same string the file was named
     * from. The time is stored as epoch milliseconds in text form. createOrUpdate also updates
     * urlsByKey.
     */
    private void saveMultimediaLinks(String key, boolean isOriginalImage) {
        String multimediaId = getMultimediaId(key).getMultimediaId();

        MultimediaLinks multimediaLinksEntity = new MultimediaLinks();
        multimediaLinksEntity.setId(multimediaId);

        multimediaLinksEntity.setUrl(key);

        multimediaLinksEntity.setDateTime(String.valueOf(System.currentTimeMillis()));

        multimediaLinksEntity.setOriginalImageSize(isOriginalImage);

        createOrUpdate(multimediaLinksEntity);
    }

    private void showToastMessage(final String message) {
        // Without an Activity there is no UI thread to post to, so nothing happens.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                
            }
        });
    }

    /**
     * Deletes cache entries from the front of the retrieveAll list until external usage falls to
     * the configured maximum or the list runs out. Usage is measured again after each deletion. A
     * table row is deleted only when its file was deleted, but the list entry is dropped either
     * way, so each row is tried at most once per call.
     */
    public void cleanOldestMultimedia() {
        ExternalStorageAnalyzer externalStorageAnalyzer = new ExternalStorageAnalyzer();

        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        int maxPercentageExternalStorageUsage = systemParameters.getMaxPercentageExternalStorageUsage();

        // The first check avoids loading the whole table when usage is already within the limit.
        if (stillMustDeleteMultimedia(externalStorageAnalyzer.getExternalUsagePercentage(), maxPercentageExternalStorageUsage)) {
            List<MultimediaLinks> listMultimediaLinks = getDAO().retrieveAll().getQueryResult();

            if (!listMultimediaLinks.isEmpty()) {
                while (stillMustDeleteMultimedia(
                        externalStorageAnalyzer.getExternalUsagePercentage(),
                        maxPercentageExternalStorageUsage)) {
                    if (listMultimediaLinks.isEmpty()) {
                        break;
                    }

                    MultimediaLinks multimediaLinks = listMultimediaLinks.get(0);

                    File fileCache = getFile(multimediaLinks.getId(), multimediaLinks.isOriginalImageSize());

                    if (fileCache.delete()) {
                        delete(multimediaLinks);
                    }

                    listMultimediaLinks.remove(0);
                }
            }
        }
    }

    /**
     * For example, usage 90 with a maximum of 85 gives true. A maximum of 0 or below turns cleanup
     * off whatever the usage.
     */
    private boolean stillMustDeleteMultimedia(int percentageCacheUsage, int maxPercentageExternalStorageUsage) {
        return
                maxPercentageExternalStorageUsage > 0
                        && percentageCacheUsage > maxPercentageExternalStorageUsage;
    }

    /**
     * Passes the memory cache size, thread pool size and download mode from the system parameters
     * to ImageLoader's static setters. Here the parameters service comes from the service provider
     * instead of being constructed.
     */
    public void configureGlobalImageLoaderSettings() {
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        ImageLoader.setMemoryCacheSize(systemParameters.getImageMemoryCacheSize());
        ImageLoader.setThreadPoolSize(systemParameters.getImageLoaderThreadPoolSize());
        ImageLoader.setImageDownloadMode(ImageDownloadMode.getByIdentifier(systemParameters.getImageDownloadMode()));
    }

    public ImageLoaderListener createImageLoaderListener(final ProgressBar progressBar) {
        // A null listener is what setImageByUrlOrDefaultImage passes on to setListener when no
        // progress bar is given.
        if (progressBar == null) {
            return null;
        }

        return new ImageLoaderListener() {
            @Override
            public void onLoadSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError() {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * For example, ("abc", true) gives "abc_original" and ("abc", false) gives "abc". Lookups must
     * pass the same flag that was used when the entry was saved.
     */
    public String createMultimediaKey(String multimediaId, boolean originalImageProperty) {
        return new StringBuilder(multimediaId).append(originalImageProperty ? "_original" : "").toString();
    }

    @Override
    public DataResult<MultimediaLinks> createOrUpdate(MultimediaLinks multimediaLinksEntity) {
        DataResult<MultimediaLinks> result = super.createOrUpdate(multimediaLinksEntity);

        // The map is updated only after the database write succeeds, which keeps it in step with
        // the table.
        if (result.isOk()) {
            urlsByKey.put(createMultimediaKey(multimediaLinksEntity.getId(), multimediaLinksEntity.isOriginalImageSize()),
                    multimediaLinksEntity.getUrl());
        }

        return result;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, then a sample factor is chosen
     * and the real decode runs. A width or height of 0 or below skips sampling and decodes at full
     * size.
     */
    public Bitmap decodeBitmap(File file, int outWidth, int outHeight) {
        Bitmap bitmap = null;

        if (outWidth > 0 && outHeight > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            // In bounds-only mode BitmapFactory returns no bitmap and only fills options.outWidth
            // and options.outHeight.
            BitmapFactory.decodeFile(file.getPath(), options);

            options.inSampleSize = calculateInSampleSize(options, outWidth, outHeight);
            // Without this reset, the second decode would also return no bitmap.
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        } else {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }

        return bitmap;
    }

    /**
     * Deletes the background image and the two logo files from the originals folder, then every
     * file the table lists, then the root folder, and finally clears the map. Table rows are left
     * in place.
     */
    public void deleteAllMultimediaFiles() {
        List<MultimediaLinks> multimediaLinksList = getDAO().retrieveAll().getQueryResult();

        getFile("BACKGROUND_IMAGE").delete();

        getFile("LOGO_1").delete();

        getFile("LOGO_2").delete();

        for (MultimediaLinks multimediaLinksEntity : multimediaLinksList) {
            File multimediaFile = getFile(multimediaLinksEntity.getId(), multimediaLinksEntity.isOriginalImageSize());
            multimediaFile.delete();
        }

        // File.delete removes a directory only when it is empty, so the root folder stays if
        // anything is still in it.
        rootDirectory.delete();

        urlsByKey.clear();
    }

    /**
     * Realiza a retroalimentação do download da imagem para a compilação e gera o registro do
     * cache de multimídia no banco de dados
     */
    public void doImageRetroalimentation(String urlToSaveOnDatabase, MediaHistorical mediaHistorical) {
        // Records the URL as an original-size entry first. The historical file is then copied into
        // the originals folder under the id derived from that same URL.
        saveMultimediaLinks(urlToSaveOnDatabase, true);

        String multimediaIdFile = extractMultimediaIdFromUrl(urlToSaveOnDatabase);

        File fileCopied = new File(mediaHistorical.getFileNameWithPath());
        File fileOutPut = createFile(multimediaIdFile, true);

        umovUtils.copyFile(fileCopied, fileOutPut);
    }

    /**
     * Realiza o download de mídias de background , logos de white label e ícones/Imagens que
     * estão cadastradas na tabela de cache de mídia
     *
     * @param url Url do file a ser baixado
     * @param folderDownloadName Diretório de download (nome da pasta)
     * @param mediaDownloadCallback Callback para sucesso ou erro
     */
    public void downloadOthersMediaTypes(final String url, String folderDownloadName, final MediaDownloadCallback mediaDownloadCallback) {
        // A null or empty URL returns without calling the callback at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final MultimediaIdResult multimediaIdResult = getMultimediaId(url);

        boolean mustDownloadMedia = true;

        // Only a key already in the map can skip the download. mustDownloadMedia then compares the
        // stored URL ignoring case, so an identical URL reuses the existing file.
        if (mediaExistsOnCompilationPath(multimediaIdResult.getMultimediaId(), false)) {
            mustDownloadMedia = mustDownloadMedia(multimediaIdResult.getMultimediaId(), false, url);
        }

        if (mustDownloadMedia) {
            // Each call that needs a download starts its own thread; MediaDownloadTask posts every
            // callback back through activity.
            Thread thread = new Thread(new MediaDownloadTask(this,
                    mediaDownloadCallback, url, multimediaIdResult));

            thread.start();
        } else {
            // This also reports on the UI thread, so callbacks run on the UI thread in both
            // branches.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediaDownloadCallback.onDownloadSuccess(getFile(multimediaIdResult.getMultimediaId(), false));
                }
            });
        }
    }

    /**
     * Se os ícones e imagens não são originais, então habilita o uso de memory cache no image
     * loader, logo, sempre que uma mesma imagem/ícone for usada em uma tela, as demais serão
     * carregadas do memory cache, melhorando
     * a performance
     */
    public void enableMemoryCacheOnlyForNoOriginalImageAndImageWithWidthAndHeight(
            ImageLoader imageLoader,
            boolean isOriginalImage,
            int imageWidth,
            int imageHeight) {
        // For example, a 100x100 non-original image turns the memory cache on, while an original
        // image or a width of 0 turns it off.
        if (isOriginalImage || imageWidth <= 0 || imageHeight <= 0) {
            imageLoader.setMemoryCacheEnabled(false);
        } else {
            imageLoader.setMemoryCacheEnabled(true);
        }
    }

    public boolean externalStorageIsOk() {
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts. A read-only mount or any other state shows the SD card
        // message and returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            showToastMessage(LanguageService.getValue(getContext(), "message.sdCardError"));
        }

        return false;
    }

    public String extractMultimediaIdFromUrl(String url) {
        // Returns "" when no id can be derived, because the getter maps a null id to "".
        return getMultimediaId(url).getMultimediaId();
    }

    public RecyclingBitmapDrawable getBitmapDrawable(File file, int outWidth, int outHeight) {
        // The wrapped bitmap is whatever decodeBitmap returns, which is null when BitmapFactory
        // can't decode the file.
        return new RecyclingBitmapDrawable(getContext().getResources(), decodeBitmap(file, outWidth, outHeight));
    }

    public Bitmap getDefaultImageBitmap() {
        return defaultImage == null ? BitmapStaticIcons.defaultPlaceholderIcon : defaultImage;
    }

    /**
     * Builds the path without checking that the file exists. For example, "abc" and false give
     * <compilation>/abc.umov.
     */
    public File getFile(String multimediaId, boolean isOriginalImage) {
        if (isOriginalImage) {
            return new File(mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath()));
        }

        return new File(mountFilePath(multimediaId, compilationDirectory.getAbsolutePath()));
    }

    public Bitmap getLogo(String logoIdentifier) {
        try {
            // A downloaded logo in the originals folder wins over the bundled resource. Any
            // exception, including a missing resource, yields null.
            if (getFile(logoIdentifier).exists()) {
                return BitmapFactory.decodeFile(getFile(logoIdentifier).getPath());
            } else {
                byte[] data = loadWhiteLabelLogoFromResource(logoIdentifier);

                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * For URLs that umovUtils recognizes, the id is the text between the last '/' and the last
     * '?', so a key ending in /abc123?v=2 gives abc123. Any other non-empty key uses the createMD5
     * result. An empty key, an empty hash, or a failed substring (for example, a missing '?' makes
     * the end index -1) gives valid=false and a null id.
     */
    public MultimediaIdResult getMultimediaId(String key) {
        boolean valid = false;
        String multimediaId = "";

        try {
            if (umovUtils.isUrlFromUMovEnvironment(key)) {
                int finalUrlIndex = key.lastIndexOf('/');

                int indexOfImageNameEnd = key.lastIndexOf('?');

                multimediaId = key.substring(finalUrlIndex + 1, indexOfImageNameEnd);
            } else {
                if (!TextUtils.isEmpty(key)) {
                    String multimediaKeyGenerated = umovUtils.createMD5(key);

                    if (!TextUtils.isEmpty(multimediaKeyGenerated)) {
                        multimediaId = multimediaKeyGenerated;
                    } else {
                        throw new Exception();
                    }
                } else {
                    throw new Exception();
                }
            }

            valid = true;
        } catch (Exception e) {
            multimediaId = null;
        }

        return new MultimediaIdResult(valid, multimediaId);
    }

    public String getRootPath() {
        // The external storage directory followed by a fixed folder name.
        return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append("uMov").toString();
    }

    /**
     * Método responsável por popular a variável de controle que verifica se uma mídia existe
     */
    public void loadMultimediaLinks() {
        // The map is rebuilt from scratch only when the read succeeds; on failure its previous
        // contents are kept.
        DataResult<MultimediaLinks> result = retrieveAll();

        if (result.isOk()) {
            urlsByKey.clear();

            for (MultimediaLinks multimediaLinksEntity : result.getQueryResult()) {
                urlsByKey.put(createMultimediaKey(multimediaLinksEntity.getId(), multimediaLinksEntity.isOriginalImageSize())
                        , multimediaLinksEntity.getUrl());
            }
        }
    }

    public synchronized boolean mediaBackgroundImageExistsOnRootPath(String multimediaId) {
        // Checks the originals folder on disk only; the map is not consulted.
        return new File(mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath())).exists();
    }

    public synchronized boolean mediaExistsOnCompilationPath(String multimediaId, boolean isOriginalImage) {
        // Consults only the map, never the disk.
        return urlsByKey.containsKey(createMultimediaKey(multimediaId, isOriginalImage));
    }

    public synchronized boolean mediaExistsOnRootPath(String multimediaId) {
        // Requires both a non-original key in the map and a file directly under rootDirectory, not
        // under the compilation folder.
        return
                urlsByKey.containsKey(createMultimediaKey(multimediaId, false)) &&
                        new File(mountFilePath(multimediaId, rootDirectory.getAbsolutePath())).exists();
    }

    protected String mountFilePath(String multimediaId, String directory) {
        // For example, ("abc", "/x") gives "/x/abc.umov".
        return directory + File.separator + multimediaId + ".umov";
    }

    public void moveAllMediaToCompilationPath() {
        // Moves each listed entry whose file still sits under rootDirectory into the compilation
        // folder. The folder is created first only when the table has entries.
        List<MultimediaLinks> cacheList = getDAO().retrieveAll().getQueryResult();

        if (!cacheList.isEmpty()) {
            createDirectory(false);
        }

        for (MultimediaLinks multimediaLinks : cacheList) {
            if (mediaExistsOnRootPath(multimediaLinks.getId())) {
                File newFile = new File(mountFilePath(multimediaLinks.getId(), compilationDirectory.getAbsolutePath()));

                getMediaFileFromRootPath(multimediaLinks.getId()).renameTo(newFile);

                // After a successful rename there is nothing left to delete; otherwise the root
                // copy is removed, so no file stays in the root folder either way.
                getMediaFileFromRootPath(multimediaLinks.getId()).delete();
            }
        }
    }

    public synchronized boolean mustDownloadMedia(String multimediaId, boolean originalImageProperty, String url) {
        // Returns true when the key is unknown or when the stored URL differs ignoring case. For
        // example, a stored ...?v=1 against ...?V=1 gives false, but against ...?v=2 gives true.
        if (urlsByKey.containsKey(createMultimediaKey(multimediaId, originalImageProperty))) {
            return
                    !urlsByKey.get(createMultimediaKey(multimediaId, originalImageProperty))
                            .equalsIgnoreCase(url);
        }

        return true;
    }

    /**
     * The url argument is matched against letter codes that pick the MIME type (P for PDF, A for
     * audio, V for video). Any other code leaves the intent without data. type becomes the chooser
     * title.
     */
    public void openMultimediaFile(File file, String type, String url) {
        UMovUtils utils = new UMovUtils(getContext());

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (url.equals("P") || url.equals("P")) {
            intent.setDataAndType(utils.getUriForFile(getContext(), file), "application/pdf");
        } else if (url.equals("A")) {
            intent.setDataAndType(utils.getUriForFile(getContext(), file), "audio/*");
        } else if (url.equals("V")) {
            intent.setDataAndType(utils.getUriForFile(getContext(), file), "video/*");
        }

        // NO_HISTORY keeps the viewer out of the back stack. The grant flags let the chosen app
        // open the content URI from getUriForFile.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        getContext().startActivity(Intent.createChooser(intent, type));
    }

    /**
     * Salva o logo de white label
     */
    public File saveLogo(byte[] logoArray, String logoName) {
        // Writes <logoName>.umov into the originals folder, the same path getFile(logoName) reads,
        // so getLogo finds it for LOGO_1 or LOGO_2. No table row is written. The result is null
        // when storage isn't mounted, the folder can't be created, or the write throws.
        if (externalStorageIsOk()) {
            if (createDirectory(true)) {
                FileOutputStream outputStream = null;
                InputStream inputStream = null;

                File logoFile = null;

                try {
                    StringBuilder filePath = new StringBuilder();

                    filePath.append(originalImageDirectory.getAbsolutePath());
                    filePath.append(File.separator);
                    filePath.append(logoName);
                    filePath.append(".umov");

                    inputStream = new ByteArrayInputStream(logoArray);
                    outputStream = new FileOutputStream(filePath.toString());
                    byte[] buf = new byte[1024 * 10]; // 10 kb buffer.
                    int len;

                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }

                    logoFile = new File(filePath.toString());
                } catch (Exception ex) {
                } finally {
                    try {
                        outputStream.close();
                    } catch (Exception ex) {

                    }

                    try {
                        inputStream.close();
                    } catch (Exception ex) {

                    }
                }

                return logoFile;
            } else {
                showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
            }
        }

        return null;
    }

    /**
     * Synchronized on this instance, so saves through one service don't interleave; separate
     * instances share only the static map. Returns null when storage or the folder is unavailable.
     */
    public synchronized File saveMultimedia(InputStream in, String multimediaId, boolean isOriginalImage, String key) {
        File file = null;

        try {
            if (externalStorageIsOk()) {
                if (createDirectory(isOriginalImage)) {
                    file = saveFile(in, multimediaId, isOriginalImage, key);
                } else {
                    showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return file;
    }

    public void setDefaultDrawableImage(Bitmap defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setImageByUrlOrDefaultImage(String url, String preferredUrl, ImageView imageView, boolean isOriginalImage, int resId, int outWidth, int outHeight) {
        // Shortcut with no listener, no callback, and the default image turned on.
        setImageByUrlOrDefaultImage(url, preferredUrl, imageView, isOriginalImage, (ImageLoaderListener) null, resId, outWidth, outHeight, (e_2) null);
    }

    public void setImageByUrlOrDefaultImageWithPicasso(String url, ImageView imageView, e_2 callback) {
        // A null or empty URL leaves the image view untouched.
        if (!TextUtils.isEmpty(url)) {
            t picasso = t.a(getContext());

            picasso.a(url).a(imageView, callback);
        }
    }

    public RecyclingBitmapDrawable getBitmapDrawable(Resources resources, int valueResource, int outWidth, int outHeight) {
        // Decodes from the given resources, but builds the drawable with the service context's
        // resources.
        return new RecyclingBitmapDrawable(getContext().getResources(), decodeBitmap(resources, valueResource, outWidth, outHeight));
    }

    public synchronized boolean mediaExistsOnCompilationPath(String key) {
        // Derives the id from the raw key and checks only the non-original entry; an underivable
        // key checks the key "".
        MultimediaIdResult resultId = getMultimediaId(key);
        return urlsByKey.containsKey(createMultimediaKey(resultId.getMultimediaId(), false));
    }

    public void setImageByUrlOrDefaultImage(String url, String preferredUrl, ImageView imageView, boolean isOriginalImage, ImageLoaderListener imageLoaderListener, int resId, int outWidth, int outHeight, e_2 callback) {
        // Shortcut that keeps the default image turned on.
        setImageByUrlOrDefaultImage(url, preferredUrl, imageView, isOriginalImage, imageLoaderListener, resId, outWidth, outHeight, callback, true);
    }

    public File getFile(String multimediaId) {
        // Always resolves into the originals folder, which is where the background and logo files
        // live.
        return new File(mountFilePath(multimediaId, originalImageDirectory.getAbsolutePath()));
    }

    public void setImageByUrlOrDefaultImage(
            final String url,
            final String preferredUrl,
            final ImageView imageView,
            boolean isOriginalImage,
            ImageLoaderListener imageLoaderListener,
            int resId,
            final int outWidth,
            final int outHeight,
            e_2 callback,
            boolean hasDefaultImage) {
        // A non-empty preferredUrl wins. The chosen key supplies the id and the stored record,
        // while the density-formatted form is only what gets fetched.
        String downloadKey = !TextUtils.isEmpty(preferredUrl) ? preferredUrl : url;
        
        // Forcing original size also turns the memory cache off and routes the file into the
        // originals folder.
        if(featureToggle.isEnableDownloadOriginalEntityImages()) {
            isOriginalImage = true;
        }

        String downloadKeyWithDensityPixel =
                formatUrlWithScreenDensity(downloadKey, isOriginalImage, resId);

        // The id comes from the unformatted key, so the same image requested at different
        // densities maps to one cache entry.
        final String multimediaId = extractMultimediaIdFromUrl(downloadKey);

        // Soft transition toggle loads the image with Picasso instead of the uMov ImageLoader
        if(featureToggle.isEnableSoftTransitionOnImages()) {
            setImageByUrlOrDefaultImageWithPicasso(downloadKeyWithDensityPixel, imageView, callback);
        } else {
            // The default bitmap is passed only when hasDefaultImage is true; the service itself
            // is passed in last.
            ImageLoader imageLoader =
                    new ImageLoader(
                            getContext(),
                            multimediaId,
                            downloadKey,
                            downloadKeyWithDensityPixel,
                            isOriginalImage,
                            hasDefaultImage ? getDefaultImageBitmap() : null,
                            imageView,
                            outWidth,
                            outHeight,
                            this);

            imageLoader.setListener(imageLoaderListener);

            enableMemoryCacheOnlyForNoOriginalImageAndImageWithWidthAndHeight(imageLoader, isOriginalImage, outWidth, outHeight);

            // Final copies are needed because the anonymous delegate captures them and
            // isOriginalImage was reassigned above.
            final String finalDownloadKey = downloadKey;
            final boolean finalIsOriginalImage = isOriginalImage;

            imageLoader.setDelegate(new DefaultImageLoaderDelegate() {
                @Override
                public Bitmap downloadImage(Context context, String multimediaKey, String url, ImageDownloadMode imageDownloadMode, ImageView imageView) {
                    Bitmap bitmap = super.downloadImage(context, multimediaKey, url, imageDownloadMode, imageView);

                    // Table and map are updated only when a bitmap came back, keyed by the
                    // unformatted download key.
                    if (bitmap != null) {
                        saveMultimediaLinks(finalDownloadKey, finalIsOriginalImage);
                    }

                    return bitmap;
                }

                @Override
                public File createFileToSaveOrLoad(Context context, String multimediaKey, String key) {
                    // Ignores the multimediaKey and key arguments and names the file from the id
                    // computed above; the result is null when storage or the folder is
                    // unavailable.
                    return createFile(multimediaId, finalIsOriginalImage);
                }
            });

            // Returns at once; the image is loaded asynchronously.
            imageLoader.loadImageIntoImageViewAsync();
        }
    }

    /**
     * Same two-pass sampling as the File overload, but reading from a drawable resource id.
     */
    public Bitmap decodeBitmap(Resources resources, int valueResource, int outWidth, int outHeight) {
        Bitmap bitmap = null;

        if (outWidth > 0 && outHeight > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(resources, valueResource, options);

            options.inSampleSize = calculateInSampleSize(options, outWidth, outHeight);

            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeResource(resources, valueResource, options);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, valueResource);
        }

        return bitmap;
    }

    /**
     * The connection is disconnected in finally whether or not saving ran, so the caller must not
     * use it afterwards. Returns null when storage or the folder is unavailable.
     */
    public synchronized File saveMultimedia(HttpURLConnection connection, String multimediaId, boolean isOriginalImage, String key) {
        File userFile = null;

        try {
            if (externalStorageIsOk()) {
                if (createDirectory(isOriginalImage)) {
                    userFile = saveFile(connection, multimediaId, isOriginalImage, key);
                } else {
                    showToastMessage(LanguageService.getValue(getContext(), "message.createUmovDirectoryError"));
                }
            }
        } finally {
            connection.disconnect();
        }

        return userFile;
    }

    private File saveFile(HttpURLConnection urlConnection, String multimediaId, boolean isOriginalImage, String key) {
        InputStream in;

        try {
            in = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return saveFile(in, multimediaId, isOriginalImage, key);
    }

    /**
     * MediaDownloadTask and downloadOthersMediaTypes invoke these on the UI thread; a started
     * download reports progress before its outcome.
     */
    public interface MediaDownloadCallback {
        /**
         * Chamado no início do download do media
         */
        void onDowloadProgress();

        /**
         * Chamado quando houve erro no download do media
         */
        void onDownloadError();

        /**
         * Chamado em caso de sucesso
         *
         * @param fileMedia Mídia salva
         */
        void onDownloadSuccess(File fileMedia);
    }

    /**
     * Pairs a derived id with whether deriving it succeeded. Callers that skip isValidMultimediaId
     * get "" as the id, never null.
     */
    public class MultimediaIdResult {

        private String multimediaId;

        private boolean valid;

        public MultimediaIdResult(boolean valid, String multimediaId) {
            this.valid = valid;
            this.multimediaId = multimediaId;
        }

        public String getMultimediaId() {

            // Maps both null and empty to "", so a failed derivation reads as the empty id.
            return TextUtils.isEmpty(multimediaId) ? "" : multimediaId;
        }

        public boolean isValidMultimediaId() {
            return valid;
        }
    }
}
