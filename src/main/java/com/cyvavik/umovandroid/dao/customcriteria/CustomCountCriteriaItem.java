/*
 * Builds a SQL COUNT(DISTINCT I.id) query over ITEM rows for a section, writing it once into the
 * inherited SQL buffer in the constructor; toString returns that text. The constructor picks one
 * of four builders by how the section links to items. A mix id is checked first, then link type 0
 * (SECTIONITEM rows) and 1 (SECTIONITEMGROUP rows), and any other value counts over all items.
 * Each builder can add ITEMGROUP to the FROM list, a left join to CUSTOMFIELDVALUE with the
 * validation expression when the base class says one applies, and the caller's criteria in
 * parentheses.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomCountCriteriaItem extends CustomCriteriaItem {

	/**
	 * When true, groupId and masterGroupId are appended to the select list after the count.
	 */
	private boolean includeGroupIds;
	/**
	 * When true, ITEMGROUP IG is added to the FROM list with no condition tying it to I, so any
	 * such condition has to come from the criteria.
	 */
	private boolean joinItemGroup;
	
	public CustomCountCriteriaItem(Context context, Section section, Criteria criteria, boolean useItemTags, boolean skipValidationExpression) {
		// Delegates with both the group join and the group ids turned off.
		this(context, section, criteria, useItemTags, false, false, skipValidationExpression);
	}
	
	public CustomCountCriteriaItem(Context context, Section section, boolean useItemTags, boolean skipValidationExpression) {
		// Null criteria make each builder add no criteria clause.
		this(context, section, null, useItemTags, false, false, skipValidationExpression);
	}
	
	public CustomCountCriteriaItem(Context context, Section section, Criteria criteria, boolean useItemTags, boolean joinItemGroup, boolean includeGroupIds, boolean skipValidationExpression) {
		// With null item cache ids, thereIsValidationExpressionOnShowItems depends only on the
		// skip flag and the item service.
		super(context, section.getId(), skipValidationExpression, null);
		
		// Both flags are assigned before the builder calls below, which read them.
		this.includeGroupIds = includeGroupIds;
		this.joinItemGroup = joinItemGroup;
		
		// The mix branch comes first, so a section with a mix id uses ITEMMIX whatever its link
		// type is.
		if (section.hasMixId()){
			getSql().append(getBaseCountSQLStatementBySectionWithMix(section, criteria));
		}else if (section.getTypeLinkItems() == 0) {
			getSql().append(getBaseSQLCountStatementBySectionLinkedByItems(section, criteria));
		}else if (section.getTypeLinkItems() == 1) {
			getSql().append(getBaseSQLCountStatementBySectionLinkedBySubgroup(section, criteria));
		} else {
			// Any link type other than 0 or 1 lands here and counts across all items without a
			// section condition.
			getSql().append(getBaseCountSQLStatementBySectionLinkedByAllItems(criteria, useItemTags));
		}
	}
	
	private String addGroupIdAndMasterGroupIdOnSql() {
		// The leading comma lets this follow the count directly, giving "SELECT COUNT(DISTINCT
		// I.id) , I.groupId, I.masterGroupId from ...".
		return includeGroupIds ? ", I.groupId, I.masterGroupId " : "";
	}

	private String getBaseCountSQLStatementBySectionLinkedByAllItems( Criteria criteria, boolean useItemTags) {
		String baseSQL = "";
		if (joinItemGroup) {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG ";
		} else {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I ";
		}
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}
		// With no criteria and useItemTags, the statement ends with "where " or "where
		// (expression) AND ". Without useItemTags, a WHERE is written only when a validation
		// expression applies.
		if(criteria == null){
			if(useItemTags) {
				baseSQL += "where ";
				if(thereIsValidationExpressionOnShowItems()) {
					baseSQL += "(" + createValueStatementWithExpression() + ") "
							+ "AND ";
				}
			}else if(thereIsValidationExpressionOnShowItems()) {
				baseSQL += "where ";
				baseSQL += "(" + createValueStatementWithExpression() + ") ";
			}
		} else {
			baseSQL += "where ";
			if(thereIsValidationExpressionOnShowItems()) {
				baseSQL += "(" + createValueStatementWithExpression() + ") ";
				baseSQL += "AND ";
			}
			// Here the criteria are wrapped in parentheses directly; the other builders wrap them
			// through addCriteria.
			baseSQL += "(" + criteria.toString() + ") ";
		}
		return baseSQL;
	}
	
	private String getBaseCountSQLStatementBySectionWithMix(Section section, Criteria criteria) {
		String baseSQL = "";
		if (joinItemGroup) {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG "
					+ "inner join ITEMMIX IM on IM.itemId = I.id ";
		} else {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I "
					+ "inner join ITEMMIX IM on IM.itemId = I.id ";
		}
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}
		// The inner join plus this filter counts only items that have an ITEMMIX row for the
		// section's mix.
		baseSQL += "where IM.mixId = " +  section.getMixId() + " ";
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "AND ";
			baseSQL += "(" + createValueStatementWithExpression() + ") ";
		}
		// Calls the override below, which wraps the criteria in parentheses.
		baseSQL += addCriteria(criteria);
		return baseSQL;
	}
	
	private String getBaseSQLCountStatementBySectionLinkedByItems(Section section, Criteria criteria) {
		String baseSQL = "";
		if (joinItemGroup) {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG, SECTIONITEM SI ";
		} else {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, SECTIONITEM SI ";
		}
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}
		// Counts only items tied to this section through SECTIONITEM rows.
		baseSQL += "where I.id = SI.itemId AND SI.sectionId = " +  section.getId() + " ";
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "AND ";
			baseSQL += "(" + createValueStatementWithExpression() + ") ";
		}
		baseSQL += addCriteria(criteria);
		return baseSQL;
	}
	
	private String getBaseSQLCountStatementBySectionLinkedBySubgroup(Section section, Criteria criteria) {
		String baseSQL = "";
		if (joinItemGroup) {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG, SECTIONITEMGROUP SIG ";
		} else {
			baseSQL = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, SECTIONITEMGROUP SIG ";
		}
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}
		// Counts an item when its group is linked to the section, so an item needs no SECTIONITEM
		// row of its own.
		baseSQL += "where I.groupId = SIG.itemGroupId AND SIG.sectionId = " +  section.getId() + " ";
		if(thereIsValidationExpressionOnShowItems()) {
			baseSQL += "AND ";
			baseSQL += "(" + createValueStatementWithExpression() + ") ";
		}
		baseSQL += addCriteria(criteria);
		return baseSQL;
	}
	
	@Override
	protected String addCriteria(Criteria criteria) {
		// The parentheses keep an OR inside the criteria: "a = 1 OR b = 2" becomes "AND (a = 1 OR
		// b = 2) ", so the OR cannot override the section and expression conditions before it.
		return criteria != null ? "AND (" + criteria.toString() + ") " : "";
	}
	
	@Override
	public String toString() {
		// Returns the full count query built in the constructor.
		return getSql().toString();
	}
	
}
