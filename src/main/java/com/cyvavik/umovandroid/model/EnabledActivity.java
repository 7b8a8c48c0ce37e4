package com.cyvavik.umovandroid.model;

/**
 * Atividade que pode ser escolhida ao criar uma tarefa para um tipo de local; o id e o da atividade.
 */
public class EnabledActivity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null, so an unfilled object returns "" from getDescription.
	 */
	private String description = "";
	/**
	 * A primitive long, so it reads 0 until set.
	 */
	private long locationTypeId;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getLocationTypeId() {
		return locationTypeId;
	}

	public void setLocationTypeId(long locationTypeId) {
		this.locationTypeId = locationTypeId;
	}
}
