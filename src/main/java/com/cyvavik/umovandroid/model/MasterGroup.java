/*
 * Holds one top-level item group as a plain bean: description, alternative id, icon URL and a
 * stored item count. A second constructor builds a group that carries only an id, and clone relies
 * on super.clone.
 */
package com.cyvavik.umovandroid.model;

/**
 * Grupo de itens (o nivel acima do subgrupo, ItemGroup).
 */
public class MasterGroup extends BaseEntity implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String description = "";
	private String alternativeId = "";
	private String urlIconDownload;
	/**
	 * Only the value a setter stored, not counted from items.
	 */
	private int countItems;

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
	 * Leaves the id at the default it inherits from BaseEntity.
	 */
	public MasterGroup() {
	}

	/**
	 * Sets only the id through setId; description and alternativeId stay empty and the icon URL
	 * null.
	 */
	public MasterGroup(long id) {
		setId(id);
	}

	/**
	 * Each field declared here is a String or int, so the shallow copy shares nothing that can
	 * change.
	 */
	@Override
	public MasterGroup clone() throws CloneNotSupportedException {
		return (MasterGroup) super.clone();
	}
}
