/*
 * Abstract base for the item query builders. It holds the context, an SQL buffer that subclasses
 * fill, and the section's show-items validation expression, loaded once at construction.
 * Subclasses build statements from its fragment helpers (select list, group joins, additional-info
 * join, criteria, item-cache IN clause). They ask thereIsValidationExpressionOnShowItems whether
 * to add the filter from createValueStatementWithExpression, and a non-empty item cache list turns
 * that filter off. addClauseOrderByInQuery picks the ORDER BY and prefers the id order from the
 * expression when the section asks for it.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomSelectCriteriaItemClauseOrderByModel;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.SqlTextFormatter;

import java.util.List;

public abstract class CustomCriteriaItem {

	private Context context;
	/**
	 * Subclasses append through getSql, which returns this same builder each time, so appends add
	 * up.
	 */
	private StringBuilder sql;
	private boolean skipValidationExpression;
	
	private ValidationExpressionVO validationExpression;
	private ValidationExpressionWhenShowItemsCriteria validationExpressionCriteria;
	private ItemService itemService;
	
	/**
	 * A non-empty list turns off the validation expression filter and is rendered as an IN clause
	 * by createItemCacheIdsStatement.
	 */
	private List<Long> itemCacheIds;
	
	public CustomCriteriaItem(Context context, long sectionId, boolean skipValidationExpression, List<Long> itemCacheIds) {
		this.context = context;
		this.sql = new StringBuilder();
		this.skipValidationExpression = skipValidationExpression;
		
		// Fetched once for the given section id and reused by every expression check and statement
		// of this builder.
		validationExpression = 	ExpressionsController.getInstance(context).getValidationExpressionsOnShowItems(sectionId);
		validationExpressionCriteria = new ValidationExpressionWhenShowItemsCriteria(context);
		
		itemService = new ItemService(this.context);
		
		this.itemCacheIds = itemCacheIds;
	}

	public String addClauseOrderByInQuery(Section section, boolean itemGrouping, String orderByWithGroup, String orderByWithoutGroup, TaskExecutionManager taskExecutionManager){
		CustomSelectCriteriaItemClauseOrderByModel clauseOrderBy = createCustomSelectCriteriaItemClauseOrderByModel(section, itemGrouping, orderByWithGroup, orderByWithoutGroup);
		
		
		String sql = "";
		// Id order is used only when the section asks for it and an expression filter applies; an
		// empty result from addOrderByReceivedIdsOrder falls back to the ungrouped order.
		if(clauseOrderBy.getSection().itemsOrderedByIdsFromContainsExpression() && thereIsValidationExpressionOnShowItems()) {
			sql = addOrderByReceivedIdsOrder(validationExpression, taskExecutionManager);
			sql = sql.isEmpty() ? clauseOrderBy.getOrderByWithoutGrouping() : sql;
		}else {
			// Otherwise the grouping flag chooses between the two orders the caller supplied.
			sql = clauseOrderBy.isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags() ? clauseOrderBy.getOrderByWithGrouping() : clauseOrderBy.getOrderByWithoutGrouping();
		}
		
		return sql;
	}
	
	protected String addCriteria(Criteria criteria) {
		// No parentheses here; CustomCountCriteriaItem overrides this to add them.
		return criteria != null ? "AND " + criteria.toString() + " " : "";
	}
	
	protected String addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(boolean itemGrouping){
		// These columns refer to IG and MG, which exist only when
		// addInnerJoinWithItemGroupAndLeftJoinMasterGroup gets the same flag; readers must use the
		// alias masterGroupDescritpion spelled exactly as written.
		return itemGrouping ? ", IG.description as itemGroupDescription, MG.description as masterGroupDescritpion " : "";
	}
	
	private String getInnerJoinWithItemGroupAndLeftJoinMasterGroupStatement(){
		String sql = "";
		// The inner join drops items with no matching group, while the left join keeps items with
		// no master group and leaves their MG columns null.
		sql += "inner join ITEMGROUP IG ON I.groupId = IG.id ";
		sql += "left join MASTERGROUP MG ON I.masterGroupId = MG.id ";
		return sql;
	}
	
	protected String addInnerJoinWithItemGroupAndLeftJoinMasterGroup(boolean itemGrouping){
		return itemGrouping ? getInnerJoinWithItemGroupAndLeftJoinMasterGroupStatement() : "";
	}
	
	protected String addInnerOrLeftJoinWithAdditionalItemInfo(long sectionId, long locationId, boolean inner) {
		// The inner form keeps only items that have an info row for this section and location; the
		// left form keeps every item, with AII columns null when there is none. SQLite accepts
		// "==" as equality.
		String stament = inner ? "inner join ADDITIONALITEMINFO AII on I.id == AII.itemId"  + " and AII.sectionId = " + sectionId + " and AII.locationId = " + locationId + " "  : 
								 "left join ADDITIONALITEMINFO AII on I.id == AII.itemId"  + " and AII.sectionId = " + sectionId + " and AII.locationId = " + locationId + " ";
		return stament;
	}
	
	protected String addOrderByReceivedIdsOrder(ValidationExpressionVO validationExpression, TaskExecutionManager taskExecutionManager) {
		FilterOperatorInModel filterOperatorInModel = validationExpressionCriteria.getFilterOperatorInModel(validationExpression, taskExecutionManager);
		// A null model means the expression gives no id list, and the empty string tells
		// addClauseOrderByInQuery to fall back.
		if(filterOperatorInModel != null) {
			return SqlTextFormatter.instance.formatSqlToOrderByReceivedIdsOrder(filterOperatorInModel.getFilter(), filterOperatorInModel.getIds());
		}
		return "";
	}
	
	protected CustomSelectCriteriaItemClauseOrderByModel createCustomSelectCriteriaItemClauseOrderByModel(Section section, boolean itemGrouping, String orderByWithGroup, String orderByWithoutGroup) {
		CustomSelectCriteriaItemClauseOrderByModel model = new CustomSelectCriteriaItemClauseOrderByModel();
		model.setSection(section);
		model.setItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(itemGrouping);
		model.setOrderByWithGrouping(orderByWithGroup);
		model.setOrderByWithoutGrouping(orderByWithoutGroup);
		return model;
	}
	
	protected String createItemCacheIdsStatement() {
		// Meant for queries where thereIsItemCacheIds is true; the Criteria class renders the list
		// as an I.id IN condition.
		return new Criteria("I.id", "IN", itemCacheIds).toString() + " ";
	}
	
	public String createValueStatementWithExpression() {
		// Uses the TaskExecutionManager singleton, while addOrderByReceivedIdsOrder uses the one
		// the caller passes in.
		return validationExpressionCriteria.createValueStatementWithExpression(validationExpression, TaskExecutionManager.getInstance());
	}

	public StringBuilder getSql() {
		return sql;
	}
	
	protected String getStartSQLStatement(String[] columns, Section section, boolean itemTags) {
		String sql = "";
		boolean found = false;
		
		// With explicit columns, each entry gets ", " appended, and SI.mandatory is given the
		// alias mandatory.
		if(columns != null && columns.length != 0) {
			sql = "SELECT DISTINCT ";
			for(String column : columns){
				if(column.equalsIgnoreCase("SI.mandatory")){
					sql += column  + " ";
					sql += "as mandatory, ";
					found = true;
				}else{
					sql += column + ", ";
				}
			}

			// Cuts off the last ", ". For example {"I.id","I.description"} without itemTags gives
			// "SELECT DISTINCT I.id, I.description". With itemTags, the comma is kept and "0 as
			// mandatory " is added, so every result has a mandatory column.
			if(!found) {
				if(!itemTags) {
					sql = sql.substring(0, sql.length() - 2) + "";
				}else{
					sql += "0 as mandatory ";
				}
			}else {
				sql = sql.substring(0, sql.length() - 2) + "";
			}
			
			// The AII alias needs addInnerOrLeftJoinWithAdditionalItemInfo to be part of the same
			// query.
			sql += ",AII.info as additionalInfo ";
		} else {
			sql = "SELECT DISTINCT I.*, AII.info as additionalInfo ";
			
			 // With no columns, mandatory is added only when itemTags is set. It comes from SI
			 // when the link type is 0, and is a constant 0 otherwise, including when the section
			 // is null.
			 if (section != null && section.getTypeLinkItems() == 0 ) {
				 if (itemTags ) {
					 sql = "SELECT DISTINCT I.*, SI.mandatory as mandatory, AII.info as additionalInfo ";
				 }
			} else {
				if (itemTags ) {
					sql = "SELECT DISTINCT I.*, 0 as mandatory, AII.info as additionalInfo ";
				}
			}
		}
		return sql;
	}

	protected boolean thereIsItemCacheIds() {
		return itemCacheIds != null && itemCacheIds.size() > 0;
	}
	
	protected boolean thereIsValidationExpressionOnShowItems() {
		// Cache ids take priority, so a non-empty cache means no expression filter whatever the
		// skip flag says.
		if(thereIsItemCacheIds()) {
			return false;
		}
		// The skip flag short-circuits the check, so the item service is not consulted when it is
		// set.
		boolean thereIsValidationExpressionOnShowItems = !skipValidationExpression && itemService.shouldUseValidationExpressionFilterOnSQL(validationExpression, TaskExecutionManager.getInstance());
		return thereIsValidationExpressionOnShowItems;
	}
	
}
