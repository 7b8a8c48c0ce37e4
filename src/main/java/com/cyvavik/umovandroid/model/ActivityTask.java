/*
 * Describes one configurable activity task: display text and icon, GPS, photo, audio and
 * cancellation options, side-menu and working-journey behaviour, and the modes used to validate
 * ancestor activities. Most members are plain accessors. The derived checks turn integer codes
 * (execution, communication, side-menu, share-data and working-journey) into booleans, or compare
 * the template type string with a structural-function type. getPhotoTipsByList parses the packed
 * photoTips string into PhotoTip objects, and clone returns a shallow copy.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTask extends BaseEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String description = "";

	private boolean captureGps;

	private long activityTypeId;

	/**
	 * Allows a user to interrupt an activity temporarily.
	 */
	private boolean canSuspendExecution;

	private String urlIconDownload;

	private boolean showCodeForCancellation;

	private boolean consultation;

	// indicates if this ActivityTask was already executed via Activity
	// Finisher section structural function.
	private boolean finalizedFromActivityFinisherSection;

	// Indicates if this is a static ActivityTask.
	private boolean staticActivityTask;

	// The drawable resource id of the activity task.
	private int staticDrawableResource;

	private String staticImageDefault;

	// The type of this static ActivityTask.
	private int staticActivityTaskType;

	// Indicates if this is a template ActivityTask.
	private boolean activityTaskTemplate;

	/**
	 * Every is...StructuralFunction check reads this string; it is null by default, so all of them
	 * return false until it is set.
	 */
	private String activityTaskTemplateType;

	/**
	 * Packed tips of the form "number@tip;" repeated, such as "1@Front;2@Back;"; it starts empty,
	 * so hasPhotoTips is false by default.
	 */
	private String photoTips = "";

	/**
	 * New tasks start activated, with zero inactivation time and a zero previous activity id.
	 */
	private boolean activated = true;

	private long inactivationTime = 0L;

	private long previousActivityId = 0L;

	private String alternativeId = "";

	/**
	 * The two modes default to different constants: VALIDATE_ALL_ANCESTOR_ACTIVITIES here and
	 * VALIDATE_ONE_ANCESTOR_ACTIVITY for the obstructive check.
	 */
	private AncestorActivitiesValidationMode ancestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ALL_ANCESTOR_ACTIVITIES;

	private AncestorActivitiesValidationMode obstructiveAncestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ONE_ANCESTOR_ACTIVITY;

	private boolean recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;

	private String retroalimentation;

	private boolean showCancelMessageOnExit;

	/*
	 * Indicates if the sections and conference screens are shown when this
	 * ActivityTask has only one section.
	 */
	private boolean showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection;

	/**
	 * Null by default, so showMessageOfFinalizeTask returns false until a non-empty message is
	 * set.
	 */
	private String messageOfFinalizeTask;

	/**
	 * Indicates if this ActivityTask will consider working journeys (e.g. start
	 * journey, start rest, etc.).
	 */
	private boolean considerWorkingJourney;

	private boolean negativeExecution;

	/**
	 * Working journey control: 0 = validate available user, 1 = ignore
	 * available user, 2 = start journey, 3 = finish journey, 4 = start rest,
	 * 5 = finish rest.
	 */
	private int workingJourneyControl;

	private boolean sideMenu;

	/**
	 * Read through isSideMenuMandatoryAsFirstExecution (code 1) and
	 * isSideMenuMandatoryExecutionOnFirstActionOnDay (code 2); the default 0 makes both false.
	 */
	private int sideMenuOptionExecution;

	/**
	 * The message to be exhibit when this Activity Task is mandated to be
	 * executed as first ActivityTask and already had executions.
	 */
	private String sideMenuMandatoryFirstExecutionMessage;

	private boolean showExecutionsOnDashboard;

	private int confirmClosure;

	/**
	 * Defines the exhibition order according to Activity Type to which this
	 * ActivityTask belongs.
	 */
	private int exhibitionOrder;

	/**
	 * Defines if this ActivityTask is mandatory.
	 */
	private boolean mandatory;

	/**
	 * Indicates if this Activity Task must not be executed simultaneously with
	 * others.
	 */
	private boolean exclusive;

	/**
	 * Define the execution type of this ActivityTask.
	 */
	private int executionType;

	/**
	 * Define the communication type of this ActivityTask.
	 */
	private int communicationType;

	private boolean loopExecution;

	/**
	 * The photo count limits default to 0 and are stored as given, with no range applied in this
	 * class.
	 */
	private int photosMinCount;

	private int photosMaxCount;

	private boolean takePhotos;

	private boolean showGpsNotCapturedConfirmationMessage;

	private boolean gpsMandatory;

	private boolean incompleted;

	private boolean accelerated;

	// 1 = share data with uMov apps
	// 2 = don't share data
	private int showShareDataOfDataCheckingButton;
	
	public boolean canSuspendExecution() {
		return canSuspendExecution;
	}

	public String getActivityTaskTemplateType() {
		return activityTaskTemplateType;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public AncestorActivitiesValidationMode getAncestorActivityValidationType() {
		return ancestorActivityValidationType;
	}

	public int getCommunicationType() {
		return communicationType;
	}

	public int getConfirmClosure() {
		return confirmClosure;
	}

	public String getDescription() {
		return description;
	}

	public int getExecutionType() {
		return executionType;
	}

	public int getExhibitionOrder() {
		return exhibitionOrder;
	}

	public long getInactivationTime() {
		return inactivationTime;
	}

	public String getMessageOfFinalizeTask() {
		return messageOfFinalizeTask;
	}

	public AncestorActivitiesValidationMode getObstructiveAncestorActivityValidationType() {
		return obstructiveAncestorActivityValidationType;
	}

	public String getPhotoTips() {
		return photoTips;
	}

	/**
	 * Walks the packed string one ';'-terminated entry at a time. The digits before the first '@'
	 * become the photo number, and the rest of the entry becomes the tip. For "1@Front;2@Back;"
	 * the loop yields (1, "Front") and then (2, "Back"). Only entries followed by ';' are read, so
	 * any text after the last ';' does not become a tip. A null or blank string returns an empty
	 * list.
	 */
	public List<PhotoTip> getPhotoTipsByList() {
		final String PHOTO_TIPS_SEPARATOR = ";";
		final String PHOTO_NUMBER_TIP_SEPARATOR = "@";

		ArrayList<PhotoTip> photoTips = new ArrayList<PhotoTip>();

		if (hasPhotoTips()) {

			try {
				// Qualified with this because the local list named photoTips shadows the field.
				String remainingTips = this.photoTips;

				while (remainingTips
						.indexOf(PHOTO_TIPS_SEPARATOR) != -1) {
					// Takes the text before the next ';' as the current entry, such as "1@Front"
					// on the first pass.
					String tip = remainingTips.substring(0, remainingTips
							.indexOf(PHOTO_TIPS_SEPARATOR));

					PhotoTip currentPhotoTip = new PhotoTip();

					// A missing '@' gives indexOf -1, so substring throws
					// StringIndexOutOfBoundsException; a non-numeric prefix makes parseInt throw
					// NumberFormatException. Both end in the catch below.
					currentPhotoTip.setPhotoNumber(Integer.parseInt(tip
							.substring(0, tip
									.indexOf(PHOTO_NUMBER_TIP_SEPARATOR))));

					// Starts one past the first '@', so "1@a@b" gives the tip "a@b".
					currentPhotoTip.setTip(tip.substring(tip
							.indexOf(PHOTO_NUMBER_TIP_SEPARATOR) + 1, tip
							.length()));

					photoTips.add(currentPhotoTip);

					// Drops the entry and its ';', leaving "2@Back;" after the first pass of the
					// example and "" after the second, which ends the loop.
					remainingTips = remainingTips.substring(remainingTips
							.indexOf(PHOTO_TIPS_SEPARATOR) + 1);

				}

			} catch (Exception ex) {
				// Tips after a malformed entry are ignored.
				ex.printStackTrace();
			}
		}
		return photoTips;
	}

	public int getPhotosMaxCount() {
		return photosMaxCount;
	}

	public int getPhotosMinCount() {
		return photosMinCount;
	}

	public long getPreviousActivityId() {
		return previousActivityId;
	}

	public String getRetroalimentation() {
		return retroalimentation;
	}

	public boolean getShowGpsNotCapturedConfirmationMessage() {
		return showGpsNotCapturedConfirmationMessage;
	}

	public int getShowShareDataOfDataCheckingButton() {
		return showShareDataOfDataCheckingButton;
	}

	public String getSideMenuMandatoryFirstExecutionMessage() {
		return sideMenuMandatoryFirstExecutionMessage;
	}

	public int getSideMenuOptionExecution() {
		return sideMenuOptionExecution;
	}

	public int getStaticActivityTaskType() {
		return staticActivityTaskType;
	}

	public int getStaticDrawableResource() {
		return staticDrawableResource;
	}

	public String getStaticImageDefault() {
		return staticImageDefault;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public int getWorkingJourneyControl() {
		return workingJourneyControl;
	}

	/**
	 * Trims first, so a string of spaces counts as no tips, and getPhotoTipsByList skips parsing
	 * it.
	 */
	public boolean hasPhotoTips() {
		return this.photoTips != null && this.photoTips.trim().length() > 0;
	}

	public boolean isAccelerated() {
		return accelerated;
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isActivityTaskTemplate() {
		return activityTaskTemplate;
	}

	/**
	 * Each structural-function check calls equals on the constant's type string and passes the
	 * template type as the argument, so a null template type is never dereferenced here and the
	 * check simply returns false.
	 */
	public boolean isByPassOtherMandatoryActivityTaskStructuralFunction() {
		return ActivityTaskStructuralFunctionType.BYPASS_OTHER_MANDATORY_ACTIVITY_TASK
				.getType().equals(getActivityTaskTemplateType());
	}

	public boolean isCaptureGps() {
		return captureGps;
	}

	public boolean isCheckinStructuralFunction() {
		return ActivityTaskStructuralFunctionType.CHECKIN.getType().equals(
				getActivityTaskTemplateType());
	}

	public boolean isCheckoutStructuralFunction() {
		return ActivityTaskStructuralFunctionType.CHECKOUT.getType().equals(
				getActivityTaskTemplateType());
	}

	/**
	 * Code 2 marks no sync after finishing; the default 0 returns false.
	 */
	public boolean isCommunicationTypeEqualsDontSyncAfterFinish() {
		return this.getCommunicationType() == 2;
	}

	public boolean isConsiderWorkingJourney() {
		return considerWorkingJourney;
	}

	public boolean isConsultation() {
		return consultation;
	}

	public boolean isCreationLocationStructuralFunction() {
		return ActivityTaskStructuralFunctionType.CREATION_LOCAL.getType()
				.equals(getActivityTaskTemplateType());
	}

	/**
	 * Tests code 2 of the share-data field, while isShareDataWithUMovApps tests code 1; the
	 * default 0 makes both false.
	 */
	public boolean isDontShareData() {
		return this.getShowShareDataOfDataCheckingButton() == 2;
	}

	public boolean isEndJourneyStructuralFunction() {
		return ActivityTaskStructuralFunctionType.FINISH_JOURNEY.getType()
				.equals(getActivityTaskTemplateType());
	}

	public boolean isExclusive() {
		return exclusive;
	}

	/**
	 * Execution type code 3 is checked here and code 0, the default, by
	 * isExecutionTypeKeepOnTaskMode; any other code satisfies neither.
	 */
	public boolean isExecutionTypeByValidationExpression() {
		return this.getExecutionType() == 3;
	}

	public boolean isExecutionTypeKeepOnTaskMode() {
		return this.getExecutionType() == 0;
	}

	public boolean isFinalizedFromActivityFinisherSection() {
		return finalizedFromActivityFinisherSection;
	}

	public boolean isGpsMandatory() {
		return gpsMandatory;
	}

	public boolean isIncompleted() {
		return incompleted;
	}

	public boolean isLoopExecution() {
		return loopExecution;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isNegativeExecution() {
		return negativeExecution;
	}

	public boolean isPrintDPLStructuralFunction() {
		return ActivityTaskStructuralFunctionType.PRINT_DPL.getType().equals(
				getActivityTaskTemplateType());
	}

	public boolean isProfileStructuralFunction() {
		return ActivityTaskStructuralFunctionType.PROFILE.getType().equals(
				getActivityTaskTemplateType());
	}

	public boolean isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit() {
		return recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	}

	public boolean isSendSmsStructuralFunction() {
		return ActivityTaskStructuralFunctionType.SEND_SMS.getType().equals(
				getActivityTaskTemplateType());
	}

	public boolean isShareDataWithUMovApps() {
		return this.getShowShareDataOfDataCheckingButton() == 1;
	}

	public boolean isShowCancelMessageOnExit() {
		return showCancelMessageOnExit;
	}

	public boolean isShowCodeForCancellation() {
		return showCodeForCancellation;
	}

	public boolean isShowExecutionsOnDashboard() {
		return showExecutionsOnDashboard;
	}

	public boolean isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection() {
		return showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection;
	}

	public boolean isSideMenu() {
		return sideMenu;
	}

	/**
	 * Reads the same side-menu code as the next method, so at most one of the two is true for a
	 * task.
	 */
	public boolean isSideMenuMandatoryAsFirstExecution() {
		return this.getSideMenuOptionExecution() == 1;
	}

	public boolean isSideMenuMandatoryExecutionOnFirstActionOnDay() {
		return this.getSideMenuOptionExecution() == 2;
	}

	public boolean isStartJourneyStructuralFunction() {
		return ActivityTaskStructuralFunctionType.START_JOURNEY.getType()
				.equals(getActivityTaskTemplateType());
	}

	public boolean isStaticActivityTask() {
		return staticActivityTask;
	}

	public boolean isTakePhotos() {
		return takePhotos;
	}

	/**
	 * True for codes 2 to 5, the start and finish of journeys and of rests.
	 * isWorkingJourneyJourneyControl covers codes 0 and 1, so each of the six documented codes
	 * falls in exactly one group, and the default 0 falls in the journey-control group.
	 */
	public boolean isTimeWorkIntervalsJourneyControl() {
		return isWorkingJourneyStartJourney()
				|| isWorkingJourneyFinishJourney()
				|| isWorkingJourneyStartRest() || isWorkingJourneyFinishRest();
	}

	public boolean isWorkingJourneyFinishJourney() {
		return workingJourneyControl == 3;
	}

	public boolean isWorkingJourneyFinishRest() {
		return workingJourneyControl == 5;
	}

	public boolean isWorkingJourneyIgnoreAvailableUser() {
		return workingJourneyControl == 1;
	}

	/**
	 * Covers codes 0 and 1, which concern the available user; the default 0 makes this true for a
	 * new task.
	 */
	public boolean isWorkingJourneyJourneyControl() {
		return isWorkingJourneyValidateAvailableUser()
				|| isWorkingJourneyIgnoreAvailableUser();
	}

	public boolean isWorkingJourneyStartJourney() {
		return workingJourneyControl == 2;
	}

	public boolean isWorkingJourneyStartRest() {
		return workingJourneyControl == 4;
	}

	public boolean isWorkingJourneyValidateAvailableUser() {
		return workingJourneyControl == 0;
	}

	public void setAccelerated(boolean accelerated) {
		this.accelerated = accelerated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public void setActivityTaskTemplate(boolean activityTaskTemplate) {
		this.activityTaskTemplate = activityTaskTemplate;
	}

	/**
	 * Changing this string changes which structural-function check, if any, returns true.
	 */
	public void setActivityTaskTemplateType(String activityTaskTemplateType) {
		this.activityTaskTemplateType = activityTaskTemplateType;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setAncestorActivityValidationType(
			AncestorActivitiesValidationMode ancestorActivityValidationType) {
		this.ancestorActivityValidationType = ancestorActivityValidationType;
	}

	public void setCanSuspendExecution(boolean activityTaskCanBeSuspended) {
		this.canSuspendExecution = activityTaskCanBeSuspended;
	}

	public void setCaptureGps(boolean captureGps) {
		this.captureGps = captureGps;
	}

	public void setCommunicationType(int communicationType) {
		this.communicationType = communicationType;
	}

	public void setConfirmClosure(int confirmClosure) {
		this.confirmClosure = confirmClosure;
	}

	public void setConsiderWorkingJourney(boolean considerWorkingJourney) {
		this.considerWorkingJourney = considerWorkingJourney;
	}

	public void setConsultation(boolean consultation) {
		this.consultation = consultation;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public void setFinalizedFromActivityFinisherSection(
			boolean finalizedFromActivityFinisherSection) {
		this.finalizedFromActivityFinisherSection = finalizedFromActivityFinisherSection;
	}

	public void setGpsMandatory(boolean gpsMandatory) {
		this.gpsMandatory = gpsMandatory;
	}

	public void setInactivationTime(long inactivationTime) {
		this.inactivationTime = inactivationTime;
	}

	public void setIncompleted(boolean incompleted) {
		this.incompleted = incompleted;
	}

	public void setLoopExecution(boolean loopExecution) {
		this.loopExecution = loopExecution;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setMessageOfFinalizeTask(String messageOfFinalizeTask) {
		this.messageOfFinalizeTask = messageOfFinalizeTask;
	}

	public void setNegativeExecution(boolean negativeExecution) {
		this.negativeExecution = negativeExecution;
	}

	public void setObstructiveAncestorActivityValidationType(
			AncestorActivitiesValidationMode obstructiveAncestorActivityValidationType) {
		this.obstructiveAncestorActivityValidationType = obstructiveAncestorActivityValidationType;
	}

	public void setPhotoTips(String photoTips) {
		this.photoTips = photoTips;
	}

	public void setPhotosMaxCount(int photosMaxCount) {
		this.photosMaxCount = photosMaxCount;
	}

	public void setPhotosMinCount(int photosMinCount) {
		this.photosMinCount = photosMinCount;
	}

	public void setPreviousActivityId(long previousActivityId) {
		this.previousActivityId = previousActivityId;
	}

	public void setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(
			boolean recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit) {
		this.recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit = recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit;
	}

	public void setRetroalimentation(String retroalimentation) {
		this.retroalimentation = retroalimentation;
	}

	public void setShowCancelMessageOnExit(boolean showCancelMessageOnExit) {
		this.showCancelMessageOnExit = showCancelMessageOnExit;
	}

	public void setShowCodeForCancellation(boolean showCodeForCancellation) {
		this.showCodeForCancellation = showCodeForCancellation;
	}

	public void setShowExecutionsOnDashboard(boolean showExecutionsOnDashboard) {
		this.showExecutionsOnDashboard = showExecutionsOnDashboard;
	}

	public void setShowGpsNotCapturedConfirmationMessage(
			boolean showMessageConfirmationWhenGpsCouldnTBeup) {
		this.showGpsNotCapturedConfirmationMessage = showMessageConfirmationWhenGpsCouldnTBeup;
	}

	public void setShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection(
			boolean showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection) {
		this.showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection = showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection;
	}

	public void setShowShareDataOfDataCheckingButton(
			int showShareDataOfDataCheckingButton) {
		this.showShareDataOfDataCheckingButton = showShareDataOfDataCheckingButton;
	}

	public void setSideMenu(boolean sideMenu) {
		this.sideMenu = sideMenu;
	}

	public void setSideMenuMandatoryFirstExecutionMessage(
			String sideMenuMandatoryFirstExecutionMessage) {
		this.sideMenuMandatoryFirstExecutionMessage = sideMenuMandatoryFirstExecutionMessage;
	}

	/**
	 * Any int is stored; only 1 and 2 are read by the side-menu checks.
	 */
	public void setSideMenuOptionExecution(int sideMenuOptionExecution) {
		this.sideMenuOptionExecution = sideMenuOptionExecution;
	}

	public void setStaticActivityTask(boolean staticActivityTask) {
		this.staticActivityTask = staticActivityTask;
	}

	public void setStaticActivityTaskType(int staticActivityTaskType) {
		this.staticActivityTaskType = staticActivityTaskType;
	}

	public void setStaticDrawableResource(int staticDrawableResource) {
		this.staticDrawableResource = staticDrawableResource;
	}

	public void setStaticImageDefault(String staticImageDefault) {
		this.staticImageDefault = staticImageDefault;
	}

	public void setTakePhotos(boolean takePhotos) {
		this.takePhotos = takePhotos;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	/**
	 * Any int is stored; values outside 0 to 5 make every working-journey check return false.
	 */
	public void setWorkingJourneyControl(int workingJourneyControl) {
		this.workingJourneyControl = workingJourneyControl;
	}

	/**
	 * TextUtils.isEmpty is true only for null or zero length, so a message of spaces still counts,
	 * unlike hasPhotoTips, which trims.
	 */
	public boolean showMessageOfFinalizeTask() {
		return !TextUtils.isEmpty(getMessageOfFinalizeTask());
	}

	/**
	 * Returns the description, so converting a task to a string gives its text; it is "" until
	 * set.
	 */
	@Override
	public String toString() {
		return this.getDescription();
	}

	/**
	 * super.clone copies each field, which is enough here because every field is a primitive, a
	 * String or a validation-mode reference that the copy shares.
	 */
	@Override
	public ActivityTask clone() throws CloneNotSupportedException {
		return (ActivityTask) super.clone();
	}
}
