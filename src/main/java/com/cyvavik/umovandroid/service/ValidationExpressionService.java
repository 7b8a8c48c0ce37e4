/*
 * Stores validation expressions through the generic CRUD service, adding one query that asks
 * whether a field has any.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;

/**
 * Validation expressions of activities, sections and fields.
 */
public class ValidationExpressionService extends CrudService<ValidationExpressionVO> {

	/**
	 * The cast holds because the constructor hands CrudService a ValidationExpressionDAO, and
	 * field initializers run after that super call.
	 */
	private ValidationExpressionDAO validationExpressionDAO = (ValidationExpressionDAO) getDAO();

	public ValidationExpressionService(Context context) {
		super(new ValidationExpressionDAO(context));
	}

	public boolean thereIsValidationExpressionByField(long fieldId) {
		return validationExpressionDAO.thereIsValidationExpressionByField(fieldId);
	}

}
