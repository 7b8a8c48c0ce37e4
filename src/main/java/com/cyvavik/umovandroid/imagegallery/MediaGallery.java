/*
 * Reads media chosen from the device gallery and launches the gallery picker. Each uri is first
 * resolved to a filesystem path through UriUtils, and then either the EXIF data or the raw file
 * bytes are read from that path. openGallery must be called with a context that is an Activity,
 * because it casts it to start the picker for a result.
 */
package com.cyvavik.umovandroid.imagegallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;
import com.cyvavik.umovandroid.type.UMovTroublesOnExecutionLogCategory;
import com.cyvavik.umovandroid.util.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaGallery {

    private UMovTroublesOnExecutionLogService logService;
    private Context context;

    public MediaGallery(Context context) {

        this.context = context;
    }

    /**
     * Returns null when the EXIF data cannot be read with an IOException.
     */
    public ExifInterface getExifInterfaceOfImageFromGallery(Uri uri){
        try {
            return new ExifInterface(new UriUtils(context).getPathByUri(uri));
        }catch (IOException e){
            return  null;
        }
    }
    /**
     * Reads the whole file behind uri into one byte array, sized from the file length cast to int.
     * Failures are written to the execution log file at ERROR level and to logcat.
     */
    public byte[] getMediaFromGallery(Uri uri){

        // Created before the try so the catch and finally blocks can log through it.
        logService = new UMovTroublesOnExecutionLogService(context);
        String imagePath=null;
        File imageFile = null;
        FileInputStream fileInputStream=null;
        int size=0;
        byte[] fileInBytes = null;

        try {
            imagePath = new UriUtils(context).getPathByUri(uri);
            // A null path from the uri makes this throw, which lands in the catch and leaves the
            // result null.
            imageFile = new File(imagePath);
            fileInputStream = new FileInputStream(imageFile);
            size = (int) imageFile.length();
            fileInBytes = new byte[size];
            fileInputStream.read(fileInBytes);
        } catch (Exception e) {
            e.printStackTrace();
            logService.saveLogFile("Class - MediaGallery | Method - getMediaFromGallery: " + e.toString() , UMovTroublesOnExecutionLogCategory.ERROR);
            if (e.getMessage() != null){
                Log.e("uMov", e.getMessage());
            }
        }finally {
            // The stream is closed whether or not the read succeeded, and a close failure is
            // logged the same way as a read failure.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {

                    e.printStackTrace();
                    logService.saveLogFile("Class - MediaGallery | Method - getMediaFromGallery: " + e.toString() , UMovTroublesOnExecutionLogCategory.ERROR);
                    if (e.getMessage() != null){
                        Log.e("uMov", e.getMessage());
                    }
                }
            }
        }

        // This is null when resolving or opening the file failed before the array was allocated.
        return fileInBytes;

    }

    public String getMediaPathFromUri(Uri uri){
        return new UriUtils(context).getPathByUri(uri);
    }

    public void openGallery(Field field , int mediaType) {
        // Create the Intent for Image Gallery.
        Intent i = null ;
        // mediaType 0 picks external images, 1 picks external videos; any other value leaves the
        // intent null.
        switch (mediaType){
            case 0:
                i = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                break;

            case 1:
                i = new Intent (Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                break;
        }
        // Start the picker; the field's order index is the request code used to route the result back.
        ((Activity) context).startActivityForResult(i, (field==null) ? 0 : field.getOrderIndex());
    }

}
