/*
 * Renders the conference view to a JPEG and offers it through a share chooser. doAction expands
 * all sections, shows share-only views and hides menu views, then captures, writes and shares the
 * image. After that it restores both groups of views. The view lists are taken from the adapter
 * once, at construction.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.adapter.SectionsAndConferenceAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ActionShareConferenceDataAsImage extends LinkedAction {
    private View viewToBeSharedAsImage;
    private SectionsAndConferenceAdapter sectionsAndConferenceAdapter;
    private List<View> viewsToBeGoneOnShareAsImage;
    private List<View> viewsToBeVisibleOnShareAsImage;

    public ActionShareConferenceDataAsImage(Activity activity, View viewToBeSharedAsImage, SectionsAndConferenceAdapter sectionsAndConferenceAdapter) {
        super(activity);
        this.viewToBeSharedAsImage = viewToBeSharedAsImage;
        this.sectionsAndConferenceAdapter = sectionsAndConferenceAdapter;
        viewsToBeGoneOnShareAsImage = this.sectionsAndConferenceAdapter.getViewsToBeGoneOnShareAsImage();
        viewsToBeVisibleOnShareAsImage = this.sectionsAndConferenceAdapter.getViewsToBeVisibleOnShareAsImage();
    }

    @Override
    public void doAction() {
        // Sections are expanded before capture so that collapsed content appears in the image.
        sectionsAndConferenceAdapter.expandAll();

        showOrHideViews(View.VISIBLE, viewsToBeVisibleOnShareAsImage);

        hideMenuViews();

        // Capture must come after the visibility changes, because measuring and drawing use the
        // current visibility.
        byte[] data = getImageDataFromView();
        File file = createImageFileToBeShared(data);
        shareImage(file);

        // These restore steps undo the changes made before capture.
        showMenuViews();
        showOrHideViews(View.GONE, viewsToBeVisibleOnShareAsImage);
    }

    private void showOrHideViews(int visibility, List<View> views) {
        for(View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void showMenuViews() {
        for(View view : viewsToBeGoneOnShareAsImage) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void shareImage(File file) {
        // A null file means writing failed; then no intent is set and the user gets no message.
        if(file != null) {
            // The authority must match a FileProvider declared by the app, and the file must lie
            // within that provider's configured paths, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.cyvavik.ability.provider", file);
            ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(getActivity());
            shareIntentBuilder.setStream(contentUri);
            Intent intent = shareIntentBuilder.getIntent();

            // The read grant lets the app chosen in the chooser open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(contentUri);
            intent.setType("image/jpeg");
            getResult().setIntent(Intent.createChooser(intent, getActivity().getString(R.string.share)));
        }
    }

    private void hideMenuViews() {
        for(View view : viewsToBeGoneOnShareAsImage) {
            view.setVisibility(View.GONE);
        }
    }

    private byte[] getImageDataFromView() {
        // UNSPECIFIED lets the view measure to its full content size rather than the screen size,
        // so a long list is not clipped.
        viewToBeSharedAsImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // ARGB_8888 uses 4 bytes per pixel. For example, a 1080 by 5000 view needs 1080 × 5000 × 4
        // = 21,600,000 bytes. createBitmap throws if either measured size is 0.
        Bitmap bitmap = Bitmap.createBitmap(viewToBeSharedAsImage.getMeasuredWidth(), viewToBeSharedAsImage.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The layout and the bitmap both use the measured size.
        viewToBeSharedAsImage.layout(0, 0, viewToBeSharedAsImage.getMeasuredWidth(), viewToBeSharedAsImage.getMeasuredHeight());
        viewToBeSharedAsImage.draw(canvas);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG quality is 70 on the 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        // The bitmap can be recycled here because the compressed bytes already hold the image.
        bitmap.recycle();

        return byteArray;
    }

    private File createImageFileToBeShared(byte[] data) {
        // The name is fixed, so each share overwrites the previous image in external storage.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Resumo.jpg";
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            if (file.exists ()) {
                file.delete ();
            }

            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            // Any failure while deleting, creating or writing returns null, and shareImage then
            // does nothing.
            return null;
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {}
            }
        }

        return file;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}
