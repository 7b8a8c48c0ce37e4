package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.customcriteria.CustomCountCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Items that a section offers. A section reaches its items by its own links (SECTIONITEM or
 * SECTIONITEMGROUP), by an item mix or by all items; the custom criteria classes build that part
 * of the query. The items may be narrowed further to the items of the task (TASKITEM) or, when the
 * task has none, to the items of its location (LOCATIONITEM).
 */
public class ItemDAO extends DAO<Item> {

	public ItemDAO(Context context) {
		super("ITEM", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Item item) {
		return new Criteria("id", item.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected Item readFromCursor(Cursor cursor) {
		Item item = new Item();
		item.setId(cursor.getLong(cursor.getColumnIndex("id")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		item.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
		// The groupId column maps to the item group id.
		item.setItemGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
		item.setMasterGroupId(cursor.getLong(cursor.getColumnIndex("masterGroupId")));
		item.setUrlIconDownload(cursor.getString(cursor.getColumnIndex("urlIconDownload")));
		item.setTags(cursor.getString(cursor.getColumnIndex("tags")));

		// The section queries add these columns through aliases; a plain ITEM row has none of them.
		if (isColumnOnCursor(cursor, "additionalInfo")) {
			item.setAdditionalInfo(cursor.getString(cursor.getColumnIndex("additionalInfo")));
		}
		if (isColumnOnCursor(cursor, "mandatory")) {
			item.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")) == 1);
		}
		if (isColumnOnCursor(cursor, "itemGroupDescription")) {
			item.setItemGroupDescription(cursor.getString(cursor.getColumnIndex("itemGroupDescription")));
		}
		// The alias is spelled this way by CustomCriteriaItem.
		if (isColumnOnCursor(cursor, "masterGroupDescritpion")) {
			item.setMasterGroupDescription(cursor.getString(cursor.getColumnIndex("masterGroupDescritpion")));
		}
		return item;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Item item, ContentValues values) {
		values.put("id", item.getId());
		values.put("description", item.getDescription());
		values.put("alternativeId", item.getAlternativeId());
		values.put("groupId", item.getItemGroupId());
		values.put("masterGroupId", item.getMasterGroupId());
		values.put("urlIconDownload", item.getUrlIconDownload());
		// The tags are kept as one text wrapped in commas, e.g. ",a,b,".
		values.put("tags", item.getTags());
	}

	/**
	 * Restricts the items to those of the task or, when the task lists none, to those of its
	 * location; null when neither lists items. The ids are bound, so the clause holds "?" marks
	 * and their values are added to args.
	 */
	public String createTaskOrLocationItemsClause(long taskId, long locationId, List<String> args) {
		// Items of the task take precedence. The location's items are used only when the task
		// lists none, even if the location has some.
		if (countBySQL("select count(1) from TASKITEM where taskId = ?", String.valueOf(taskId)) > 0) {
			// The argument is added only together with the clause that holds its mark, so args
			// stay in step with the marks. A null result adds nothing.
			args.add(String.valueOf(taskId));
			return "I.id in (select itemId from TASKITEM where taskId = ?)";
		}
		if (countBySQL("select count(1) from LOCATIONITEM where locationId = ?", String.valueOf(locationId)) > 0) {
			args.add(String.valueOf(locationId));
			return "I.id in (select itemId from LOCATIONITEM where locationId = ?)";
		}
		return null;
	}

	/**
	 * The items the section offers, filtered by the given clauses (joined with AND, their "?"
	 * marks bound to args in order); a page of limit rows from offset when limit is not null.
	 */
	public DataResult<Item> retrieveSectionItems(Section section, List<String> clauses, List<String> args, long locationId,
			boolean itemGrouping, boolean skipValidationExpression, List<Long> itemCacheIds, Integer offset, Integer limit) {
		// The clauses enter the query as text while args are bound separately. Args must therefore
		// follow the order of the marks across all clauses.
		CustomCriteriaItem customCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null,
				createCriteria(clauses), itemGrouping, false, false, skipValidationExpression, locationId, false, itemCacheIds);

		String sql = customCriteriaItem.toString();
		// limit and offset are written into the text, not bound. The query is wrapped so the limit
		// applies to the whole item query. For example, limit 20 and offset 40 return rows 41 to
		// 60. A null or negative limit means no paging, and a null offset counts as 0.
		if (limit != null && limit >= 0) {
			sql = "select * from (" + sql + ") limit " + limit + " offset " + (offset == null ? 0 : offset);
		}
		// args must not be null even when there are no clauses; an empty list binds nothing.
		return retrieve(sql, args.toArray(new String[0]));
	}

	/**
	 * The query of the given columns of the items the section offers, for use as a sub query;
	 * its "?" marks are those of the clauses.
	 */
	public String createSectionItemsQuery(Section section, String[] columns, List<String> clauses, long locationId) {
		// No arguments are bound here. The caller binds the clause values in the outer query, in
		// the order of their marks.
		return CustomSelectCriteriaItemFactory.getInstance(getContext(), section, columns, createCriteria(clauses), false, false, false, false,
				locationId, false, null).toString();
	}

	/**
	 * Number of items the section offers, with the same clauses as retrieveSectionItems.
	 */
	public int countSectionItems(Section section, List<String> clauses, List<String> args) {
		CustomCountCriteriaItem countCriteria = new CustomCountCriteriaItem(getContext(), section, createCriteria(clauses), false, false);
		// A failed count returns 0, the same as no items.
		return countBySQL(countCriteria.getSql().toString(), args.toArray(new String[0]));
	}

	/**
	 * The first column of the first row of the query as a number; 0 when there is no row or the
	 * query fails.
	 */
	private int countBySQL(String sql, String... args) {
		Cursor cursor = null;
		int count = 0;
		try {
			// A failed query is logged and counts as 0. createTaskOrLocationItemsClause then moves
			// on to the location items, or returns null.
			cursor = getDataBaseManager().getReadableDatabase().rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, the failed one included.
			closeCursor(cursor);
		}
		return count;
	}

	/**
	 * Rows of (items count, group id, master group id) for the items the section offers, one per
	 * item group or, with byMasterGroup, one per master group. The caller closes the cursor; null
	 * on error.
	 */
	public Cursor countSectionItemsByGroup(Section section, List<String> clauses, List<String> args, boolean byMasterGroup) {
		CustomCountCriteriaItem countCriteria = new CustomCountCriteriaItem(getContext(), section, createCriteria(clauses), false, false, true, false);
		// The group by is appended after the whole count query, so that query must end where a
		// group by may follow.
		String sql = countCriteria.getSql().toString() + (byMasterGroup ? " group by I.masterGroupId" : " group by I.groupId");
		try {
			// The cursor is returned open; the caller owns it and must close it.
			return getDataBaseManager().getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Criteria createCriteria(List<String> clauses) {
		// With no clauses there is no criteria, so no filter is added.
		if (clauses == null || clauses.isEmpty()) {
			return null;
		}
		List<String> wrapped = new ArrayList<String>();
		for (String clause : clauses) {
			// Each clause is wrapped so that an OR inside it does not spread across the AND. For
			// example, "a OR b" and "c" give "(a OR b) AND (c)".
			wrapped.add("(" + clause + ")");
		}
		return new Criteria(TextUtils.join(" AND ", wrapped));
	}
}
