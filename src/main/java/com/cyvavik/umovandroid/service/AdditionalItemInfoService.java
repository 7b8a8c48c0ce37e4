/*
 * Answers whether extra item texts exist for a given location and section, adding this query to
 * the operations inherited from CrudService.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.AdditionalItemInfoDAO;
import com.cyvavik.umovandroid.model.AdditionalItemInfo;

/**
 * Extra texts shown with the items of a section at a given location.
 */
public class AdditionalItemInfoService extends CrudService<AdditionalItemInfo> {

	/**
	 * Field initializers run after the super constructor, so getDAO() already returns the
	 * AdditionalItemInfoDAO built below, and the cast holds.
	 */
	private AdditionalItemInfoDAO additionalItemInfoDAO = (AdditionalItemInfoDAO) getDAO();

	public AdditionalItemInfoService(Context context) {
		super(new AdditionalItemInfoDAO(context));
	}

	public boolean hasAdditionalItemInfoByLocationAndSection(long locationId, long sectionId) {
		return additionalItemInfoDAO.hasAdditionalItemInfoByLocationAndSection(locationId, sectionId);
	}

}
