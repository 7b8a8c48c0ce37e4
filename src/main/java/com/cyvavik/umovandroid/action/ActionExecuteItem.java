/*
 * Opens one item of a section for filling in: it checks that the item may run, loads it, marks it
 * current and incomplete, and chains ActionShowFields. doAction goes through item-mix membership,
 * loading, the duplicate grouping id, the phone time-settings check, a pending incomplete item and
 * the one-item completion rule, in that order. It stops at the first of these that blocks, with a
 * message or a replacement next action. The current item, index, groups and execution mode live in
 * the TaskExecutionManager singleton. When the section allows duplicate items, doAction relies on
 * saveStateForRestore having run first, because it reads and updates the execution state saved
 * there.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemMixService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.Date;
import java.util.List;

public class ActionExecuteItem extends LinkedAction {

	private Item item;
	private PhoneParametersService phoneParametersService;
	private ItemService itemService;
	private FieldHistoricalService fieldHistoricalService;
	private ExecutionStateService executionStateService;
	/**
	 * Current item and index of the singleton before this action, which undoAction puts back.
	 */
	private Item backupOfPreviousItem;
	private int backupOfPreviousItemIndex;
	private ItemGroupService itemGroupService;
	private Section section;
	/**
	 * Execution state saved by saveStateForRestore; undoAction writes it back, and
	 * setGroupingDuplicatedItemId also reads and updates it.
	 */
	private ExecutionState backupOfExecutionState;
	private boolean mustBackToSectionsAndConference;
	private boolean executeItemFromAnotherSection;
	private FeatureToggle featureToggle;
	/**
	 * Grouping id chosen by the caller; it is used only when it is above zero and the item is not
	 * already incomplete.
	 */
	private long groupingDuplicatedItemId;
	/**
	 * Set to -1 when the action is built through the three-argument constructor.
	 */
	private int itemIndex;
	/**
	 * Cleared when a pending-item prompt replaces this action, so undo then skips the section
	 * status check.
	 */
	private boolean mustVerifySectionIsCompletedOnRollback = true;

	public ActionExecuteItem(Activity activity, Item item, Section section) {
		this(activity, item, -1, section);
	}

	public ActionExecuteItem(Activity activity, Item item, int itemIndex, Section section) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.item = item;
		this.itemIndex = itemIndex;
		phoneParametersService = new PhoneParametersService(activity);
		this.itemService = new ItemService(activity);
		this.fieldHistoricalService = new FieldHistoricalService(activity);
		executionStateService = new ExecutionStateService(activity);
		itemGroupService = new ItemGroupService(activity);
		this.section = section;
		featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
	}

	private boolean canExecuteOneMoreItem() {
		int itemCompletionMode = section.getItemCompletionMode();
		// A non-null set of current field historicals for the section means the section already
		// has unsaved data.
		boolean unsavedSectionDetected = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), TaskExecutionManager.getInstance()) != null;
		boolean hasHistoricalForCurrentItem = fieldHistoricalService.hasFieldHistoricalsForSectionAndItemId(section, item.getId());
		// completion mode 1 allows only one item per section
		boolean canExecuteOneMoreItem = itemCompletionMode != 1 || (!unsavedSectionDetected || unsavedSectionDetected && hasHistoricalForCurrentItem);
		// Example: in mode 1, a section with unsaved data and no historical for this item gives
		// false. The same section with a historical for this item gives true, since that item is
		// the one already being filled. Any mode other than 1 always gives true.
		return canExecuteOneMoreItem;
	}

	private ActionMessage getMessageByIncompleteItemAndSelectIfNecessary(final Item incompleteItem) {
		String messageWhenCanExecuteIncompleteItem = getMessageWhenCanExecuteIncompleteItem(incompleteItem);
		return new ActionMessage("", messageWhenCanExecuteIncompleteItem, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {

			@Override
			public void onMessageDismissed(boolean yesOption) {
				// Yes starts a fresh ActionExecuteItem for the pending item in this same section;
				// no marks the result for undo.
				if (yesOption) {
					getResult().setNextAction(new ActionExecuteItem(getActivity(), incompleteItem, section));
				} else {
					getResult().setUndo(true);
				}

			}
		});
	}

	private String getMessageWhenCanExecuteIncompleteItem(Item item) {
		// Joins the localized warning, the pending item's description and the localized question,
		// with blank lines between them.
		StringBuilder message = new StringBuilder(getActivity().getResources().getString(R.string.incompletedItemShouldFinishOrCancel) + "\n\n" + item.getDescription());
		message.append("\n\n");
		message.append(getActivity().getResources().getString(R.string.wantToRunIt));
		return message.toString();
	}

	private void loadItemFromDatabase() {
		// A section that uses a default item takes it from the section. Otherwise the item is
		// reloaded for the current task's location and the first row is used, so that query must
		// return at least one row.
		if (section.isUsesDefaultItem()) {
			item = section.getDefaultItem();
		} else {
			long idCurrentLocation = TaskExecutionManager.getInstance().getCurrentTask().getLocationId();
			item = itemService.retrieveByIdAndSection(item.getId(), section, idCurrentLocation).getQueryResult().get(0);
		}
		TaskExecutionManager.getInstance().setCurrentItem(item);
		TaskExecutionManager.getInstance().clearCurrentItemForExpression();
	}

	private void setCurrentItemAsPending() {
		// Only the id is set, because the group serves just as a key when section, group and item
		// are marked incomplete.
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.setId(item.getItemGroupId());
		executionStateService.setSectionItemGroupAndItemAsIncomplete(TaskExecutionManager.getInstance().getCurrentActivityTask(), section, itemGroup, item, TaskExecutionManager.getInstance().getCurrentActivityHistorical());
	}

	private void setMasterGroupAndItemGroupOnMemory() {
		// Grouping 0 or a default item clears both groups, and grouping 1 keeps only the item
		// group. Any other value also loads the master group, which stays null when its id finds
		// no row.
		if (section.getItemGrouping() == 0 || section.isUsesDefaultItem()) {
			TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
			TaskExecutionManager.getInstance().setCurrentItemGroup(null);
		} else {
			if (section.getItemGrouping() == 1) {
				TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
			} else {
				MasterGroupService masterGroupService = new MasterGroupService(getActivity());
				List<MasterGroup> masterGroupList = masterGroupService.retrieve(new MasterGroup(item.getMasterGroupId())).getQueryResult();
				if (masterGroupList.isEmpty()) {
					TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
				} else {
					TaskExecutionManager.getInstance().setCurrentMasterGroup(masterGroupList.get(0));
				}
			}
			ItemGroup itemGroup = itemGroupService.retrieveById(item.getItemGroupId());
			TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);
		}
	}

	private boolean verifyIfItemIsOnItemMix() {
		if (section.hasMixId()) {
			ItemMixService itemMixService = new ItemMixService(getActivity());
			return itemMixService.itemContainsInItemMix(section.getMixId(), item.getId());
		}
		return true;
	}

	private boolean verifyPendingIncompletedItem() {
		// Items started from another section skip the pending check.
		if (executeItemFromAnotherSection) {
			return true;
		}
		ExecutionState executionState = executionStateService.getExecutionState();
		// A pending id above zero that differs from this item blocks it; if the pending item no
		// longer loads, the check passes.
		if (executionState.getIncompleteItemId() > 0 && executionState.getIncompleteItemId() != item.getId()) {
			Item itemPendding = new Item();
			itemPendding.setId(executionState.getIncompleteItemId());
			itemPendding = itemService.retrieve(itemPendding).getFirstElementFromQueryResult();
			if (itemPendding != null) {
				ActionMessage actionMessage = getMessageByIncompleteItemAndSelectIfNecessary(itemPendding);
				getResult().setMessage(actionMessage);
				mustVerifySectionIsCompletedOnRollback = false;
				return false;
			}
		}
		return true;
	}

	@Override
	public void doAction() {
		System.gc();
		FieldsPagesManager.releaseInstance();
		if (!verifyIfItemIsOnItemMix()) {
			// Stops before the current item is changed, since loading happens only after this
			// check.
			getResult().setMessage(getActivity().getResources().getString(R.string.itemNotPresenteInItemMix));
			return;
		}

		loadItemFromDatabase();
		TaskExecutionManager.getInstance().setCurrentItemIndex(itemIndex);

		// The old UI version keeps timestamp 0; otherwise a fresh timestamp from ItemService marks
		// the item's insert or update time.
		if (featureToggle.isOldUIVersion()) {
			item.setDateTimeOnInsertOrUpdateItem(0);
		} else {
			ItemService itemService = new ItemService(getActivity());
			item.setDateTimeOnInsertOrUpdateItem(itemService.generateTimeStamp());
		}

		// Must follow loading, because it sets the grouping id on the reloaded item object.
		setGroupingDuplicatedItemId();

		// When automatic time zone, date and time must be enabled, the settings message becomes
		// the next action and the item is not opened.
		if (phoneParametersService.mustAllowAutomaticTimeZoneAndDateAndTimeAndroidSettings()) {
			getResult().setNextAction(new ActionShowAutomaticTimeZoneAndDateAndTimeMessage(getActivity()));
		} else if (verifyPendingIncompletedItem()) {
			if (canExecuteOneMoreItem()) {
				setMasterGroupAndItemGroupOnMemory();
				itemGroupService.removeItemGroupOfCompletedItemGroups(item, TaskExecutionManager.getInstance(), section);
				setCurrentItemAsPending();
				new SectionService(getActivity()).onItemIncompleted(item, TaskExecutionManager.getInstance(), section);
				TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
				// Execution mode is 1 when a historical exists for this section, item id and
				// grouping id, and 0 otherwise.
				boolean hasSomeHistoricalWithItem = FieldHistoricalService.hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem(section, item.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
				if (hasSomeHistoricalWithItem) {
					taskExecutionManager.setItemExecutionMode(1);
				} else {
					taskExecutionManager.setItemExecutionMode(0);
				}
				ActionShowFields actionShowFields = new ActionShowFields(getActivity(), 1, (byte) 1, false, section);
				actionShowFields.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
				getResult().setNextAction(actionShowFields);
			} else {
				getResult().setMessage(LanguageService.getValue(getActivity(), "message.sectionOnlyOneItemFilled"));
				// Undo then restores the saved item, index and execution state, and it rechecks
				// section status.
				getResult().setUndo(true);
			}
		}
	}

	public Item getItem() {
		return item;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	@Override
	public void saveStateForRestore() {
		backupOfPreviousItem = TaskExecutionManager.getInstance().getCurrentItem();
		backupOfPreviousItemIndex = TaskExecutionManager.getInstance().getCurrentItemIndex();
		backupOfExecutionState = executionStateService.getExecutionState();
	}

	public void setExecuteItemFromAnotherSection(boolean executeItemFromAnotherSection) {
		this.executeItemFromAnotherSection = executeItemFromAnotherSection;
	}

	public void setGroupingDuplicatedItemId(long groupingDuplicatedItemId) {
		this.groupingDuplicatedItemId = groupingDuplicatedItemId;
	}

	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}

	@Override
	public void undoAction() {
		TaskExecutionManager.getInstance().setCurrentItem(backupOfPreviousItem);
		TaskExecutionManager.getInstance().setCurrentItemIndex(backupOfPreviousItemIndex);
		executionStateService.saveExecutionState(backupOfExecutionState);
		if (mustVerifySectionIsCompletedOnRollback) {
			new SectionService(getActivity()).manageSectionStatus(TaskExecutionManager.getInstance().getCurrentTask(), section, TaskExecutionManager.getInstance().getCurrentActivityHistorical(),
					TaskExecutionManager.getInstance());
		}
	}

	private void setGroupingDuplicatedItemId() {
		// Only sections that allow duplicate items get a grouping id. An item still incomplete in
		// the saved state keeps its grouping id; otherwise a caller-set id above zero is used;
		// otherwise the id is the current time in milliseconds. For example, a caller id of 0 on a
		// new occurrence yields new Date().getTime().
		if (section.isAllowDuplicateItems()) {
			if (itemService.isSectionAndItemIncompleted(item, backupOfExecutionState, section)) {
				item.setGroupingDuplicateItemId(backupOfExecutionState.getIncompleteGroupingDuplicateItemId());
			} else if (groupingDuplicatedItemId > 0) {
				item.setGroupingDuplicateItemId(groupingDuplicatedItemId);
			} else {
				item.setGroupingDuplicateItemId(new Date().getTime());
			}
			// The chosen id is stored as the incomplete grouping id and saved, so reopening the
			// same incomplete item reuses it.
			backupOfExecutionState.setIncompleteGroupingDuplicateItemId(item.getGroupingDuplicateItemId());
			executionStateService.update(backupOfExecutionState);
		}
	}

}
