package com.cyvavik.umovandroid.model.sync;

import java.io.Serializable;

/**
 * Opcoes de uma sincronizacao, levadas do login ate a geracao dos dados a enviar.
 */
public class SyncOptions implements Serializable {

	/**
	 * The serial version is fixed so that instances already stored stay readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
}
