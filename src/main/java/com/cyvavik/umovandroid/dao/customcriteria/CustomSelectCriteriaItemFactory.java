package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Builds the SELECT over the items of a section. The item table has the alias I. How the items
 * are linked to the section decides the join, as in CustomCountCriteriaItem: a mix id takes
 * precedence (ITEMMIX), otherwise typeLinkItems 0 links by SECTIONITEM, 1 by SECTIONITEMGROUP,
 * and any other value selects all items. The link conditions stay in the join, so the WHERE part
 * only holds the validation expression, the criteria and the cached item ids.
 */
public class CustomSelectCriteriaItemFactory {

	/**
	 * This order refers to IG, so it fits only a query that joined ITEMGROUP.
	 */
	private static final String ORDER_BY_WITH_GROUP = "ORDER BY IG.description, I.description";
	private static final String ORDER_BY_WITHOUT_GROUP = "ORDER BY I.description";

	/**
	 * Items are built only through the static getInstance.
	 */
	private CustomSelectCriteriaItemFactory() {
	}

	/**
	 * @param columns columns to select; null or empty selects I.*.
	 * @param criteria extra condition on the items, or null.
	 * @param itemGrouping joins ITEMGROUP IG and MASTERGROUP MG, selects their descriptions and
	 *            orders by group.
	 * @param itemTags adds the mandatory column (SI.mandatory or 0) to the select.
	 * @param joinWithItemGroup joins ITEMGROUP IG so the criteria can refer to it.
	 * @param skipValidationExpression true to leave out the section's show-items expression.
	 * @param locationId location of the ADDITIONALITEMINFO rows joined to the items.
	 * @param innerJoinWithAdditionalItemInfo true to keep only items with additional info.
	 * @param itemCacheIds ids the items are restricted to, or null.
	 */
	public static CustomCriteriaItem getInstance(Context context, Section section, String[] columns, Criteria criteria,
			boolean itemGrouping, boolean itemTags, boolean joinWithItemGroup, boolean skipValidationExpression,
			long locationId, boolean innerJoinWithAdditionalItemInfo, List<Long> itemCacheIds) {

		// The SQL is written into the item's own builder, so the returned item carries the
		// finished statement.
		CustomSelectCriteriaItem item = new CustomSelectCriteriaItem(context, section, columns, criteria, itemGrouping,
				itemTags, joinWithItemGroup, skipValidationExpression, itemCacheIds);
		StringBuilder sql = item.getSql();

		sql.append(item.getStartSQLStatement(columns, section, itemTags));
		// These are select columns, so they must be appended before the from clause.
		sql.append(item.addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(itemGrouping));
		sql.append("from ITEM I ");

		// This is checked first, so a section with a mix id ignores typeLinkItems.
		if (section.hasMixId()) {
			sql.append("inner join ITEMMIX IM on IM.itemId = I.id and IM.mixId = " + section.getMixId() + " ");
			// The select may name SI.mandatory; a left join keeps every item of the mix.
			sql.append("left join SECTIONITEM SI on SI.itemId = I.id and SI.sectionId = " + section.getId() + " ");
		} else if (section.getTypeLinkItems() == 0) {
			sql.append("inner join SECTIONITEM SI on SI.itemId = I.id and SI.sectionId = " + section.getId() + " ");
		} else if (section.getTypeLinkItems() == 1) {
			sql.append("inner join SECTIONITEMGROUP SIG on SIG.itemGroupId = I.groupId and SIG.sectionId = " + section.getId() + " ");
		}

		sql.append(item.addInnerOrLeftJoinWithAdditionalItemInfo(section.getId(), locationId, innerJoinWithAdditionalItemInfo));
		sql.append(item.addInnerJoinWithItemGroupAndLeftJoinMasterGroup(itemGrouping));
		// With itemGrouping the previous call already joins ITEMGROUP as IG, and joining it again
		// would repeat the alias.
		if (joinWithItemGroup && !itemGrouping) {
			sql.append("inner join ITEMGROUP IG on I.groupId = IG.id ");
		}

		boolean validationExpression = item.thereIsValidationExpressionOnShowItems();
		if (validationExpression) {
			// The expression refers to CFV, the custom field values of the item.
			sql.append("left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ");
		}

		// An always-true first term lets each later condition start with AND, whichever of them
		// are present.
		sql.append("where 1 = 1 ");
		if (validationExpression) {
			sql.append("AND (" + item.createValueStatementWithExpression() + ") ");
		}
		sql.append(item.addCriteria(criteria));
		if (item.thereIsItemCacheIds()) {
			sql.append("AND " + item.createItemCacheIdsStatement());
		}

		// ORDER BY must follow every WHERE term, so it stays the final append.
		sql.append(item.addClauseOrderByInQuery(section, itemGrouping, ORDER_BY_WITH_GROUP, ORDER_BY_WITHOUT_GROUP,
				TaskExecutionManager.getInstance()));

		return item;
	}
}
