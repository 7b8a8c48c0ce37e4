/*
 * Holds one execution record of a task: its task and activity ids, start and finish strings, sync,
 * approval and deletion flags, and how far the user got through its sections. Progress is kept in
 * two hash sets, one of section ids and one of item-group keys of the form "section|item|group"
 * built by the add, contains and remove methods. Each getter turns its set into a ';'-joined
 * string, and the matching setter rebuilds the set from such a string, so the two round-trip.
 * clone gives the copy its own sets, so marking progress on one object leaves the other unchanged.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ActivityHistorical extends BaseEntity implements Cloneable,
		AutoIncrementIndex {

	private static final long serialVersionUID = 1L;

	private long taskId;

	/**
	 * The date strings start empty rather than null, as do identifier, activityTaskDescription and
	 * activityTaskAlternativeId; locationDescription has no default and starts null.
	 */
	private String dateAndTimeStart = "";

	private String dateAndTimeFinish = "";

	private String identifier = "";

	private boolean selectedToBeDeleted;

	private long activityId;

	private String locationDescription;

	// Indicates if the ActivityHistorical is requested for approval.
	private boolean requestHistoricalApproval;

	// The id of the ActivityHistorical already downloaded from the back end.
	private long downloadedActivityHistoricalId;

	// Indicates if the ActivityHistorical (Task) is finished.
	private boolean completed;

	// List of ids of sections which are completed (i.e. the user passed
	// through these sections).

	private HashSet<Long> completedSectionIds = new HashSet<Long>();

	// List of section item groups which are completed (i.e. the user
	// passed through these groups).
	//
	// the string follows the format: "section_id|item_id|group_id".

	private HashSet<String> completedItemGroups = new HashSet<String>();

	private boolean taskUsingInternalId;

	private String activityTaskDescription = "";

	// hold the alternative id of its ActivityTask (if it exists).
	private String activityTaskAlternativeId = "";

	// Indicates if this Activity Historical is waiting for a mandatory
	// synchronization.
	private boolean waitingForMandatorySync;

	private boolean changeStatusToReturnedFromField;

	// Used to control the automatic sending of Activity task historical marked
	// as background execution.
	private boolean backgroundExecution;

	// Execution counter of GPS retries.
	private int gpsRetryCount;

	private boolean blockActivityTaskExecutionEdit;

	// Indicates if this ActivityHistorical has audios of executions by
	// ActivityTask.
	private boolean hasAudioByActivityTask;

	private long syncCounter;

	/**
	 * Builds the key from the three ids in order with '|' between them, so (3, 7, 12) gives
	 * "3|7|12". The contains and remove methods build the same key, so the format must stay
	 * identical in all three. Adding a key that is already present leaves the set unchanged.
	 */
	public void addCompletedItemGroup(long sectionId, long itemId, long groupId) {
		String completedItemGroup = String.valueOf(sectionId) + "|"
				+ String.valueOf(itemId) + "|" + String.valueOf(groupId);
		this.completedItemGroups.add(completedItemGroup);
	}

	/**
	 * Boxes the id so it matches the Long values parsed by setCompletedSectionsIdsList; a repeated
	 * id is stored once.
	 */
	public void addCompletedSectionId(long sectionId) {
		this.completedSectionIds.add(Long.valueOf(sectionId));
	}

	/**
	 * Object.clone copies field references, so the two completed sets are copied here to give the
	 * clone its own HashSets.
	 */
	@Override
	public ActivityHistorical clone() throws CloneNotSupportedException {
		ActivityHistorical copy = (ActivityHistorical) super.clone();
		copy.completedSectionIds = new HashSet<Long>(this.completedSectionIds);
		copy.completedItemGroups = new HashSet<String>(this.completedItemGroups);
		return copy;
	}

	/**
	 * Matches only the exact key, so the same item and group under another section is not found.
	 */
	public boolean containsCompletedItemGroup(long sectionId, long itemId,
			long groupId) {
		String completedItemGroup = String.valueOf(sectionId) + "|"
				+ String.valueOf(itemId) + "|" + String.valueOf(groupId);
		return this.completedItemGroups.contains(completedItemGroup);
	}

	public boolean containsCompletedSectionId(long sectionId) {
		return this.completedSectionIds.contains(Long.valueOf(sectionId));
	}

	public long getActivityId() {
		return activityId;
	}

	public String getActivityTaskAlternativeId() {
		return activityTaskAlternativeId;
	}

	public String getActivityTaskDescription() {
		return activityTaskDescription;
	}

	/**
	 * Appends each key followed by ';', so {"3|7|12", "3|8|1"} becomes "3|7|12;3|8|1;" in HashSet
	 * order, not insertion order, and an empty set gives "". The trailing ';' is harmless because
	 * setCompletedItemGroupsList splits with String.split, which drops trailing empty strings.
	 */
	public String getCompletedItemGroupsList() {
		StringBuilder listBuilder = new StringBuilder();
		Iterator<String> completedItemGroups = this.completedItemGroups
				.iterator();
		while (completedItemGroups.hasNext()) {
			String completedItemGroup = completedItemGroups.next();
			listBuilder.append(completedItemGroup);
			listBuilder.append(';');
		}
		return listBuilder.toString();
	}

	/**
	 * Same format as getCompletedItemGroupsList: ids 4 and 9 give "4;9;" or "9;4;" depending on
	 * hash order, and no ids give "".
	 */
	public String getCompletedSectionsIdsList() {
		StringBuilder listBuilder = new StringBuilder();
		Iterator<Long> completedSectionIds = this.completedSectionIds
				.iterator();
		while (completedSectionIds.hasNext()) {
			listBuilder.append(completedSectionIds.next());
			listBuilder.append(';');
		}
		return listBuilder.toString();
	}

	public String getDateAndTimeFinish() {
		return dateAndTimeFinish;
	}

	public String getDateAndTimeStart() {
		return dateAndTimeStart;
	}

	public long getDownloadedActivityHistoricalId() {
		return downloadedActivityHistoricalId;
	}

	public int getGpsRetryCount() {
		return gpsRetryCount;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isBackgroundExecution() {
		return backgroundExecution;
	}

	public boolean isBlockActivityTaskExecutionEdit() {
		return blockActivityTaskExecutionEdit;
	}

	public boolean isChangeStatusToReturnedFromField() {
		return changeStatusToReturnedFromField;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isHasAudioByActivityTask() {
		return hasAudioByActivityTask;
	}

	public boolean isRequestHistoricalApproval() {
		return requestHistoricalApproval;
	}

	public boolean isSelectedToBeDeleted() {
		return selectedToBeDeleted;
	}

	public boolean isTaskUsingInternalId() {
		return taskUsingInternalId;
	}

	public boolean isWaitingForMandatorySync() {
		return waitingForMandatorySync;
	}

	/**
	 * Removes only one exact key; removeCompletedItemGroups drops every group of a section at
	 * once.
	 */
	public void removeCompletedItemGroup(long sectionId, long itemId,
			long groupId) {
		String completedItemGroup = String.valueOf(sectionId) + "|"
				+ String.valueOf(itemId) + "|" + String.valueOf(groupId);
		this.completedItemGroups.remove(completedItemGroup);
	}

	/**
	 * Removes every key whose first '|' field equals the section id as a whole string, so for
	 * section 3 the key "3|7|12" goes but "13|7|12" stays. Removal goes through the iterator
	 * because removing from the set directly while iterating would throw
	 * ConcurrentModificationException.
	 */
	public void removeCompletedItemGroups(long sectionId) {
		String stringSectionId = String.valueOf(sectionId);
		Iterator<String> completedItemGroupsIterator = this.completedItemGroups
				.iterator();
		while (completedItemGroupsIterator.hasNext()) {
			String completedItemGroup = completedItemGroupsIterator.next();
			StringTokenizer sectionSeparator = new StringTokenizer(
					completedItemGroup, "|");
			// Gets the section id.
			String stringSection = sectionSeparator.nextToken();
			// Keys restored by setCompletedItemGroupsList were already split on ';', so this split
			// normally returns the token unchanged.
			String sectionIdStr = stringSection.split(";")[0];
			if (sectionIdStr.equals(stringSectionId)) {
				completedItemGroupsIterator.remove();
			}
		}
	}

	public void removeCompletedSectionId(long sectionId) {
		this.completedSectionIds.remove(Long.valueOf(sectionId));
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setActivityTaskAlternativeId(String activityTaskAlternativeId) {
		this.activityTaskAlternativeId = activityTaskAlternativeId;
	}

	public void setActivityTaskDescription(String activityTaskDescription) {
		this.activityTaskDescription = activityTaskDescription;
	}

	public void setBackgroundExecution(boolean backgroundExecution) {
		this.backgroundExecution = backgroundExecution;
	}

	public void setBlockActivityTaskExecutionEdit(
			boolean blockActivityTaskExecutionEdit) {
		this.blockActivityTaskExecutionEdit = blockActivityTaskExecutionEdit;
	}

	public void setChangeStatusToReturnedFromField(
			boolean isChangeStatusToReturnedFromField) {
		this.changeStatusToReturnedFromField = isChangeStatusToReturnedFromField;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/**
	 * Replaces the set with a new one, so previous keys are dropped even when the argument is null
	 * or "". Otherwise each ';'-separated token is stored as is, with no check of the
	 * "section|item|group" shape; "3|7|12;3|8|1;" restores two keys.
	 */
	public void setCompletedItemGroupsList(String completedItemGroupsList) {
		this.completedItemGroups = new HashSet<String>();
		if (completedItemGroupsList != null
				&& completedItemGroupsList.length() > 0) {
			String[] tokens = completedItemGroupsList.split(";");
			for (String token : tokens) {
				this.completedItemGroups.add(token);
			}
		}
	}

	/**
	 * Starts from a fresh set, so the old ids are dropped even for null or "". Each token goes
	 * through Long.parseLong: "4;9;" gives {4, 9}, while a non-numeric token throws
	 * NumberFormatException and leaves only the ids parsed before it.
	 */
	public void setCompletedSectionsIdsList(String completedSectionsIdsList) {
		this.completedSectionIds = new HashSet<Long>();
		if (completedSectionsIdsList != null
				&& completedSectionsIdsList.length() > 0) {
			String[] tokens = completedSectionsIdsList.split(";");
			for (String token : tokens) {
				Long tokenValue = Long.parseLong(token);
				this.completedSectionIds.add(tokenValue);
			}
		}
	}

	public void setDateAndTimeFinish(String dateAndTimeFinish) {
		this.dateAndTimeFinish = dateAndTimeFinish;
	}

	public void setDateAndTimeStart(String dateAndTimeStart) {
		this.dateAndTimeStart = dateAndTimeStart;
	}

	public void setDownloadedActivityHistoricalId(
			long downloadedActivityHistoricalId) {
		this.downloadedActivityHistoricalId = downloadedActivityHistoricalId;
	}

	public void setGpsRetryCount(int gpsRetryCount) {
		this.gpsRetryCount = gpsRetryCount;
	}

	public void setHasAudioByActivityTask(boolean hasAudioByActivityTask) {
		this.hasAudioByActivityTask = hasAudioByActivityTask;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setRequestHistoricalApproval(boolean requestHistoricalApproval) {
		this.requestHistoricalApproval = requestHistoricalApproval;
	}

	public void setSelectedToBeDeleted(boolean selectedToBeDeleted) {
		this.selectedToBeDeleted = selectedToBeDeleted;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTaskUsingInternalId(boolean taskUsingInternalId) {
		this.taskUsingInternalId = taskUsingInternalId;
	}

	public void setWaitingForMandatorySync(boolean waitingForMandatorySync) {
		this.waitingForMandatorySync = waitingForMandatorySync;
	}
}
