/*
 * Manages stored media records on top of the generic CRUD base, and turns camera, gallery and
 * recorder results into bytes or files ready to save. Photo flows load the image through an image
 * manager or gallery helper, straighten it from EXIF, stamp the taken-time text in the top-left
 * corner, re-encode it as JPEG, and then report size and emptiness in a ReadBytesResult. Video
 * flows copy the source into the videos directory and delete the copy again if it is over the size
 * limit. Creating and deleting plain photo records keeps the PhotoManager counters in step. A
 * static list of photo records is shared by every instance through its setter, getter and release
 * methods.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.MediaHistoricalDAO;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.imagemanager.ImageManagerFactory;
import com.cyvavik.umovandroid.imagemanager.ImageManagerWithTempImagePath;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * CRUD operations for Entity class {@link MediaHistorical}
 *
 */
public class MediaHistoricalService extends CrudService<MediaHistorical> {

    /**
     * Same object as the base class DAO, kept with its concrete type so the media-specific queries
     * can be called without a cast each time.
     */
    private MediaHistoricalDAO mediaHistoricalDao;
    private AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    /**
     * Created lazily by deleteMediaFileWithoutFieldHistorical when it first gets a non-empty list;
     * null until then.
     */
    private FieldHistoricalService fieldHistoricalService;
    /**
     * Read once in the constructor, so a toggle change only affects services created afterwards.
     */
    private FeatureToggle featureToggle;
    private ImageService imageService;
    /**
     * Static, so a list set through setPhotosHistoricals is seen by every instance until
     * releasePhotosHistoricals sets it back to null.
     */
    private static List<MediaHistorical> photosHistoricals;
    private UMovUtils umovUtils;

    public MediaHistoricalService(Context context) {
        super(new MediaHistoricalDAO(context));
        mediaHistoricalDao = (MediaHistoricalDAO) getDAO();
        audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getContext());
        imageService = new ImageService(context);
        featureToggle = new FeatureToggleService(context).getFeatureToggle();
        umovUtils = new UMovUtils(context);
    }

    /**
     * Maps the EXIF orientation tag to the transform that shows the image upright. A null
     * interface, a missing tag (read as normal) or any unlisted value gives the identity matrix,
     * which callers test with isIdentity to skip work.
     */
    private Matrix getMatrixFromExif(ExifInterface exifInterface) {
        Matrix matrix = new Matrix();
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            //Aplica rotação via matrix
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A 270 degree turn is expressed as -90, which gives the same final
                    // orientation.
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // Rotating 180 and then mirroring left-right amounts to a vertical flip.
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose is a 90 degree turn followed by a left-right mirror; transverse
                    // below uses -90 the same way.
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                default:
                    break;
            }
        }
        return matrix;
    }


    /**
     * Returns the widest laid-out line, so the background box hugs the text instead of spanning
     * the whole wrap width; a layout with no lines gives 0.
     */
    private float getMaxLineWidthOfStaticLayout(StaticLayout staticLayout) {
        float maxLineWidth = 0;
        for (int i = 0; i < staticLayout.getLineCount(); ++i) {
            float lineWidth = staticLayout.getLineWidth(i);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
        return maxLineWidth;
    }

    /**
     * Null and zero-length arrays are treated alike: both produce a failure with the invalid-media
     * message. Success carries the bytes themselves.
     */
    private void verifyIfHasMediaData(byte[] mediaData, ReadBytesResult readBytesResult) {
        if (mediaData != null && mediaData.length > 0) {
            readBytesResult.setSuccess(true);
            readBytesResult.setData(mediaData);
        } else {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(getContext()
                    .getResources().getString(R.string.invalidMediaByteArray));
        }
    }

    /**
     * Decodes the bytes, turns them per EXIF when needed, and always re-encodes to JPEG. Even an
     * upright image therefore comes back as newly encoded bytes rather than the input array.
     * minimizeMemory is only forwarded to the ImageUtils decoder.
     */
    public byte[] applyTransformOnImageDataFromExif(byte[] imageData, ExifInterface exifInterface,
            boolean minimizeMemory) {

        Matrix matrix = getMatrixFromExif(exifInterface);
        Bitmap imageBitmap = null;

        try {
            imageBitmap = ImageUtils.createBitmapFromBytes(getContext(), imageData, minimizeMemory);

            // Skips the createBitmap copy when the orientation is normal; the helper builds the
            // same matrix again from the EXIF data.
            if (!matrix.isIdentity()) {
                imageBitmap = applyTransformOnImageFromExif(imageBitmap, exifInterface);
            }

            return ImageUtils.convertBitmapToJpeg(getContext(), imageBitmap);
        } finally {
            //garante a liberação da memória
            if (imageBitmap != null) {
                // Runs on success and on any exception, after the JPEG bytes exist, so the pixels
                // are freed before the caller gets the array.
                imageBitmap.recycle();
            }
        }
    }

    /**
     * Returns the input bitmap for an identity matrix. Otherwise it returns a new filtered bitmap
     * built from the full source through the matrix. In the 90 and -90 cases width and height
     * swap, e.g. a 4000x3000 input becomes 3000x4000.
     */
    public Bitmap applyTransformOnImageFromExif(Bitmap mediaBitmap, ExifInterface exifInterface) {

        Matrix matrix = getMatrixFromExif(exifInterface);

        if (!matrix.isIdentity()) {
            mediaBitmap = Bitmap.createBitmap(mediaBitmap, 0, 0, mediaBitmap.getWidth(), mediaBitmap.getHeight(),
                    matrix, true);
        }

        return mediaBitmap;
    }

    /**
     * Starts from an OK result with an empty message, so an empty list returns that success. Each
     * per-change DAO result is combined into the running one through the two-argument DataResult
     * constructor, in list order.
     */
    public DataResult<MediaHistorical> changeTaskIds(List<TaskIdChange> taskIdChanges) {
        DataResult<MediaHistorical> aggregatedDataResult = new DataResult(true, "", null);

        for (TaskIdChange taskIdChange : taskIdChanges) {
            DataResult<MediaHistorical> dataResultOfChangeTaskId = mediaHistoricalDao.replaceTaskIdWithCentralId(taskIdChange.getCurrentId(),
                    taskIdChange.getNewId());
            aggregatedDataResult = new DataResult(aggregatedDataResult, dataResultOfChangeTaskId);
        }
        return aggregatedDataResult;
    }

    /**
     * Records the one audio file of an activity execution with media number 1 and media type 1,
     * the same type the section-field mapping gives audio fields. Its path is built from the
     * historical's identifier.
     */
    public void createMediaAudioHistoricalForActivityTask(long taskId, long activityId,
            ActivityHistorical activityHistorical) {

        MediaHistorical mediaHistorical = new MediaHistorical();
        mediaHistorical.setFileNameWithPath(
                audioPlayerAndRecorderService.getAudioFileNameWithPath(activityHistorical.getIdentifier()));
        mediaHistorical.setTaskId(taskId);
        mediaHistorical.setActivityId(activityId);
        mediaHistorical.setActivityHistoricalId(activityHistorical.getId());
        mediaHistorical.setMediaNumber(1);
        mediaHistorical.setIdentifier(activityHistorical.getIdentifier());
        mediaHistorical.setMediaType(1);

        this.create(mediaHistorical);
    }

    /**
     * Media from a form field is flagged as by-field and gets media number -1, unlike numbered
     * activity photos. The stored path is the component's answer, and the returned id is read from
     * the entity after create.
     */
    public long createMediaHistoricalForSectionField(TTComponent component, long taskId,
            long activityId, ActivityHistorical activityHistorical, String identifier){

        MediaHistorical mediaHistorical = new MediaHistorical();

        mediaHistorical.setMediaByMediaField(true);
        mediaHistorical.setActivityId(activityId);

        mediaHistorical.setTaskId(taskId);
        mediaHistorical.setActivityHistoricalId(activityHistorical.getId());
        mediaHistorical.setMediaNumber(-1);
        mediaHistorical.setIdentifier(identifier);
        mediaHistorical.setFileNameWithPath(component.getAnswer());

        // Field-type codes map to media types 0 to 3; any other code leaves the type at the
        // MediaHistorical default.
        switch (component.getSectionField().getFieldType()) {
            case "I":
                mediaHistorical.setMediaType(0);
                break;

            case "AR":
                mediaHistorical.setMediaType(1);
                break;

            case "DC":
                mediaHistorical.setMediaType(2);
                break;

            case "VD":
                mediaHistorical.setMediaType(3);
                break;
        }

        this.create(mediaHistorical);
        return mediaHistorical.getId();
    }

    /**
     * Stores a numbered activity photo as media type 0. Before saving, it bumps both PhotoManager
     * counters and registers the photo number, which delete later balances by decrementing the
     * counter for the same kind of record.
     */
    public void createMediaImageHistoricalForActivityTask(long taskId, long activityId,
            ActivityHistorical activityHistorical, String pathAndEventualImageFileName,
            int photoNumber) {

        MediaHistorical mediaHistorical = new MediaHistorical();
        mediaHistorical.setFileNameWithPath(pathAndEventualImageFileName);
        mediaHistorical.setTaskId(taskId);
        mediaHistorical.setActivityId(activityId);
        mediaHistorical.setActivityHistoricalId(activityHistorical.getId());
        mediaHistorical.setMediaNumber(photoNumber);
        mediaHistorical.setIdentifier(activityHistorical.getIdentifier());
        mediaHistorical.setMediaType(0);

        PhotoManager.getInstance(getContext()).incrementPhotoCounter(); //Incrementa contador de fotos
        PhotoManager.getInstance(getContext()).incrementPhotoNumber(); //Cada foto tem um número
        PhotoManager.getInstance(getContext()).putPhotoNumber(mediaHistorical.getMediaNumber());

        this.create(mediaHistorical);
    }

    /**
     * The file on storage is removed before the database row, regardless of how the row delete
     * turns out.
     */
    @Override
    public DataResult<MediaHistorical> delete(MediaHistorical entity) {
        //Removes the file
        umovUtils.deleteFile(entity.getFileNameWithPath());

        // Only plain activity photos (type 0, not from a media field) count toward the photo
        // counter, matching what createMediaImageHistoricalForActivityTask increments. Field media
        // and other types leave it alone.
        if (entity.getMediaType() == 0 && !entity.isMediaByMediaField()) {
            //Decrementa contador de fotos
            PhotoManager.getInstance(getContext()).decrementPhotoCounter();
        }

        return super.delete(entity);
    }

    public DataResult<MediaHistorical> deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(ActivityHistorical activityHistorical) {
        return mediaHistoricalDao.deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(activityHistorical);
    }

    /**
     * Goes straight to the DAO, so neither the per-entity file removal nor the photo counter
     * update in delete runs here.
     */
    public DataResult<MediaHistorical> deleteByActivityHistorical(ActivityHistorical activityHistorical) {
        return mediaHistoricalDao.deleteByActivityHistoricalId(activityHistorical.getId());
    }

    public boolean deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(long activityHistoricalId) {
        return mediaHistoricalDao.deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(activityHistoricalId);
    }

    /**
     * Deletes the answer file of each media component whose field has no current historical for
     * the current item, so a captured file that was never recorded is not left behind. A null or
     * empty list does nothing.
     */
    public void deleteMediaFileWithoutFieldHistorical(List<TTComponent> uMovComponentList, TaskExecutionManager taskExecutionManager) {
        if (uMovComponentList != null && !uMovComponentList.isEmpty()) {
            if (fieldHistoricalService == null) {
                fieldHistoricalService = new FieldHistoricalService(getContext());
            }

            for (TTComponent component : uMovComponentList) {
                // Verifica se o componente é de mídia verificando se o file path não é vazio e se o tipo é de mídia
                if (!TextUtils.isEmpty(component.getAnswer()) && component.isMediaType()) {
                    // The lookup key is the section, the current item id, the section field id and
                    // the grouping duplicate item id of the current item.
                    if (fieldHistoricalService.retrieveCurrentFieldHistorical(component.getSectionField().getSectionId(), taskExecutionManager.getCurrentItem().getId(), component.getSectionField().getId(), taskExecutionManager.getCurrentItem().getGroupingDuplicateItemId(), taskExecutionManager) == null) { //Apaga o arquivo quando não há histórico do campo
                        umovUtils.deleteFile(component.getAnswer());
                    }
                }
            }
        }
    }

    public List<MediaHistorical> getPhotosHistoricals() {
        return photosHistoricals;
    }

    /**
     * Gallery image flow: read bytes and EXIF from the picked Uri, straighten, stamp the time,
     * then test the size limit before checking for empty data. Any exception becomes a failed
     * result carrying its message, so callers only need to inspect the result.
     */
    public ReadBytesResult onImagePickedFromGalery(Activity context, Intent data,
            String photoTakenTime) {
        ReadBytesResult readBytesResult = new ReadBytesResult();

        try {
            MediaGallery mediaGallery = new MediaGallery(context);

            byte[] originalImageData = mediaGallery.getMediaFromGallery(data.getData());

            ExifInterface exifInterface = mediaGallery.getExifInterfaceOfImageFromGallery(data.getData());

            // With the big-image toggle on, the decoder is asked to minimize memory; the camera
            // flow's big-image branch passes false instead.
            boolean minimizeMemory = featureToggle.isEnableLoadAndCaptureBigImages();

            originalImageData = this.applyTransformOnImageDataFromExif(originalImageData,
                    exifInterface, minimizeMemory);

            byte[] mediaFromGalleryWithTextWritten = writeTextOverImageData(photoTakenTime, originalImageData);

            if (umovUtils.photoExceedsSize(mediaFromGalleryWithTextWritten.length)) {
                readBytesResult.setSuccess(false);
                readBytesResult.setMessage(getContext().getString(R.string.mediaExceedsSize));
            } else {
                this.verifyIfHasMediaData(mediaFromGalleryWithTextWritten, readBytesResult);
            }
        } catch (Exception e) {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
        }

        return readBytesResult;
    }

    /**
     * Camera flow with two branches. With the big-image toggle on, the full original file is
     * handled as bytes; otherwise a resized bitmap is turned and stamped in memory. Both end as
     * JPEG bytes checked for size and content, and the image file is deleted in finally whether or
     * not this succeeded.
     */
    public ReadBytesResult onPhotoTaken(Intent data, String photoTakenTime,
            boolean useImageFileNameOptimization, ContentResolver contentResolver) {
        ReadBytesResult readBytesResult = new ReadBytesResult();
        ImageManager imageManager = null;
        String imagePath = null;
        Bitmap mediaWithWrittenTakenTimeBitmap = null;

        try {
            // The optimization picks the manager that works from a temporary image path. Otherwise
            // the factory chooses one for the intent's Uri, which is null when the intent is null.
            if (useImageFileNameOptimization) {
                imageManager = new ImageManagerWithTempImagePath(getContext());
            } else {
                Uri uri = null;

                if (data != null) {
                    uri = data.getData();
                }

                ImageManagerFactory imageManagerFactory = new ImageManagerFactory();
                imageManager = imageManagerFactory.createImageManager(getContext(), uri);
            }

            byte[] photoTakenBitmapWithWrittenTakenTimeBytes = null;

            if (featureToggle.isEnableLoadAndCaptureBigImages()) {
                byte[] originalImageData = imageManager.loadOriginalPhotoFile();

                ExifInterface exifInterface = imageManager.getExifInterface();

                originalImageData = this.applyTransformOnImageDataFromExif(originalImageData,
                        exifInterface, false);

                photoTakenBitmapWithWrittenTakenTimeBytes =
                        writeTextOverImageData(photoTakenTime, originalImageData);
            } else {
                mediaWithWrittenTakenTimeBitmap = imageManager.loadResizedImagePhotoFile();
                mediaWithWrittenTakenTimeBitmap = applyTransformOnImageFromExif(mediaWithWrittenTakenTimeBitmap,
                        imageManager.getExifInterface());
                mediaWithWrittenTakenTimeBitmap = writeTextOverImage(photoTakenTime, mediaWithWrittenTakenTimeBitmap);
                photoTakenBitmapWithWrittenTakenTimeBytes = ImageUtils
                        .convertBitmapToJpeg(getContext(), mediaWithWrittenTakenTimeBitmap);
            }

            // Captured so finally can hand the path back to the manager before deleting; it stays
            // null if an exception comes earlier.
            imagePath = imageManager.getImagePath();

            if (umovUtils.photoExceedsSize(photoTakenBitmapWithWrittenTakenTimeBytes.length)) {
                readBytesResult.setSuccess(false);
                readBytesResult.setMessage(getContext().getString(R.string.mediaExceedsSize));
            } else {
                this.verifyIfHasMediaData(photoTakenBitmapWithWrittenTakenTimeBytes,
                        readBytesResult);
            }
        } catch (Exception e) {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
        } finally {
            if (imageManager != null) {
                //Para que o arquivo possa ser corretamente apagado deve-se definir o caminho do
                // arquivo
                imageManager.setImagePath(imagePath);
                imageManager.deleteImageFile(data, contentResolver);
            }
            //garante a liberação da memória
            if (mediaWithWrittenTakenTimeBitmap != null) {
                mediaWithWrittenTakenTimeBitmap.recycle();
            }
        }

        return readBytesResult;
    }

    /**
     * The chosen video is never read into memory. It is copied into the videos directory and the
     * copy's path is returned, or the copy is deleted when it is too large.
     */
    public ReadBytesResult onVideoPickedFromGalery(Activity activity, Intent data) {
        ReadBytesResult readBytesResult = new ReadBytesResult();

        try {
            MediaGallery mediaGallery = new MediaGallery(activity);

            String pathFromUri = mediaGallery.getMediaPathFromUri(data.getData());

            VideoService videoService = new VideoService(getContext());

            String videosDirectoryPath = videoService.getVideosDirectoryPath();

            String newVideoPath = media.video.copy.VideoFileCopier.getInstance(getContext()).copyToDirectory(pathFromUri, videosDirectoryPath);

            keepVideoWithinSize(new File(newVideoPath), readBytesResult);
        } catch (Exception e) {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
        }

        return readBytesResult;
    }

    /**
     * The video the camera recorded (its Uri in the result) is copied to the videos folder of the
     * app; one over the size limit is refused.
     */
    public ReadBytesResult onVideoRecorded(Intent data, ContentResolver contentResolver) {
        ReadBytesResult readBytesResult = new ReadBytesResult();
        // The millisecond timestamp gives each recording its own .mp4 name unless two start in the
        // same millisecond.
        File file = new File(new VideoService(getContext()).getVideosDirectoryPath(), "video_" + System.currentTimeMillis() + ".mp4");

        // Both streams close automatically. The copy goes through a 64 KiB buffer until read
        // returns -1, so the size check only sees a complete file.
        try (InputStream in = contentResolver.openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // A partial copy is removed and the method returns early, so the size check never runs
            // on it.
            file.delete();
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
            return readBytesResult;
        }

        keepVideoWithinSize(file, readBytesResult);
        return readBytesResult;
    }

    /**
     * Over the video limit, the file is deleted and a failure returned; otherwise success carries
     * the absolute path rather than bytes.
     */
    private void keepVideoWithinSize(File file, ReadBytesResult readBytesResult) {
        if (umovUtils.videoExceedsSize(file.length())) {
            file.delete();
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(getContext().getString(R.string.mediaExceedsSize));
        } else {
            readBytesResult.setSuccess(true);
            readBytesResult.setFilePath(file.getAbsolutePath());
        }
    }

    public void releasePhotosHistoricals() {
        photosHistoricals = null;
    }

    public DataResult<MediaHistorical> retrieveActivityTaskImagesByTaskIdAndActivityTask(
            long taskId,
            long activityTaskId) {
        return mediaHistoricalDao
                .retrieveActivityTaskImagesByTaskIdAndActivityTask(taskId, activityTaskId);
    }

    public MediaHistorical retrieveAudioFromActivityTaskByActivityHistorical(
            ActivityHistorical activityHistorical) {
        return mediaHistoricalDao
                .retrieveAudioFromActivityTaskByActivityHistorical(activityHistorical);
    }

    /**
     * Takes the first row of the DAO result. An empty result makes get(0) throw, so callers must
     * pass an id that exists.
     */
    public MediaHistorical retrieveById(Long id) {
        DataResult<MediaHistorical> data = mediaHistoricalDao.retrieveById(id);
        MediaHistorical media = data.getQueryResult().get(0);
        return media;
    }

    public DataResult<MediaHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return mediaHistoricalDao.retrieveByActivityHistorical(activityHistoricalId);
    }

    public DataResult<MediaHistorical> retrieveCompleted() {
        return mediaHistoricalDao.retrieveCompleted();
    }

    /**
     * Migrates photos stored as bytes inside the record to image files keyed by record id,
     * skipping records without bytes. Only a successful write clears the stored bytes and saves
     * the new path. Records whose write failed keep their data, so a later run tries them again.
     */
    public void saveImageFilesAndUpdateRecordsWithFileNameWithPathFromOldMediaHistoricalStructure() {
        DataResult<MediaHistorical> dataResultRetrieveAll = this.retrieveAll();

        if (dataResultRetrieveAll.isOk()) {
            List<MediaHistorical> queryResult = dataResultRetrieveAll.getQueryResult();

            if (!queryResult.isEmpty()) {
                byte[] oldFileImageData;
                WriteFileResult writeFileResult;

                for (MediaHistorical mediaHistorical : queryResult) {
                    oldFileImageData = mediaHistorical.getOldPhoto();

                    if (oldFileImageData != null && oldFileImageData.length > 0) {
                        writeFileResult = imageService
                                .saveImageFromOldMediaHistoricalStructure(oldFileImageData,
                                        mediaHistorical.getId());

                        if (writeFileResult.isSuccess()) {
                            //apaga a imagem do banco de dados
                            mediaHistorical.setOldPhoto(null);
                            mediaHistorical
                                    .setFileNameWithPath(writeFileResult.getFileNameWithPath());
                            update(mediaHistorical);
                        }
                    }
                }
            }
        }
    }

    public void setPhotosHistoricals(List<MediaHistorical> historicals) {
        photosHistoricals = historicals;
    }

    /**
     * Re-links each media record to an activity historical found by its task and activity ids.
     * When several match, the first one returned wins; records with no match are left unchanged.
     */
    public void updateActivityHistoricalIds() {
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(
                getContext());
        List<MediaHistorical> all = mediaHistoricalDao.retrieveAll().getQueryResult();
        for (MediaHistorical mh : all) {
            List<ActivityHistorical> ahs = activityHistoricalService
                    .retrieveByTaskAndActivityTask(mh.getTaskId(), mh.getActivityId())
                    .getQueryResult();
            if (ahs.size() > 0) {
                ActivityHistorical activityHistorical = ahs.get(0);
                mh.setActivityHistoricalId(activityHistorical.getId());
                update(mh);
            }
        }
    }

    /**
     * Escreve um texto (a partir do canto superior esquerdo do canvas) e retorna a altura usada (em pixel).
     */
    public int writeTextOverCanvas(String takenTime, Canvas canvas, int textColor,
            boolean writeOnImageTextBackgroundRectangle) {
        // Everything is sized from the canvas: padding is 2% of the width, text size 3% of the
        // longer side, and text wraps within the width minus both paddings. For a 1000x800 canvas
        // that gives padding 20, box padding 10, text size 30 and wrap width 960. Empty text or a
        // zero-sized canvas draws nothing and returns 0.
        int textHeightUsedInPixel = 0;

        if (!TextUtils.isEmpty(takenTime) && canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            //valor de padding em pixel
            int padding = (int) (canvas.getWidth() * 0.02f);
            int paddingForText = padding / 2;
            int largestWidth = (canvas.getHeight() > canvas.getWidth()) ? canvas.getHeight()
                    : canvas.getWidth();
            float textSize = 0.03f * (float) largestWidth;
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            Typeface typefaceNormal = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            textPaint.setTypeface(typefaceNormal);
            Paint backgroundPaint = new Paint();
            // Black at alpha 120 of 255, a semi-transparent box behind the white text.
            backgroundPaint.setARGB(120, 0, 0, 0);
            // Spacing multiplier 1 and extra 0 keep the font's normal line height; text wider than
            // the wrap width breaks onto further lines.
            StaticLayout staticLayout = new StaticLayout(takenTime, textPaint,
                    canvas.getWidth() - (padding * 2), Layout.Alignment.ALIGN_NORMAL, 1, 0,
                    false);
            float maxLineWidthOfStaticLayout = getMaxLineWidthOfStaticLayout(staticLayout);

            // save, translate and restore keep the shift local, so the caller gets the canvas back
            // with its original transform.
            canvas.save();
            canvas.translate(padding, padding);

            if (writeOnImageTextBackgroundRectangle) {
                // The box reaches half the padding beyond the text on every side. With padding 20,
                // it starts at (10,10) in canvas coordinates.
                canvas.drawRect(-paddingForText, -paddingForText,
                        maxLineWidthOfStaticLayout + paddingForText,
                        staticLayout.getHeight() + paddingForText,
                        backgroundPaint);
            }

            staticLayout.draw(canvas);

            //retorna o tamanho usado
            textHeightUsedInPixel = staticLayout.getHeight();
            canvas.restore();
        }

        return textHeightUsedInPixel;
    }

    /**
     * Escreve um texto sobre a imagem.
     */
    public Bitmap writeTextOverImage(String takenTime, Bitmap mediaToBeApplyEffectsBitmap) {
        // A mutable bitmap is drawn on in place and returned. An immutable one is first copied
        // into a new ARGB_8888 bitmap, and the copy is returned with the input untouched. Empty
        // text, a null bitmap or a zero size returns the input as is.
        Canvas canvas;
        Bitmap imageWithWrittenTextBitmap = mediaToBeApplyEffectsBitmap;

        if (!TextUtils.isEmpty(takenTime) && mediaToBeApplyEffectsBitmap != null
                && mediaToBeApplyEffectsBitmap.getWidth() > 0
                && mediaToBeApplyEffectsBitmap.getHeight() > 0) {

            if (mediaToBeApplyEffectsBitmap.isMutable()) {
                canvas = new Canvas(mediaToBeApplyEffectsBitmap);
            } else {
                imageWithWrittenTextBitmap = Bitmap.createBitmap(
                        mediaToBeApplyEffectsBitmap.getWidth(),
                        mediaToBeApplyEffectsBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(imageWithWrittenTextBitmap);
                canvas.drawBitmap(mediaToBeApplyEffectsBitmap, 0, 0, null);
            }

            writeTextOverCanvas(takenTime, canvas, Color.WHITE, true);
        }

        return imageWithWrittenTextBitmap;
    }

    /**
     * With empty text or null input, the original array comes back without re-encoding. Otherwise
     * a bitmap decoded this way is immutable, so writeTextOverImage returns a separate copy. That
     * is why the decoded bitmap can be recycled before the copy is encoded to new JPEG bytes.
     */
    public byte[] writeTextOverImageData(String takenTime, byte[] original) {
        byte[] result = original;

        if (!TextUtils.isEmpty(takenTime) && original != null) {
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
            Bitmap writeTextOverImage = writeTextOverImage(takenTime, originalBitmap);
            originalBitmap.recycle();
            result = ImageUtils.convertBitmapToJpeg(getContext(), writeTextOverImage);
            writeTextOverImage.recycle();
        }

        return result;
    }
}
