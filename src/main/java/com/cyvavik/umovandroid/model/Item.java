/*
 * Holds one item as a plain bean with no logic beyond a shallow clone and a toString. Description
 * and alternativeId start as empty strings, while the group descriptions, icon URL, additional
 * info and tags start as null, and the ids and flags start at 0 and false. toString hands back the
 * description, so anything that prints an item shows that text. clone relies on super.clone and
 * only casts the result, so the copy holds the same values as the original.
 */
package com.cyvavik.umovandroid.model;

/**
 * Item de uma secao (produto, equipamento, pergunta), no seu grupo e subgrupo. Several answers of
 * the same item in a section that allows duplicates are told apart by groupingDuplicateItemId.
 */
public class Item extends BaseEntity implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null; since toString returns this field directly, storing null here
	 * makes toString return null too.
	 */
	private String description = "";
	private String alternativeId = "";
	/**
	 * Id of the group this item sits under, kept as a bare number with no link to a MasterGroup
	 * object; 0 until set.
	 */
	private long masterGroupId;
	private String masterGroupDescription;
	/**
	 * Id of the subgroup, likewise only a number; nothing here checks that it belongs to
	 * masterGroupId.
	 */
	private long itemGroupId;
	private String itemGroupDescription;
	private String urlIconDownload;
	private String additionalInfo;
	/** Mandatory in the section it was read for (SECTIONITEM.mandatory). */
	private boolean mandatory;
	/** Tags between commas: ",a,b,". */
	private String tags;
	/** A header row of a grouped list, not an item to execute. */
	private boolean onlyHeader;
	/**
	 * Only a stored flag; this class removes nothing when it is true.
	 */
	private boolean delete;
	/**
	 * 0 until set; the class does not compare or generate it.
	 */
	private long groupingDuplicateItemId;
	/**
	 * A long with no unit fixed in this class; it is only stored and read back.
	 */
	private long dateTimeOnInsertOrUpdateItem;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public long getMasterGroupId() {
		return masterGroupId;
	}

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

	public String getMasterGroupDescription() {
		return masterGroupDescription;
	}

	public void setMasterGroupDescription(String masterGroupDescription) {
		this.masterGroupDescription = masterGroupDescription;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public String getItemGroupDescription() {
		return itemGroupDescription;
	}

	public void setItemGroupDescription(String itemGroupDescription) {
		this.itemGroupDescription = itemGroupDescription;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isOnlyHeader() {
		return onlyHeader;
	}

	public void setOnlyHeader(boolean onlyHeader) {
		this.onlyHeader = onlyHeader;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public long getGroupingDuplicateItemId() {
		return groupingDuplicateItemId;
	}

	public void setGroupingDuplicateItemId(long groupingDuplicateItemId) {
		this.groupingDuplicateItemId = groupingDuplicateItemId;
	}

	public long getDateTimeOnInsertOrUpdateItem() {
		return dateTimeOnInsertOrUpdateItem;
	}

	public void setDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem) {
		this.dateTimeOnInsertOrUpdateItem = dateTimeOnInsertOrUpdateItem;
	}

	/**
	 * A shallow copy is enough for the fields declared here: each is a String, long or boolean,
	 * and strings cannot change, so editing the copy through its setters leaves the original
	 * untouched.
	 */
	@Override
	public Item clone() throws CloneNotSupportedException {
		return (Item) super.clone();
	}

	/**
	 * Returns the description unchanged, with no trimming or fallback, so an empty description
	 * prints as an empty string.
	 */
	@Override
	public String toString() {
		return description;
	}
}
