/*
 * Generic base that forwards each create, read, update and delete call for one model type to the
 * DAO given to its constructor, returning the DAO's DataResult unchanged. Its only logic of its
 * own is createOrUpdate, which looks the model up before choosing between insert and update.
 * Subclasses reach their typed DAO through getDAO and cast it for queries beyond this contract.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.CRUD;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Set;

public abstract class CrudService<Model> extends Service implements CRUD<Model>{

	private DAO<Model> dao;
	
	/**
	 * The Service context comes from the DAO, so the DAO must be non-null; getContext below also
	 * reads it from the DAO.
	 */
	public CrudService(DAO<Model> dao) {
		super(dao.getContext());
		this.dao = dao;
	}

	public DataResult<Model> create(Model model) {
		return this.dao.create(model);
	}
	
	public DataResult<Model> createOrUpdate(Model model) {
		// An empty result means no matching record, so the model is created; one or more matches
		// lead to an update.
		DataResult<Model> result = retrieve(model);
		if (result.getQueryResult().isEmpty()){
			result = create(model);
		}else{
			result = update(model);
		}
		return result;
	}

	public DataResult<Model> delete(Model model) {
		return this.dao.delete(model);
	}
	
	public DataResult<Model> deleteAll(){
		return this.dao.deleteAll();
	}

	@Override
	public Context getContext() {
		return this.dao.getContext();
	}
	
	public DAO<Model> getDAO() {
		return dao;
	}

	public int getRecordsCount(){
		return this.dao.getRecordsCount();
	}

	public DataResult<Model> retrieve(Model model) {
		return this.dao.retrieve(model);
	}

	public DataResult<Model> retrieveAll() {
		return this.dao.retrieveAll();
	}
	
	public Model retrieveById( long id ) {
		return this.dao.retrieveById(id);
	}

	public DataResult<Model> update(Model model) {
		return this.dao.update(model);
	}
	
	public DataResult<Model> deleteIn(Set<Long> params) {
		return this.dao.deleteIn(params);
	}
	
	public DataResult<Model> create(Model model, boolean isNullable) {
		return this.dao.create(model, isNullable);
	}

	public DataResult<Model> retrieveAll(boolean isList) {
		return this.dao.retrieveAll(isList);
	}
	
}
