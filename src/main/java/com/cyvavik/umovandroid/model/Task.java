/*
 * Holds one task as loaded on the device: its schedule and tolerance texts, ordering keys,
 * location details, ten free custom fields and flags about its activities. Tasks sort by their
 * ordination text using Portuguese (Brazil) collation. Their text form is their description. In
 * list dialogs they supply a fixed drawable and an optional download URL. A zero id marks the task
 * as fake, and a positive accelerated activity id marks an accelerated activity.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.ability.R;

import java.text.Collator;
import java.util.Locale;

/**
 * Ordering depends on ordination only, so two tasks with the same ordination compare as 0 even
 * when their ids differ.
 */
public class Task extends BaseEntity implements Comparable<Task>, Listable, Cloneable {

	/**
	 * All booleans start false; only showTaskDataWhenShowFirstTaskOnlyDataIsTrue states that
	 * default explicitly.
	 */
	private boolean onlyHeader;
	private boolean mustRecreateTaskAfterFinish;
	private boolean hasBeginExecutionHistorical;
	private boolean validateDateTime;
	private boolean usingInternalId;
	private boolean firstTaskDisponible;
	private boolean showTaskDataWhenShowFirstTaskOnlyDataIsTrue = false;

	/**
	 * Reference ids are kept as primitives, so an unset id reads as 0 rather than null.
	 */
	private long locationId;
	private long taskTypeId;
	private long activityTypeId;
	private long acceleratedActivityTaskId;

	/**
	 * Date and time values are stored as text, starting empty; this class does no parsing or
	 * format check on them.
	 */
	private String description = "";
	private String dateAndTime = "";
	private String startDateAndTime = "";
	private String expectedEndingDateAndTime = "";
	private String observation = "";

	/**
	 * Sort key used by compareTo. It starts as empty text, so tasks that never receive one sort
	 * together, ahead of ordinary non-empty keys.
	 */
	private String ordination = "";
	/**
	 * Stored separately from ordination and not consulted by compareTo.
	 */
	private int priority;

	/**
	 * Unlike the text fields above, groupingField and the location texts below start null, so
	 * readers must expect null until a setter runs.
	 */
	private String groupingField;

	/**
	 * Tolerance minutes are kept as text, empty by default, so whoever reads them must parse the
	 * value and handle the empty case.
	 */
	private String minutesOfToleranceBeforeDateTime = "";
	private String minutesOfToleranceAfterDateTime = "";
	private String minutesOfToleranceBeforeEnd = "";
	private String minutesOfToleranceAfterEnd = "";

	private String locationAlternativeId;

	private String locationDescription;

	private String locationAddress;

	/**
	 * These searchable columns are plain stored strings. Nothing here derives them from the other
	 * fields, so they stay empty until set.
	 */
	private String searchableColumnWithoutAccentsAndCedilla = "";
	private String searchableLocationAlternativeIdColumn = "";
	private String searchableLocationDescriptionColumn = "";
	private String searchableLocationAddressColumn = "";
	private String searchableObservationColumn = "";
	/**
	 * Null until set; it is also the URL returned for list dialogs.
	 */
	private String urlIconDownload = null;
	
	private String locationCorporateName;
	/**
	 * Ten free-text custom fields, each empty by default.
	 */
	private String customField1 = "";
	private String customField2 = "";
	private String customField3 = "";
	private String customField4 = "";
	private String customField5 = "";
	private String customField6 = "";
	private String customField7 = "";
	private String customField8 = "";
	private String customField9 = "";
	private String customField10 = "";

	/**
	 * Starts empty, unlike locationAlternativeId, which starts null.
	 */
	private String alternativeId = "";

	/**
	 * Related Location object, null until setLocation. It is separate from locationId and the
	 * location text fields, and setting it does not update them.
	 */
	private Location location;

	/**
	 * Activity-related flags, all false until set; the class does not compute them from any
	 * activity data.
	 */
	private boolean allActivitiesConfiguredToKeepOnMobile;
	private boolean hasMandatoryActivity;
	private boolean hasSomeActivityTaskExecuted;

	public Task() {

	}
	
	public long getAcceleratedActivityTaskId() {
		return acceleratedActivityTaskId;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public String getCustomField1() {
		return customField1;
	}

	public String getCustomField10() {
		return customField10;
	}

	public String getCustomField2() {
		return customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public String getDescription() {
		return description;
	}

	public String getExpectedEndingDateAndTime() {
		return expectedEndingDateAndTime;
	}

	public String getGroupingField() {
		return groupingField;
	}

	public Location getLocation() {
		return location;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public String getLocationAlternativeId() {
		return locationAlternativeId;
	}

	public String getLocationCorporateName() {
		return locationCorporateName;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public long getLocationId() {
		return locationId;
	}

	public String getMinutesOfToleranceAfterDateTime() {
		return minutesOfToleranceAfterDateTime;
	}

	public String getMinutesOfToleranceAfterEnd() {
		return minutesOfToleranceAfterEnd;
	}

	public String getMinutesOfToleranceBeforeDateTime() {
		return minutesOfToleranceBeforeDateTime;
	}

	public String getMinutesOfToleranceBeforeEnd() {
		return minutesOfToleranceBeforeEnd;
	}

	public String getObservation() {
		return observation;
	}

	public String getOrdination() {
		return ordination;
	}

	public int getPriority() {
		return priority;
	}

	public String getSearchableColumnWithoutAccentsAndCedilla() {
		return searchableColumnWithoutAccentsAndCedilla;
	}

	public String getSearchableLocationAddressColumn() {
		return searchableLocationAddressColumn;
	}

	public String getSearchableLocationAlternativeIdColumn() {
		return searchableLocationAlternativeIdColumn;
	}

	public String getSearchableLocationDescriptionColumn() {
		return searchableLocationDescriptionColumn;
	}

	public String getSearchableObservationColumn() {
		return searchableObservationColumn;
	}

	public String getStartDateAndTime() {
		return startDateAndTime;
	}

	public long getTaskTypeId() {
		return taskTypeId;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}
	
	public boolean getValidateDateTime() {
		return validateDateTime;
	}

	/**
	 * True only for a positive id. Both 0, the default, and any negative value count as no
	 * accelerated activity; for example, 15 gives true.
	 */
	public boolean hasAcceleratedActivity() {
		return getAcceleratedActivityTaskId() > 0;
	}

	public boolean hasBeginExecutionHistorical() {
		return hasBeginExecutionHistorical;
	}

	public boolean isAllActivitiesConfiguredToKeepOnMobile() {
		return allActivitiesConfiguredToKeepOnMobile;
	}

	/**
	 * Relies on the id inherited from BaseEntity; a task whose id is still 0 is reported as fake.
	 */
	public boolean isFake() {
		return getId() == 0;
	}

	public boolean isFirstTaskDisponible() {
		return firstTaskDisponible;
	}

	public boolean isHasMandatoryActivity() {
		return hasMandatoryActivity;
	}

	public boolean isHasSomeActivityTaskExecuted() {
		return hasSomeActivityTaskExecuted;
	}

	public boolean isOnlyHeader() {
		return onlyHeader;
	}
	
	public boolean isShowTaskDataWhenShowFirstTaskOnlyDataIsTrue() {
		return showTaskDataWhenShowFirstTaskOnlyDataIsTrue;
	}

	public boolean isUsingInternalId() {
		return usingInternalId;
	}

	/**
	 * Paired with setRecreateTaskAfterFinish, whose name differs from both this getter and the
	 * field.
	 */
	public boolean mustRecreateTaskAfterFinish() {
		return mustRecreateTaskAfterFinish;
	}

	public void setAcceleratedActivityTaskId(long acceleratedActivityTaskId) {
		this.acceleratedActivityTaskId = acceleratedActivityTaskId;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public void setAllActivitiesConfiguredToKeepOnMobile(boolean allActivitiesConfiguredToKeepOnMobile) {
		this.allActivitiesConfiguredToKeepOnMobile = allActivitiesConfiguredToKeepOnMobile;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpectedEndingDateAndTime(String expectedEndingDateAndTime) {
		this.expectedEndingDateAndTime = expectedEndingDateAndTime;
	}

	public void setFirstTaskDisponible(boolean firstTaskDisponible) {
		this.firstTaskDisponible = firstTaskDisponible;
	}

	public void setGroupingField(String groupingField) {
		this.groupingField = groupingField;
	}

	public void setHasBeginExecutionHistorical(boolean hasBeginExecutionHistorical) {
		this.hasBeginExecutionHistorical = hasBeginExecutionHistorical;
	}

	public void setHasMandatoryActivity(boolean hasMandatoryActivity) {
		this.hasMandatoryActivity = hasMandatoryActivity;
	}

	public void setHasSomeActivityTaskExecuted(boolean hasSomeActivityTaskExecuted) {
		this.hasSomeActivityTaskExecuted = hasSomeActivityTaskExecuted;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public void setLocationAlternativeId(String locationAlternativeId) {
		this.locationAlternativeId = locationAlternativeId;
	}

	public void setLocationCorporateName(String locationCorporateName) {
		this.locationCorporateName = locationCorporateName;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setMinutesOfToleranceAfterDateTime(String minutesOfToleranceAfterDateTime) {
		this.minutesOfToleranceAfterDateTime = minutesOfToleranceAfterDateTime;
	}

	public void setMinutesOfToleranceAfterEnd(String minutesOfToleranceAfterEnd) {
		this.minutesOfToleranceAfterEnd = minutesOfToleranceAfterEnd;
	}

	public void setMinutesOfToleranceBeforeDateTime(String minutesOfToleranceBeforeDateTime) {
		this.minutesOfToleranceBeforeDateTime = minutesOfToleranceBeforeDateTime;
	}

	public void setMinutesOfToleranceBeforeEnd(String minutesOfToleranceBeforeEnd) {
		this.minutesOfToleranceBeforeEnd = minutesOfToleranceBeforeEnd;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setOnlyHeader(boolean onlyHeader) {
		this.onlyHeader = onlyHeader;
	}

	public void setOrdination(String ordination) {
		this.ordination = ordination;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Writes mustRecreateTaskAfterFinish; no other setter touches that field.
	 */
	public void setRecreateTaskAfterFinish(boolean recreateTaskAfterFinish) {
		this.mustRecreateTaskAfterFinish = recreateTaskAfterFinish;
	}

	public void setSearchableColumnWithoutAccentsAndCedilla(String searchableColumnWithoutAccentsAndCedilla) {
		this.searchableColumnWithoutAccentsAndCedilla = searchableColumnWithoutAccentsAndCedilla;
	}

	public void setSearchableLocationAddressColumn(String searchableLocationAddressColumn) {
		this.searchableLocationAddressColumn = searchableLocationAddressColumn;
	}

	public void setSearchableLocationAlternativeIdColumn(String searchableLocationAlternativeIdColumn) {
		this.searchableLocationAlternativeIdColumn = searchableLocationAlternativeIdColumn;
	}

	public void setSearchableLocationDescriptionColumn(String searchableLocationDescriptionColumn) {
		this.searchableLocationDescriptionColumn = searchableLocationDescriptionColumn;
	}

	public void setSearchableObservationColumn(String searchableObservationColumn) {
		this.searchableObservationColumn = searchableObservationColumn;
	}

	public void setShowTaskDataWhenShowFirstTaskOnlyDataIsTrue(boolean showTaskDataWhenShowFirstTaskOnlyDataIsTrue) {
		this.showTaskDataWhenShowFirstTaskOnlyDataIsTrue = showTaskDataWhenShowFirstTaskOnlyDataIsTrue;
	}

	public void setStartDateAndTime(String startDateAndTime) {
		this.startDateAndTime = startDateAndTime;
	}

	public void setTaskRoutingByRadiusOrCurrentDate(boolean taskRoutingByRadiusOrCurrentDate) {
		
	}

	public void setTaskTypeId(long taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public void setUsingInternalId(boolean usingInternalId) {
		this.usingInternalId = usingInternalId;
	}

	public void setValidateDateTime(boolean validateDateTime) {
		this.validateDateTime = validateDateTime;
	}

	@Override
	public String toString() {
		// Returns the description, which is empty unless set, so text built from a task shows its
		// description and not its ids.
		return getDescription();
	}

	@Override
	public Task clone() throws CloneNotSupportedException {
		return (Task)super.clone();
	}

	@Override
	public int compareTo(Task anotherTask) {
		// A new Portuguese (Brazil) collator is fetched on each comparison, so accented letters
		// sort next to their base letters. With plain String.compareTo, Água would come after
		// Banco because Á has a higher code point than B; this collator places Água first.
		Collator collator = Collator.getInstance(new Locale("pt", "BR"));
		return collator.compare(getOrdination(), anotherTask.getOrdination());
	}

	@Override
	public int getDrawableResourceId() {
		// Fixed drawable shared by every task, whatever its type.
		return R.drawable.icon_task;
	}

	@Override
	public String getUrlIconDownloadForAlertDialogList() {
		// Passes through the stored URL, which is null unless setUrlIconDownload was called.
		return getUrlIconDownload();
	}

	@Override
	public boolean mustLoadIconByRecordOnAlertDialogList() {
		// Both icon flags return the constant true for every task.
		return true;
	}

	@Override
	public boolean mustReturnIconThroughGetDrawableResourceId() {
		return true;
	}
	
}
