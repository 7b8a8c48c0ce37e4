package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Imagem baixada de uma URL e guardada no aparelho; o id e a chave da imagem na cache.
 */
public class MultimediaLinks implements Serializable {

	/**
	 * Fixed at 1, so saved instances still deserialize after compatible field changes. Change it
	 * only to make old serialized data unreadable on purpose.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private String dateTime;
	private boolean originalImageSize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public boolean isOriginalImageSize() {
		return originalImageSize;
	}

	public void setOriginalImageSize(boolean originalImageSize) {
		this.originalImageSize = originalImageSize;
	}
}
