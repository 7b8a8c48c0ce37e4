/*
 * Holds one subgroup as a plain bean: the id of its parent group, its description, alternative id
 * and icon URL, and an item count that is stored rather than worked out. clone relies on
 * super.clone and casts the result.
 */
package com.cyvavik.umovandroid.model;

/**
 * Subgrupo de itens, dentro de um grupo (MasterGroup).
 */
public class ItemGroup extends BaseEntity implements Cloneable {

	private static final long serialVersionUID = 1L;

	private long masterGroupId;
	private String description = "";
	private String alternativeId = "";
	private String urlIconDownload;
	/**
	 * Only the value a setter stored; nothing here keeps it in step with the items that exist.
	 */
	private int countItems;

	public long getMasterGroupId() {
		return masterGroupId;
	}

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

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

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public int getCountItems() {
		return countItems;
	}

	public void setCountItems(int countItems) {
		this.countItems = countItems;
	}

	/**
	 * Each field declared here is a String, long or int, so the shallow copy shares nothing that
	 * can change under the original.
	 */
	@Override
	public ItemGroup clone() throws CloneNotSupportedException {
		return (ItemGroup) super.clone();
	}
}
