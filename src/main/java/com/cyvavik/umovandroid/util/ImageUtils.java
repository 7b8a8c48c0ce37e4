/*
 * Decodes images into downscaled Bitmaps and encodes Bitmaps as JPEG bytes, taking size and
 * quality from the stored system parameters. Each call builds its own SystemParametersService, and
 * for file decoding a FeatureToggleService, from the given Context, and keeps no state between
 * calls. The image size parameter sets the decode sample factor in configureBitmapOptions, which
 * the byte path and the older file path both use. The newer file path turns the same parameter
 * into a pixel limit instead.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * Log tag for the failure message in convertBitmapToJpeg.
     */
    private static final String LOG = "uMov";

    /**
     * Maps the image size parameter to a decode sample factor: 1 gives 8, 2 gives 4, and any other
     * value gives 2. With inSampleSize 4, BitmapFactory decodes a 4000x3000 image as 1000x750.
     */
    private static BitmapFactory.Options configureBitmapOptions(Context context){

        final SystemParametersService systemParametersService = new SystemParametersService(context);
        int imageSize = systemParametersService.getSystemParameters().getImageSize();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        switch(imageSize){
            case 1:
                options.inSampleSize = 8;
                break;
            case 2:
                options.inSampleSize = 4;
                break;
            default:
                options.inSampleSize = 2;
                break;
        }

        return options;
    }

    /**
     * Compresses the bitmap as JPEG at the quality stored in the system parameters and returns the
     * bytes. If compressing throws, the failure is logged and null is returned.
     */
    public static byte[] convertBitmapToJpeg(Context context,Bitmap bitmap) {
        final SystemParametersService systemParametersService = new SystemParametersService(context);

        SystemParameters sp = systemParametersService.getSystemParameters();

        byte imageInByte[] = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, sp.getImageQuality(), baos);
            imageInByte = baos.toByteArray();
        } catch (Exception exceptionGeneral) {
            Log.i(LOG, "Exception while manipulating image!");
            exceptionGeneral.printStackTrace();
        } finally {
            // Close failures are ignored, so they cannot replace the result already captured.
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception exceptionClose) {

                }
            }
        }
        return imageInByte;
    }

    /**
     * When isSaveBitmap is true the bytes are decoded at full resolution; otherwise they are
     * subsampled using configureBitmapOptions.
     */
    public static Bitmap createBitmapFromBytes(Context context, byte[] imageLocalEntry , boolean isSaveBitmap){

        if(isSaveBitmap){
            return BitmapFactory.decodeByteArray(imageLocalEntry, 0, imageLocalEntry.length);
        }

        final BitmapFactory.Options options = configureBitmapOptions(context);

        return BitmapFactory.decodeByteArray(imageLocalEntry, 0, imageLocalEntry.length, options);
    }

    public static Bitmap createBitmapFromFile(Context context , String imgPath){
        Bitmap bitmap = null;

        final FeatureToggleService featureToggleService = new FeatureToggleService(context);

        // The toggle chooses between subsampling alone and the newer path, which halves the image
        // on decode and then scales it so both sides fit a limit.
        if(featureToggleService.getFeatureToggle().isEnableOldResizePhotosStrategy()){
            final BitmapFactory.Options options = configureBitmapOptions(context);
            bitmap = BitmapFactory.decodeFile(imgPath, options);
        }else{
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(imgPath, options);

            int imageSize;
            final SystemParametersService systemParametersService = new SystemParametersService(context);
            imageSize = systemParametersService.getSystemParameters().getImageSize();

            final double nConstantSizeDevice;
            // Image size 1 limits each side to 512 pixels, 2 to 800, and anything else to 1024.
            switch (imageSize){
                case 1:
                    nConstantSizeDevice = 512;
                    break;
                case 2:
                    nConstantSizeDevice = 800;
                    break;
                default:
                    nConstantSizeDevice = 1024;
                    break;
            }

            try {
                final double nBitmapWidth = bitmap.getWidth();
                final double nRatioWidth = nConstantSizeDevice / nBitmapWidth;
                final double nBitmapHeight = bitmap.getHeight();
                final double nRatioHeight = nConstantSizeDevice / nBitmapHeight;

                // The smaller ratio fits both sides inside the limit while keeping the aspect
                // ratio. Example with size 2: a 3200x2400 decode gives ratios 0.25 and 0.333, so f
                // is 0.25 and the result is 800x600. Images already within the limit keep their
                // decoded size.
                double f = Math.min(nRatioWidth , nRatioHeight);

                if (f < 1){
                    // Whatever the names say, the first value is the scaled width and the second
                    // the scaled height, matching createScaledBitmap's width-then-height order.
                    double nNewDecodedImageHeight = f * bitmap.getWidth();
                    double nNewDecodedImageWidth = f * bitmap.getHeight();
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) nNewDecodedImageHeight , (int) nNewDecodedImageWidth , false);
                }
            }catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Frees the bitmap's pixel memory, after which it must not be drawn, and asks the VM to run
     * garbage collection. A null argument is ignored.
     */
    public static void releaseBitmapForFreeMemory(Bitmap b){
        if(b != null){
            b.recycle();
            System.gc();
        }
    }
}
