package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Dica mostrada ao tirar uma das fotos de uma atividade.
 */
public class PhotoTip implements Serializable {

	private static final long serialVersionUID = 1L;

	private int photoNumber;
	/**
	 * Starts empty, not null, so a photo number without a tip still yields a string.
	 */
	private String tip = "";

	public int getPhotoNumber() {
		return photoNumber;
	}

	public void setPhotoNumber(int photoNumber) {
		this.photoNumber = photoNumber;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
