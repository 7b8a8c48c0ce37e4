package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SyncPackageDAO;
import com.cyvavik.umovandroid.model.SyncPackage;

/**
 * The packages a sync receives, stored in SYNCPACKAGE until they are extracted.
 */
public class SyncPackageService extends CrudService<SyncPackage> {

	/**
	 * Adds nothing to CrudService; all storage goes through SyncPackageDAO.
	 */
	public SyncPackageService(Context context) {
		super(new SyncPackageDAO(context));
	}
}
