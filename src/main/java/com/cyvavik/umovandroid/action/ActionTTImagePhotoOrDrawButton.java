/*
 * Handles the button of a TTImage component. When the answer is empty and dataChecking is false,
 * it starts a capture: drawing when the section field's input method is 3, otherwise camera or
 * gallery according to mode. Otherwise it shows the current image. It uses the edit viewer when
 * the field has edit photo and no draw input method, and the Android viewer on the answer's file
 * path in any other case. Each capture path first records the option used on the component.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;

import java.io.File;

public class ActionTTImagePhotoOrDrawButton extends ActionBehavior {

	/**
	 * Values accepted for mode. The three-argument constructor defaults to camera.
	 */
	public static final int SELECTION_IMAGE_MODE_CAMERA = 0;
	public static final int SELECTION_IMAGE_MODE_GALLERY = 1;
	
	private TTImage component;
	private boolean dataChecking;
	private int mode;
	
	public ActionTTImagePhotoOrDrawButton(Activity activity, TTImage ttImage, boolean dataChecking){
		this(activity, ttImage, dataChecking, ActionTTImagePhotoOrDrawButton.SELECTION_IMAGE_MODE_CAMERA);
	}

    public ActionTTImagePhotoOrDrawButton(Activity activity, TTImage ttImage, boolean dataChecking, int mode) {
        super(activity,false);
        this.component = ttImage;
        this.dataChecking = dataChecking;
        this.mode = mode;
    }

    protected void executeFlow() {
        
    	// Input method 3 takes precedence over mode, so a gallery mode still opens the draw
    	// screen.
    	if(component.getSectionField().getInputMethod() == 3){
			openDrawActivity();
		}else{ 
			// A mode other than 0 or 1 matches no case and starts nothing.
			switch (mode) {
				
				case SELECTION_IMAGE_MODE_CAMERA:
					openCamera();
					break;

				case SELECTION_IMAGE_MODE_GALLERY:
					openGallery();
					break;
			}
		}
    }
    
    @Override
    public void run(){
    	String answer = component.getAnswer();

    	// Example: an empty answer with dataChecking false starts capture. A non-empty answer, or
    	// dataChecking true, goes to a viewer.
    	boolean imageRemovedAndHasNoEditPhotoFeature = TextUtils.isEmpty(answer) && !dataChecking;
		if(imageRemovedAndHasNoEditPhotoFeature){
			executeFlow();
		}else{
			boolean isImageOnly = component.getSectionField().isHasEditPhoto() && !component.getSectionField().isInputMethodWithDraw();

			if(isImageOnly){
				getResult().setNextAction(new ActionShowImageOnEditImageViewer(getActivity(), component));
			}else{
				// The answer is used as the path of the image file.
				getResult().setNextAction(new ActionShowImageOnAndroidImageViewer(getActivity(), new File(answer)));
			}
		}
    }
    
    private void openCamera(){
    	// Camera records option 0, gallery 1 and draw 2, so camera and gallery match the mode
    	// constants.
    	component.setLastSelectedImageOption(0);
    	getResult().setNextAction(new ActionOpenCamera(getActivity(), component.getSectionField()));
    }
    
    private void openGallery(){
    	component.setLastSelectedImageOption(1);
    	// The gallery is opened directly instead of being chained through the result.
    	new MediaGallery(getActivity()).openGallery(component.getSectionField(), 0);
    }
    
    private void openDrawActivity(){
    	component.setLastSelectedImageOption(2);
    	getResult().setNextAction(new ActionOpenNewDraw(getActivity(), component.getSectionField(), true, component.getTextToDrawOverImage()));
    }
}
