package com.cyvavik.umovandroid.db;

import com.cyvavik.umovandroid.model.DataResult;

/**
 * The operations DAO and CrudService both offer on a model.
 */
public interface CRUD<Model> {
	
	DataResult<Model> create(Model model);

	DataResult<Model> retrieve(Model model);

	DataResult<Model> retrieveAll();

	DataResult<Model> update(Model model);

	DataResult<Model> delete(Model model);

	DataResult<Model> deleteAll();
}
