package com.cyvavik.umovandroid.dao.listener;

/**
 * Notified by DAO.create around the insert of one row. afterCreate runs only when the insert
 * succeeded; an exception thrown here makes the create fail.
 */
public interface CreateListener<Model> {

	/**
	 * Throwing here makes the create fail, and afterCreate is then not called.
	 */
	void beforeCreate(Model model);

	void afterCreate(Model model);
}
