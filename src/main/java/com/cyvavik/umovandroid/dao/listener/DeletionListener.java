package com.cyvavik.umovandroid.dao.listener;

import java.util.List;

/**
 * Notified by the DAO around deletes. beforeDelete and afterDelete get the rows the criteria
 * matched, read before the delete; beforeDeleteAll and afterDeleteAll surround deleteAll.
 */
public interface DeletionListener<Model> {

	void beforeDelete(List<Model> models);

	/**
	 * This gets the rows read before the delete, so the deleted models are still available here.
	 */
	void afterDelete(List<Model> models);

	void beforeDeleteAll();

	void afterDeleteAll();
}
