package com.cyvavik.umovandroid.service.retroalimentation;

/**
 * Whether a property of an entity must be written by a retroalimentation, and the value to write.
 */
public class RetroalimentationPropertyStatus {

	/**
	 * A new status is false with a null value until it is set.
	 */
	private boolean mustDoPropertyRetroalimentation;

	private String value;

	public String getValue() {
		return value;
	}

	public boolean isMustDoPropertyRetroalimentation() {
		return mustDoPropertyRetroalimentation;
	}

	public void setMustDoPropertyRetroalimentation(boolean mustDoPropertyRetroalimentation) {
		this.mustDoPropertyRetroalimentation = mustDoPropertyRetroalimentation;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
