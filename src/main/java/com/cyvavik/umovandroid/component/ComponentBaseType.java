package com.cyvavik.umovandroid.component;

/**
 * The kind of component a parcel holds. writeComponentTypeToParcel writes the type first, and
 * TTComponent.CREATOR reads it back to pick the class whose Parcel constructor reads the rest.
 */
public enum ComponentBaseType {

	/**
	 * These numbers are written into parcels and read back by getByType. They must stay unique,
	 * and changing one breaks reading parcels written with the old number.
	 */
	TEXTBOX_BASE_COMPONENT(1),
	LIST_BASE_COMPONENT(2),
	LOGIC_BASE_COMPONENT(3),
	TIME_BASE_COMPONENT(4),
	IMAGE_BASE_COMPONENT(5),
	DOCUMENT_BASE_COMPONENT(6),
	GEOCOORDINATE_BASE_COMPONENT(7),
	VIDEO_RECORDER_COMPONENT(8),
	ADDRESS_BASE_COMPONENT(9),
	CHRONOMETER_BASE_COMPONENT(10),
	DURATION_BASE_COMPONENT(11),
	DATE_BASE_COMPONENT(12),
	AUDIO_RECORDER_BASE_COMPONENT(13);

	private final int type;

	ComponentBaseType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns null for a number no constant carries.
	 */
	public static ComponentBaseType getByType(int type) {
		for (ComponentBaseType componentBaseType : values()) {
			if (componentBaseType.type == type) {
				return componentBaseType;
			}
		}
		return null;
	}
}
