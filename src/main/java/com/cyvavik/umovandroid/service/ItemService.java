package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ItemDAO;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.listener.ItemsLoadListener;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.SearchItemsSettings;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The items a section offers for execution: listing, counting and searching them, always limited
 * to the items of the task (or of its location) when those exist.
 */
public class ItemService extends CrudService<Item> {

	/**
	 * Items delivered to an ItemsLoadListener per call of onItemsLoaded.
	 */
	private static final int ITEMS_LOAD_PAGE_SIZE = 50;

	/**
	 * ItemQuery types: 0 matches the whole value consulted (alternative id, description, ...), 1
	 * any part of it, 2 its beginning.
	 */
	private static final int QUERY_TYPE_EQUALS = 0;
	/**
	 * Type 1 has no constant: the search treats every type other than 0 and 2 as matching any
	 * part.
	 */
	private static final int QUERY_TYPE_STARTS_WITH = 2;

	private ItemDAO itemDAO = (ItemDAO) getDAO();

	public ItemService(Context context) {
		super(new ItemDAO(context));
	}

	/**
	 * The clauses every section query of a task gets: the items of the task or of its location.
	 */
	private List<String> createTaskClauses(long taskId, long locationId, List<String> args) {
		List<String> clauses = new ArrayList<String>();
		// When the DAO gives no clause, the query is not limited to the task or its location.
		String taskOrLocationClause = itemDAO.createTaskOrLocationItemsClause(taskId, locationId, args);
		if (taskOrLocationClause != null) {
			clauses.add(taskOrLocationClause);
		}
		return clauses;
	}

	private void addItemGroupClause(ItemGroup itemGroup, List<String> clauses, List<String> args) {
		if (itemGroup != null) {
			// Each clause adds its value to args right after its "?", keeping the values in the
			// order of the marks in the final query.
			clauses.add("I.groupId = ?");
			args.add(String.valueOf(itemGroup.getId()));
		}
	}

	/**
	 * The clauses of the items list: task, item group and the tags the user selected.
	 */
	private List<String> createListClauses(Section section, ItemGroup itemGroup, Task task, TaskExecutionManager manager, List<String> args) {
		List<String> clauses = createTaskClauses(task.getId(), task.getLocationId(), args);
		addItemGroupClause(itemGroup, clauses, args);

		Set<String> selectedTags = manager.getSelectedItemsTags();
		// An empty selection adds no filter. Each tag gets its own mark: three tags give "tag in
		// (?,?,?)".
		if (!selectedTags.isEmpty()) {
			StringBuilder marks = new StringBuilder();
			for (String tag : selectedTags) {
				marks.append(marks.length() == 0 ? "?" : ",?");
				args.add(tag);
			}
			clauses.add("I.id in (select itemId from ITEMSTAGS where tag in (" + marks + "))");
		}
		return clauses;
	}

	/**
	 * The group description columns are selected when the section groups its items.
	 */
	private boolean isItemGrouping(Section section) {
		// A section answering for the default item has no groups, even when it sets a grouping.
		return section.getItemGrouping() > 0 && !section.isUsesDefaultItem();
	}

	/**
	 * Query of the item group ids of the items the section offers to the task, with its bound
	 * values added to args.
	 */
	String createSectionItemGroupIdsQuery(Section section, long taskId, long locationId, List<String> args) {
		// Package visible so ItemGroupService can build its group query from the same task
		// clauses.
		return itemDAO.createSectionItemsQuery(section, new String[]{"I.groupId"}, createTaskClauses(taskId, locationId, args), locationId);
	}

	public Cursor countItemsFromItemGroup(Section section, long taskId, long locationId) {
		List<String> args = new ArrayList<String>();
		// False counts by item group, true by master group.
		return itemDAO.countSectionItemsByGroup(section, createTaskClauses(taskId, locationId, args), args, false);
	}

	public Cursor countItemsFromMasterGroup(Section section, long taskId, long locationId) {
		List<String> args = new ArrayList<String>();
		return itemDAO.countSectionItemsByGroup(section, createTaskClauses(taskId, locationId, args), args, true);
	}

	public int countItemsToList(Task task, Section section, ItemGroup itemGroup) {
		List<String> args = new ArrayList<String>();
		List<String> clauses = createListClauses(section, itemGroup, task, TaskExecutionManager.getInstance(), args);
		return itemDAO.countSectionItems(section, clauses, args);
	}

	/**
	 * The search typed by the user, with the search type chosen in the mobile parameters.
	 */
	public ItemQuery createItemQueryForSearch(String textToSearch) {
		ItemQuery itemQuery = new ItemQuery();
		// A null search becomes an empty one, which returns every item of the scope.
		itemQuery.setSearchKeywords(textToSearch == null ? "" : textToSearch.trim());
		itemQuery.setQueryType(new MobileParametersService(getContext()).getMobileParameters().getOptionSearchItems());
		return itemQuery;
	}

	/**
	 * Time mark of an item insertion or update, which orders the duplicated executions of an item.
	 */
	public long generateTimeStamp() {
		return System.currentTimeMillis();
	}

	public boolean isQuantityItemsIsGreaterThanOne(ItemGroup itemGroup, Section section, long taskId, long locationId) {
		List<String> args = new ArrayList<String>();
		List<String> clauses = createTaskClauses(taskId, locationId, args);
		addItemGroupClause(itemGroup, clauses, args);
		return itemDAO.countSectionItems(section, clauses, args) > 1;
	}

	/**
	 * True when the execution state holds this item of this section as incomplete.
	 */
	public boolean isSectionAndItemIncompleted(Item item, ExecutionState executionState, Section section) {
		// A null execution state means no item is incomplete.
		return executionState != null && executionState.getIncompleteItemSectionId() == section.getId()
				&& executionState.getIncompleteItemId() == item.getId();
	}

	public DataResult<Item> retrieveByIdAndSection(long itemId, Section section, long locationId) {
		List<String> clauses = new ArrayList<String>();
		List<String> args = new ArrayList<String>();
		clauses.add("I.id = ?");
		args.add(String.valueOf(itemId));
		return itemDAO.retrieveSectionItems(section, clauses, args, locationId, isItemGrouping(section), true, null, null, null);
	}

	/**
	 * The first limit items of the list of the section (or of its item group).
	 */
	public DataResult<Item> retrieveItemsForList(Section section, ItemGroup itemGroup, Task task, int limit, TaskExecutionManager manager) {
		List<String> args = new ArrayList<String>();
		List<String> clauses = createListClauses(section, itemGroup, task, manager, args);
		// Starts at offset 0, so the first limit items in the query's order are returned.
		return itemDAO.retrieveSectionItems(section, clauses, args, task.getLocationId(), isItemGrouping(section), false, null, 0, limit);
	}

	/**
	 * Every item of the section for the task, after the section's show-items expression. A
	 * section without items answers for the default item, so that is its only item.
	 */
	public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(Section section, Task task, TaskExecutionManager manager) {
		// Such a section is not queried at all.
		if (section.isUsesDefaultItem()) {
			return createDefaultItemResult(section);
		}

		List<String> args = new ArrayList<String>();
		List<String> clauses = createTaskClauses(task.getId(), task.getLocationId(), args);
		DataResult<Item> result = itemDAO.retrieveSectionItems(section, clauses, args, task.getLocationId(), false, false, null, null, null);

		// A section whose query finds no items may still answer for the default item, as
		// SectionService decides.
		if (result.isOk() && result.getQueryResult().isEmpty() && new SectionService(getContext()).sectionUsesDefaultItem(section)) {
			return createDefaultItemResult(section);
		}
		return result;
	}

	private DataResult<Item> createDefaultItemResult(Section section) {
		Item defaultItem = new Item();
		// The default item takes its id from the system parameters and its description from the
		// section.
		defaultItem.setId(new SystemParametersService(getContext()).getSystemParameters().getDefaultItemId());
		defaultItem.setDescription(section.getDescription());

		List<Item> items = new ArrayList<Item>();
		items.add(defaultItem);
		return new DataResult<Item>(true, "", items);
	}

	/**
	 * Searches the items of the section (inside the master group or item group when given) by the
	 * keywords of the query; without keywords every item of the scope is returned.
	 */
	public DataResult<Item> searchItems(ItemQuery itemQuery, Task task, Section section, MasterGroup masterGroup, ItemGroup itemGroup,
			TaskExecutionManager manager) {
		List<String> args = new ArrayList<String>();
		List<String> clauses = createTaskClauses(task.getId(), task.getLocationId(), args);

		if (masterGroup != null) {
			clauses.add("I.masterGroupId = ?");
			args.add(String.valueOf(masterGroup.getId()));
		}
		addItemGroupClause(itemGroup, clauses, args);

		String keywords = itemQuery.getSearchKeywords();
		if (!TextUtils.isEmpty(keywords)) {
			// Keywords are lowered and the columns are compared through lower(), so the search
			// ignores case. For type 2 "Bol" becomes "bol%"; for type 1 it becomes "%bol%".
			String text = keywords.trim().toLowerCase();
			String comparison = itemQuery.getQueryType() == QUERY_TYPE_EQUALS ? " = ?" : " like ?";
			String value = itemQuery.getQueryType() == QUERY_TYPE_EQUALS ? text
					: itemQuery.getQueryType() == QUERY_TYPE_STARTS_WITH ? text + "%" : "%" + text + "%";
			clauses.add(createSearchCriteriaClause(section, comparison, value, args));
		}

		return itemDAO.retrieveSectionItems(section, clauses, args, task.getLocationId(), isItemGrouping(section), false, null, null, null);
	}

	/**
	 * The text matched in what the section's search settings consult: item custom fields, the
	 * alternative id and the description (the records that are no custom field). A section
	 * without settings matches the alternative id or the description; no criterion consulted
	 * matches nothing.
	 */
	private String createSearchCriteriaClause(Section section, String comparison, String value, List<String> args) {
		SearchItemsSettingsService settingsService = new SearchItemsSettingsService(getContext());
		if (!settingsService.existsSearchItemsSettingsBySectionId(section.getId())) {
			// The same value is bound twice, once for each column's mark.
			args.add(value);
			args.add(value);
			return "lower(I.alternativeId)" + comparison + " or lower(I.description)" + comparison;
		}
		List<String> matches = new ArrayList<String>();
		for (SearchItemsSettings criterion : settingsService.getCriterionsBySectionIdAndToConsultTrue(section.getId())) {
			if (criterion.isCustomField()) {
				matches.add("exists (select 1 from CUSTOMFIELDVALUE SCFV where SCFV.entityType = 3 and SCFV.entityId = I.id and SCFV.customFieldId = ?"
						+ " and lower(SCFV.externalValue)" + comparison + ")");
				// The custom field id is bound before the value, matching the order of the two
				// marks of this clause.
				args.add(criterion.getRecordId());
			} else if (SearchItemsSettings.Companion.getALTERNATIVE_ID_RECORD_ID().equals(criterion.getRecordId())) {
				matches.add("lower(I.alternativeId)" + comparison);
			} else {
				matches.add("lower(I.description)" + comparison);
			}
			// Every criterion binds the value once, after any id it bound itself.
			args.add(value);
		}
		// "0 = 1" matches no row, so settings that consult nothing find nothing instead of every
		// item.
		return matches.isEmpty() ? "0 = 1" : TextUtils.join(" or ", matches);
	}

	/**
	 * Whether the section's show-items expression is applied in the item query itself; without an
	 * expression there is nothing to apply.
	 */
	public boolean shouldUseValidationExpressionFilterOnSQL(ValidationExpressionVO validationExpression, TaskExecutionManager manager) {
		return validationExpression != null && !TextUtils.isEmpty(validationExpression.getExpression())
				&& manager.getCurrentSection() != null;
	}

	/**
	 * Loads the items list of the section in a background thread, handing them to the listener a
	 * page at a time: onItemsLoadBegin, onItemsLoaded for each page, then onItemsLoadFinished.
	 */
	public void startLoadOfItemsForList(final ItemsLoadListener listener, final Section section, final ItemGroup itemGroup, final Task task,
			final TaskExecutionManager manager) {
		// The query runs off the calling thread, and every listener call comes from this
		// background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onItemsLoadBegin();
				try {
					// Clauses and args are built once and reused for every page, since only the
					// offset changes.
					List<String> args = new ArrayList<String>();
					List<String> clauses = createListClauses(section, itemGroup, task, manager, args);
					int offset = 0;
					List<Item> page;
					do {
						page = itemDAO.retrieveSectionItems(section, clauses, args, task.getLocationId(), isItemGrouping(section), false, null,
								offset, ITEMS_LOAD_PAGE_SIZE).getQueryResult();
						if (page == null) {
							break;
						}
						if (!page.isEmpty()) {
							listener.onItemsLoaded(page);
						}
						offset += ITEMS_LOAD_PAGE_SIZE;
					} while (page.size() == ITEMS_LOAD_PAGE_SIZE);
				} finally {
					listener.onItemsLoadFinished();
				}
			}
		}).start();
	}

}
