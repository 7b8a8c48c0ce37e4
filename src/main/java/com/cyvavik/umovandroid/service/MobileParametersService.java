/*
 * Reads and writes the mobile parameters record, preferring the copy held by TaskExecutionManager
 * and falling back to the first record the DAO returns. The public configureKeyboardLayout stores
 * the target view and layout in fields, then the private overload loads or creates the record,
 * changes the matching keyboard layout if it differs, persists it and caches it in
 * TaskExecutionManager. The search input type getters map a NUMERIC layout to number input and
 * anything else to text input.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.InputType;

import com.cyvavik.umovandroid.dao.MobileParametersDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.type.DashTypeOfDrawFieldType;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;

public class MobileParametersService extends CrudService<MobileParameters> {

	private MobileParameters mobileParameters;
	private MobileParametersDAO mobileParametersDao;

	/**
	 * Set by the public configureKeyboardLayout before the private one runs. The verify methods
	 * dereference both, so they must not be null there.
	 */
	private KeyboardViewToConfigure keyboardViewToConfigure;
	private KeyboardLayoutType keyboardLayoutType;

	public MobileParametersService(Context context) {
		this(new MobileParametersDAO(context));
	}

	public MobileParametersService(MobileParametersDAO dao) {
		super(dao);
		mobileParametersDao = (MobileParametersDAO) getDAO();
	}

	/**
	 * The paths persist differently. A cached object is written only when a layout actually
	 * changed, a missing record is created, and a found record is always updated. A result that is
	 * neither ok-and-empty nor ok-and-not-empty persists nothing and leaves null, which is then
	 * cached.
	 */
	private void configureKeyboardLayout() {
		mobileParameters = TaskExecutionManager.getInstance().getMobileParameters();
		if (mobileParameters == null) {
			DataResult<MobileParameters> result = mobileParametersDao.getMobileParameters();
			if (result.isOkAndEmpty()) {
				saveNewMobileParameter();
			} else if (result.isOkAndNotEmpty()) {
				// This branch is taken only for an "ok and not empty" result, and update()
				// then reads element 0 of it.
				update(result);
			}
		} else {
			if (modifyKeyboardLayout()) {
				mobileParametersDao.update(mobileParameters);
			}
		}
		// Caching here lets later getMobileParameters calls skip the DAO.
		TaskExecutionManager.getInstance().setMobileParameters(mobileParameters);
	}

	/**
	 * At most one layout changes per call, since each check also tests the view type, and tasks
	 * are tested first. For example, with the view set to ITEMS and no stored items layout, the
	 * items layout is set and true is returned.
	 */
	private boolean modifyKeyboardLayout() {
		boolean modified = false;

		if (verifyTasksKeyboardLayout()) {
			mobileParameters.setTasksKeyboardLayout(keyboardLayoutType.getType());
			modified = true;
		} else if (verifyKeyboardLayoutForItems()) {
			mobileParameters.setItemsKeyboardLayout(keyboardLayoutType.getType());
			modified = true;
		}

		return modified;
	}

	private void saveNewMobileParameter() {
		mobileParameters = new MobileParameters();
		modifyKeyboardLayout();
		mobileParametersDao.create(mobileParameters);
	}

	private void setKeyboardLayoutType(KeyboardLayoutType keyboardLayoutType) {
		this.keyboardLayoutType = keyboardLayoutType;
	}

	private void setKeyboardViewToConfigure(KeyboardViewToConfigure keyboardViewToConfigure) {
		this.keyboardViewToConfigure = keyboardViewToConfigure;
	}

	private void update(DataResult<MobileParameters> result) {
		mobileParameters = result.getQueryResult().get(0);
		modifyKeyboardLayout();
		mobileParametersDao.update(mobileParameters);
	}

	/**
	 * True only for the ITEMS view when the stored layout is null or differs from the requested
	 * type.
	 */
	private boolean verifyKeyboardLayoutForItems() {
		return keyboardViewToConfigure.equals(KeyboardViewToConfigure.ITEMS)
				&& (mobileParameters.getItemsKeyboardLayout() == null
						|| !mobileParameters.getItemsKeyboardLayout().equals(keyboardLayoutType.getType()));
	}

	private boolean verifyTasksKeyboardLayout() {
		return keyboardViewToConfigure.equals(KeyboardViewToConfigure.TASKS)
				&& (mobileParameters.getTasksKeyboardLayout() == null
						|| !mobileParameters.getTasksKeyboardLayout().equals(keyboardLayoutType.getType()));
	}

	public void configureKeyboardLayout(KeyboardViewToConfigure keyboardViewToConfigure,
			KeyboardLayoutType keyboardLayoutType) {
		setKeyboardViewToConfigure(keyboardViewToConfigure);
		setKeyboardLayoutType(keyboardLayoutType);
		configureKeyboardLayout();
	}

	public void forceNextLoginOnline(boolean nextLoginNeedsToBeOnline) {
		MobileParameters mobileParameters = getMobileParameters();
		mobileParameters.setNextLoginNeedsToBeOnline(nextLoginNeedsToBeOnline);
		this.createOrUpdate(mobileParameters);
	}

	public int getItemsSearchInputType() {
		mobileParameters = getMobileParameters();
		// The constant is compared first, so a null stored layout falls through to text input.
		if (KeyboardLayoutType.NUMERIC.getType().equals(mobileParameters.getItemsKeyboardLayout())) {
			return InputType.TYPE_CLASS_NUMBER;
		}
		return InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * A record found in the DAO, or a new empty object when none is found, is returned without
	 * being cached or saved here.
	 */
	public MobileParameters getMobileParameters() {
		mobileParameters = TaskExecutionManager.getInstance().getMobileParameters();
		if (mobileParameters == null) {
			DataResult<MobileParameters> result = mobileParametersDao.getMobileParameters();
			if (result.isOkAndNotEmpty()) {
				mobileParameters = result.getQueryResult().get(0);
			} else {
				mobileParameters = new MobileParameters();
			}
		}
		return mobileParameters;
	}

	public int getTasksSearchInputType() {
		mobileParameters = getMobileParameters();
		if (KeyboardLayoutType.NUMERIC.getType().equals(mobileParameters.getTasksKeyboardLayout())) {
			return InputType.TYPE_CLASS_NUMBER;
		}
		return InputType.TYPE_CLASS_TEXT;
	}

	public boolean isArrangeFieldsOrientationHorizontal() {
		MobileParameters mobileParameters = getMobileParameters();
		return mobileParameters.isArrangeFieldsOrientationHorizontal();
	}

	/**
	 * Each call also resets the dash draw field size to MEDIUM before saving.
	 */
	public void updateUserLoggedOut(boolean userLoggedOut) {
		MobileParameters mobileParameters = getMobileParameters();
		mobileParameters.setUserLoggedOut(userLoggedOut);
		mobileParameters.setSizeDashTypeOfDrawField(DashTypeOfDrawFieldType.MEDIUM.getType());
		this.createOrUpdate(mobileParameters);
	}
}
