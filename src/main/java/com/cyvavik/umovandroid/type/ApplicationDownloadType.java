package com.cyvavik.umovandroid.type;

/**
 * Companion applications the app offers to download. The name is the file name the apk is saved
 * under.
 */
public enum ApplicationDownloadType {
	/**
	 * getName() returns the apk file name, not the enum's name(). SCAN gives "scan.apk".
	 */
	SCAN(1, "scan.apk"),
	UMOV_PRINTER(2, "printer.apk"),
	SEND_SMS_SERVICE(3, "send-sms-service.apk"),
	UMOV_LABEL_PRINTER(4, "label-printer.apk"),
	BARCODE_SCANNER(5, "barcode-scanner.apk"),
	QRDROIDZAPPER(6, "qrdroid-zapper.apk");

	private int id;

	private String name;

	ApplicationDownloadType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
