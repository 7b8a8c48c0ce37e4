package com.manateeworks;

/**
 * Stand-in for the data parsers of the camera barcode-scanner library (com.manateeworks.MWParser).
 * No parser (GS1, IUID, ISBT, ...) comes with this stand-in, so every request answers null, which
 * the caller reads as "not parsed".
 */
public class MWParser {

	public static String MWPgetJSON(int parserType, byte[] data) {
		return null;
	}
}
