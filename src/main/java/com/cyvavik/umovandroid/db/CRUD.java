package com.cyvavik.umovandroid.db;

/**
 * Marker interface with no members; implementers get no required methods from it.
 */
public interface CRUD<Model> {
	
}
