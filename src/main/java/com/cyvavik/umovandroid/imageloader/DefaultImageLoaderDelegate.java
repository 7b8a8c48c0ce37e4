/*
 * Loads images for ImageViews, either from a disk cache under external storage or by downloading
 * them over HTTP. Disk loads are downsampled to the view's layout size. In save mode a download is
 * streamed to the cache file and then decoded through loadImageFromDisk; in download-only mode it
 * is decoded directly at full size. Failures yield a null bitmap rather than an exception.
 */
package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DefaultImageLoaderDelegate implements ImageLoaderDelegate {

    /**
     * Builds the cache path for an identifier without creating the file itself. Locking on the
     * class object stops concurrent callers from racing on directory creation.
     */
    public File createFileToSaveOrLoad(Context context, String imageUrl , String imageIdentifier){
        synchronized (getClass()){
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "com.cyvavik.umovandroid.imageloader.cache");
            directory.mkdirs();

            // Name the file
            File file = new File(directory, imageIdentifier);
            return file;
        }
    }
    /**
     * Picks a power-of-two sample size from the decoded bounds. For example, a 2000x1500 image
     * with a 200x200 request halves to 1000x750; the loop then goes 1 to 2 to 4 and stops because
     * 750/4 = 187 is not over 200, giving 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // A layout width or height of MATCH_PARENT (-1) or WRAP_CONTENT (-2) is non-positive, so
        // such views get no downsampling.
        if (height <= 0 || width <= 0 || reqWidth <=0 || reqHeight <= 0){
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    /**
     * Uses two passes: the first decode reads only the image bounds, then the sample size is set
     * from the view's layout params.
     */
    private BitmapFactory.Options getBitmapFactoryOptions(File file , ImageView imageView){
        // return the options of image to be decoded by the following calls to BitmapFactory...
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Fill the options where we can get the image width and height
        BitmapFactory.decodeFile(file.getPath() , options);

        options.inSampleSize = calculateInSampleSize(options , imageView.getLayoutParams().width , imageView.getLayoutParams().height);
        // Reset so the caller's real decode returns pixels instead of just bounds.
        options.inJustDecodeBounds = false;

        return options;

    }
    /**
     * Copies the stream into the file in 10240-byte chunks and returns false on any exception.
     * Both streams are closed here, including the input owned by the caller.
     */
    private boolean saveFile(File file, InputStream in){
        boolean result = true;
        final int BUFFER_SIZE = 10240;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // buffer for writing file
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // Ignoring...
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // Ignoring...
                }
            }
        }
        return result;
    }
    @Override
    public String generateImageIdentifier(Context context, String imageUrl) {
        // The URL's string hash is used as the file name, so it may begin with a minus sign. A
        // null URL gives an empty id, which loadImageFromDisk treats as nothing to load.
        return imageUrl==null ? "" : String.valueOf(imageUrl.hashCode());
    }

    @Override
    public void setImageOnView(Context context, Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public Bitmap loadImageFromDisk(Context context, String imageUrl, String id, ImageView imageView , File file) {
        Bitmap bitmap = null;
        InputStream in = null;
        if (id!=null && id.length() > 0) {
            try {
                if (file == null){
                    file = createFileToSaveOrLoad(context ,  imageUrl , id);
                }

                if (file.exists()) {
                    in = new FileInputStream(file);
                    // The options pass decodes the file bounds first, so the bitmap comes back
                    // downsampled to the view.
                    bitmap = BitmapFactory.decodeStream(in, null, getBitmapFactoryOptions(file , imageView));
                }

            } catch (Exception e) {
               e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Ignoring...
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap downloadImage(Context context, String imageUrl, String id, ImageDownloadMode downloadMode, ImageView imageView) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try {
            URL url;
            url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            // Integer division groups status codes by class, so 204 gives 2 and is accepted while
            // 304 gives 3 and is not.
            if (conn.getResponseCode() / 100 == 2) {
                if (downloadMode == ImageDownloadMode.SAVE_WHILE_DOWNLOADING) {
                    File file = createFileToSaveOrLoad(context , imageUrl , id);
                    // A failed save skips decoding and leaves the bitmap null.
                    if (saveFile(file, conn.getInputStream())) {
                        bitmap = loadImageFromDisk(context,imageUrl, id, imageView, file);
                    }
                } else {
                    InputStream inputStream = conn.getInputStream();
                    // Decodes at full size with no sampling and does not touch the cache.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }

        } catch (MalformedURLException e) {

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }
}
