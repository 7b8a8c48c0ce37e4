package com.cyvavik.umovandroid.component;

import android.content.Context;

import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.component.duration.TTChronometer;
import com.cyvavik.umovandroid.component.duration.TTDuration;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * Builds the component that shows and answers a section field, chosen by the field type.
 */
public class ComponentsFactory {

	private static ComponentsFactory instance;

	/**
	 * Created on first use; synchronized so every thread gets the same instance.
	 */
	public static synchronized ComponentsFactory getInstance() {
		if (instance == null) {
			instance = new ComponentsFactory();
		}
		return instance;
	}

	/**
	 * Field types: A / N text, RA / RN reader, L list (list type U unique, R ranking, others
	 * multiple), B logic, D date, T time, I image, DC document, VD video, AR audio, G
	 * geocoordinate, R address, CR chronometer, DU duration. E, Q and LD only show a value
	 * (their external value or what an expression computes) in a text box. Any other type has no
	 * component and gives null.
	 */
	public TTComponent makeComponent(Field field, Context context, TaskExecutionManager taskExecutionManager) {
		// A null type counts as "" and falls to default. The type is trimmed, so "A " matches "A",
		// but the type match is case-sensitive, unlike the list type below.
		String fieldType = field.getFieldType() == null ? "" : field.getFieldType().trim();

		switch (fieldType) {
			case "A":
			case "N":
			case "E":
			case "Q":
			case "LD":
				return new TTTextBoxNew(field, context, taskExecutionManager);

			case "RA":
			case "RN":
				return new UMovReader(field, taskExecutionManager);

			case "L":
				// A null or unknown list type gives a multiple list.
				if ("U".equalsIgnoreCase(field.getListType())) {
					return new TTUniqueListNew(field, context, taskExecutionManager);
				} else if ("R".equalsIgnoreCase(field.getListType())) {
					return new TTRankingList(field, context, taskExecutionManager);
				}
				return new TTMultipleList(field, context, taskExecutionManager);

			case "B":
				return new TTLogic(field, taskExecutionManager);

			case "D":
				return new TTDateNew(field, context, taskExecutionManager);

			case "T":
				return new TTTimeNew(field, context, taskExecutionManager);

			case "I":
				return new TTImageNew(field, false, taskExecutionManager);

			case "DC":
				return new TTDocument(field, false, taskExecutionManager);

			case "VD":
				return new TTVideoRecorder(field, taskExecutionManager);

			case "AR":
				return new TTAudioRecorder(field, taskExecutionManager, false);

			case "G":
				return new TTGeocoordinateNew(field, taskExecutionManager);

			case "R":
				return new TTAddress(field, taskExecutionManager);

			case "CR":
				return new TTChronometer(field, taskExecutionManager);

			case "DU":
				return new TTDuration(field, taskExecutionManager);

			// Callers must handle null for any unlisted field type.
			default:
				return null;
		}
	}
}
