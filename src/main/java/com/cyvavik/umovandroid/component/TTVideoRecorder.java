/*
 * Android form component whose answer is the path of one video: the user records it with the
 * camera or picks it from the gallery, then can play or delete it. createView looks up the buttons
 * and containers and wires them to onClick, which dispatches by view id to the record-or-play,
 * gallery or delete actions. setAnswer stores the path, notifies listeners and refreshes the
 * widgets on the main thread. While a path is present the record button shows a play icon;
 * otherwise the gallery option appears only when the section field's input method is 1.
 * lastSelectedVideoOption survives backup and restore through a Parcel and through
 * copyPropertiesFromRestauredComponent.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.ActionDeleteFileFromSectionField;
import com.cyvavik.umovandroid.action.ActionPickVideoFromGallery;
import com.cyvavik.umovandroid.action.ActionPlayVideoOnAndroidVideoPlayer;
import com.cyvavik.umovandroid.action.ActionRecordVideo;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

import de.hdodenhof.circleimageview.CircleImageView;

public class TTVideoRecorder extends TTComponent implements View.OnClickListener {

    //Fields

    protected ImageButton recordVideoButton;
    private ImageButton galleryButton;
    private TextView recordVideoTextView;
    private TextView galleryTextView;
    private CircleImageView deleteVideoButton;
    private RelativeLayout videoContainer;
    private RelativeLayout galleryContainer;

    /**
     * Starts empty, so hasAnswer is false until setAnswer gives a non-empty path.
     */
    protected String videoPath = "";
    /**
     * Only stored, read, copied and parcelled here; its meaning is set by callers of the getter
     * and setter.
     */
    private int lastSelectedVideoOption;

    public TTVideoRecorder(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttvideorecorder, taskExecutionManager);
    }

    /**
     * Checks the validated answer rather than the raw path, and TextUtils.isEmpty treats null as
     * empty, so a null path also means no video.
     */
    private boolean hasAnswer() {
        return !TextUtils.isEmpty(getAnswer());
    }

    /**
     * Input method 1 shows the gallery option and shows the video container only when there is an
     * answer; 0 hides the gallery option; any other value leaves visibility unchanged.
     */
    private void manageGalleryButton() {
        int inputMethod = getSectionField().getInputMethod();

        switch (inputMethod) {
            case 1:
                galleryContainer.setVisibility(View.VISIBLE);
                if (hasAnswer()) {
                    videoContainer.setVisibility(View.VISIBLE);
                } else {
                    videoContainer.setVisibility(View.GONE);
                }
                break;

            case 0:
                galleryContainer.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void updateVideoRecorderButton() {
        // The widget fields stay null until createView has built the view, so nothing is done
        // before then; the change is posted to the main looper so callers on any thread can
        // trigger it.
        if (super.isComponentViewCreated()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deleteVideoButton.setVisibility(hasAnswer() ? View.VISIBLE
                            : View.GONE);
                    // With a video, the record button becomes a play button and both labels and
                    // the gallery option are hidden; without one, labels and icon are reset and
                    // manageGalleryButton decides the gallery's visibility.
                    if (hasAnswer()) {
                        videoContainer.setVisibility(View.VISIBLE);
                        recordVideoButton.setImageResource(R.drawable.icon_play_video);
                        recordVideoTextView.setVisibility(View.GONE);
                        galleryContainer.setVisibility(View.GONE);
                    } else {
                        recordVideoTextView.setText(activity.getString(R.string.recordVideo));
                        recordVideoTextView.setVisibility(View.VISIBLE);
                        recordVideoButton.setImageResource(R.drawable.icon_take_picture);
                        galleryTextView.setText(LanguageService.getValue(activity,
                                "component.image.gallery"));
                        manageGalleryButton();
                    }
                }
            });
        }
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent tRestoredComponent) {
        super.copyPropertiesFromRestauredComponent(tRestoredComponent);
        // The cast assumes the restored component is also a TTVideoRecorder; any other type throws
        // ClassCastException.
        TTVideoRecorder tRestoredAudioRecorderComponent = (TTVideoRecorder) tRestoredComponent;
        this.lastSelectedVideoOption = tRestoredAudioRecorderComponent.lastSelectedVideoOption;
    }

    @Override
    public View createView(Activity activity, boolean useSuperCall) {
        this.activity = activity;
        CustomTheme customTheme = new CustomThemeService(this.activity).getCustomTheme();

        // useSuperCall is not passed to the superclass here; it is only used later for setFocus.
        View v = super.createView(activity);
        if (isComponentViewCreated()) {

            this.recordVideoButton = (ImageButton) v.findViewById(R.id.ttRecordVideo);
            this.recordVideoButton.setOnClickListener(this);
            // When the field is not editable, the record and gallery buttons can be neither
            // clicked nor focused.
            this.recordVideoButton.setEnabled(this.field.isEditable());
            this.recordVideoButton.setFocusable(this.field.isEditable());

            this.galleryButton = (ImageButton) v.findViewById(R.id.ttGalleryButton);
            this.galleryButton.setOnClickListener(this);
            this.galleryButton.setEnabled(this.field.isEditable());
            this.galleryButton.setFocusable(this.field.isEditable());

            this.recordVideoTextView = (TextView) v.findViewById(R.id.ttVideoRecorderTextView);
            this.galleryTextView = (TextView) v.findViewById(R.id.ttGaleryTextView);

            videoContainer = (RelativeLayout) v.findViewById(R.id.videoContainer);
            galleryContainer = (RelativeLayout) v.findViewById(R.id.galleryContainer);

            deleteVideoButton = (CircleImageView) v.findViewById(R.id.deleteVideo);
            // SRC mode replaces the delete button's background colour with the theme's primary
            // colour.
            deleteVideoButton.getBackground().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC);
            deleteVideoButton.setBorderColor(customTheme.getComponentsPrimaryColor());
            deleteVideoButton.setOnClickListener(this);

            manageGalleryButton();
            setFocus(recordVideoButton, useSuperCall);

            // Runs after manageGalleryButton; because it posts to the main looper, its changes
            // apply after createView returns.
            updateVideoRecorderButton();
        }

        return v;
    }

    @Override
    protected void doBackupComponentProperties(Parcel tParcel) {
        // Must write exactly what the Parcel constructor reads back, in the same order.
        tParcel.writeInt(this.lastSelectedVideoOption);
    }

    @Override
    public String getAnswer() {
        return validateAnswer(videoPath);
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        // Plays the current video if there is one, otherwise starts recording; onClick runs it
        // directly, and the base class can run it once a requested permission is granted.
        return new Runnable() {

            @Override
            public void run() {
                if (hasAnswer()) {
                    new ActionPlayVideoOnAndroidVideoPlayer(activity,
                            TTVideoRecorder.this.getAnswer()).execute();
                } else {
                    new ActionRecordVideo(activity).execute();
                }
            }
        };
    }

    public int getLastSelectedVideoOption() {
        return lastSelectedVideoOption;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ttRecordVideo:
                // Recording, playing and picking all require free space on the SD card; deleting
                // does not.
                if (isAvailableSpaceInSDCard()) {
                    // Playing skips the camera permission check; recording runs only when
                    // verifyCameraPermissions, given the field's order index, returns true.
                    if (hasAnswer()) {
                        getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
                    } else {
                        if (new MarshmallowOrHigherVersionDangerousPermissionsService(
                                activity).verifyCameraPermissions(
                                getSectionField().getOrderIndex())) {
                            getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
                        }
                    }
                }
                break;

            case R.id.ttGalleryButton:
                if (isAvailableSpaceInSDCard()) {
                    new ActionPickVideoFromGallery(this.activity, this).execute();
                }
                break;

            case R.id.deleteVideo:

                new ActionDeleteFileFromSectionField(activity, this).execute();

                break;
        }

    }

    @Override
    public void setAnswer(String tAnswer) {
        this.videoPath = tAnswer;
        // Listeners are notified before the widgets refresh.
        notifyValueChanged(false);
        updateVideoRecorderButton();
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue tExpressionValue) {
        // Only an empty expression value is applied, clearing the answer; non-empty values are
        // ignored.
        if (TextUtils.isEmpty(tExpressionValue.toString())) {
            this.setAnswer(null);
            // setAnswer(null) leaves videoPath null, so it is reset to the empty string.
            this.videoPath = "";
        }
    }

    public void setLastSelectedVideoOption(int lastSelectedVideoOption) {
        this.lastSelectedVideoOption = lastSelectedVideoOption;
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel tDest) {
        tDest.writeInt(ComponentBaseType.VIDEO_RECORDER_COMPONENT.getType());
    }

    public TTVideoRecorder(Parcel tParcel) {
        super(tParcel);
        // Reads the int written by doBackupComponentProperties after the superclass has read its
        // own state.
        this.lastSelectedVideoOption = tParcel.readInt();
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public boolean isMediaType() {
        // Always a media component whose content counts as valid and whose external value is
        // empty.
        return true;
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public void refreshContent() {

    }
}
