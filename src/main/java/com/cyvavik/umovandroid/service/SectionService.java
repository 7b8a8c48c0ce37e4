package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.dao.ItemDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sections of an activity and their flow: which section is complete, which one comes next and
 * when the activity is finalized after a section.
 */
public class SectionService extends CrudService<Section> {

	/**
	 * Field initializers run after the super constructor, so getDAO() here returns the SectionDAO
	 * built in the constructor.
	 */
	private SectionDAO sectionDAO = (SectionDAO) getDAO();

	public SectionService(Context context) {
		super(new SectionDAO(context));
	}

	/**
	 * Discards the answers of the section in the activity in execution.
	 */
	public void cancelSection(Section section, TaskExecutionManager manager) {
		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		// Without an activity in execution, only the answers kept in memory are dropped.
		if (activityHistorical != null) {
			// Through the DAO's deletion listener, so the media of the answers go too.
			new FieldHistoricalDAO(getContext()).deleteByActivityHistoricalAndSection(activityHistorical.getId(), section.getId());
			activityHistorical.removeCompletedSectionId(section.getId());
			activityHistorical.removeCompletedItemGroups(section.getId());
			new ActivityHistoricalDAO(getContext()).update(activityHistorical);
		}
		// Runs with or without an activity historical, so answers kept in memory never outlive the
		// cancel.
		FieldHistoricalService.removeCurrentFieldHistoricalsFromSection(section.getId(), manager);
		section.setComplete(false);

		ExecutionStateService executionStateService = new ExecutionStateService(getContext());
		// Cleared only when the item left incomplete belongs to this section; an item of another
		// section stays in execution.
		if (executionStateService.getExecutionState().getIncompleteItemSectionId() == section.getId()) {
			executionStateService.clearIncompleteSectionSubgroupAndItemInformation();
		}
	}

	/**
	 * A section without items of its own answers for the default item.
	 */
	public void checkSectionUsingDefaultItem(Section section) {
		if (sectionUsesDefaultItem(section)) {
			Item defaultItem = new Item();
			// The default item carries only its id from the system parameters.
			defaultItem.setId(new SystemParametersService(getContext()).getSystemParameters().getDefaultItemId());
			section.setUsesDefaultItem(true);
			section.setDefaultItem(defaultItem);
		}
	}

	/**
	 * The completed section (of the activity in execution) that comes after this one, or null.
	 */
	private Section getCompletedDependentSection(Section section) {
		List<Section> sections = TaskExecutionManager.getInstance().getCurrentSections();
		if (sections != null) {
			for (Section currentSection : sections) {
				// A dependent section is one whose previous section is this one; the first
				// complete one found is returned.
				if (currentSection.getPreviousSectionId() == section.getId() && currentSection.isComplete()) {
					return currentSection;
				}
			}
		}
		return null;
	}

	public String getMessageForCompletedDependentSection(Section section) {
		Section dependentSection = getCompletedDependentSection(section);
		// With no dependent section the message gets an empty description.
		return getContext().getString(R.string.domain_section_has_completed_dependent_message,
				dependentSection == null ? "" : dependentSection.getDescription());
	}

	/**
	 * The first mandatory section not complete yet after the current one, or null.
	 */
	public Section getNextMandatorySection(Section currentSection, List<Section> sections) {
		// If currentSection is not in the list, indexOf gives -1 and the scan starts at the first
		// section.
		for (int i = indexOf(currentSection, sections) + 1; i < sections.size(); i++) {
			Section section = sections.get(i);
			if (section.getMandatory() != 0 && !section.isComplete()) {
				return section;
			}
		}
		return null;
	}

	/**
	 * The first section not complete yet after the given one among the sections in execution, or
	 * null.
	 */
	public Section getSectionToBeExecutedAfterSection(Section section, TaskExecutionManager manager) {
		// Only visible sections count, so the section hidden by a validation expression is never
		// chosen as next.
		List<Section> sections = getVisibleSections(manager);
		for (int i = indexOf(section, sections) + 1; i < sections.size(); i++) {
			if (!sections.get(i).isComplete()) {
				return sections.get(i);
			}
		}
		return null;
	}

	private List<Section> getVisibleSections(TaskExecutionManager manager) {
		List<Section> visibleSections = new ArrayList<Section>();
		List<Section> sections = manager.getCurrentSections();
		if (sections != null) {
			// At most one section is hidden at a time.
			Section hiddenSection = EntityHideByValidationExpression.getInstance().getSectionHiddenByValidationExpression();
			for (Section section : sections) {
				if (hiddenSection == null || hiddenSection.getId() != section.getId()) {
					visibleSections.add(section);
				}
			}
		}
		return visibleSections;
	}

	/**
	 * Shows the sections and the conference of the activity again, e.g. after a structural
	 * function failed or was left.
	 */
	public void gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(Activity activity) {
		ActionShowSections actionShowSections = new ActionShowSections(activity);
		actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
		actionShowSections.execute();
	}

	public boolean hasCompletedPredecessorSection(Section section) {
		return getCompletedDependentSection(section) != null;
	}

	public boolean hasNextSection(Section currentSection, List<Section> sections) {
		// With 3 sections the last one (index 2) gives 2 < 2, false. A section not in the list
		// gives -1 and so true for any non-empty list.
		return sections != null && indexOf(currentSection, sections) < sections.size() - 1;
	}

	/**
	 * True while values typed on the items list were not applied to the items yet.
	 */
	public boolean hasPendingEditions() {
		Map<Long, ?> pendingAnswers = TaskExecutionManager.getInstance().getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId();
		return pendingAnswers != null && !pendingAnswers.isEmpty();
	}

	private int indexOf(Section section, List<Section> sections) {
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).getId() == section.getId()) {
				return i;
			}
		}
		return -1;
	}

	private boolean areAllMandatorySectionsComplete(TaskExecutionManager manager, Section exceptSection) {
		for (Section section : getVisibleSections(manager)) {
			// exceptSection is skipped, so the section being finalized counts as complete even
			// before it is marked.
			if (section.getMandatory() != 0 && !section.isComplete() && section.getId() != exceptSection.getId()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Records whether the section is complete in the activity in execution: it is when it has
	 * answers and none of its items is still in execution. Each answered item not in execution
	 * counts as completed too.
	 */
	public void manageSectionStatus(Task task, Section section, ActivityHistorical activityHistorical, TaskExecutionManager manager) {
		if (section == null || activityHistorical == null) {
			return;
		}

		ExecutionState executionState = new ExecutionStateService(getContext()).getExecutionState();
		// An incomplete item id of 0 or less means no item of this section is in execution.
		boolean itemInExecution = executionState.getIncompleteItemSectionId() == section.getId() && executionState.getIncompleteItemId() > 0;

		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), manager);
		boolean hasAnswers = sectionHistoricals != null && !sectionHistoricals.isEmpty();

		// Item groups are rebuilt from scratch on each call, so groups whose answers were removed
		// do not stay recorded.
		activityHistorical.removeCompletedItemGroups(section.getId());
		if (hasAnswers) {
			for (Map<Long, FieldHistorical> itemHistoricals : sectionHistoricals.values()) {
				if (itemHistoricals.isEmpty()) {
					continue;
				}
				// Only the first answer of each group is read for its item and item group.
				FieldHistorical fieldHistorical = itemHistoricals.values().iterator().next();
				// The item still in execution is left out of the completed groups.
				if (!itemInExecution || executionState.getIncompleteItemId() != fieldHistorical.getItemId()) {
					activityHistorical.addCompletedItemGroup(section.getId(), fieldHistorical.getItemId(), fieldHistorical.getItemGroupId());
				}
			}
		}

		// A section without answers is never complete, even with no item in execution.
		boolean complete = hasAnswers && !itemInExecution;
		if (complete) {
			activityHistorical.addCompletedSectionId(section.getId());
		} else {
			activityHistorical.removeCompletedSectionId(section.getId());
		}
		section.setComplete(complete);

		// Saved on every call, whether or not anything changed.
		new ActivityHistoricalDAO(getContext()).update(activityHistorical);
	}

	/**
	 * With one visible section, the sections and conference screen is shown only when the activity
	 * asks for it.
	 */
	public boolean mustBackToSectionsAndConference() {
		ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		// With no activity in execution the screen is not shown again.
		return activityTask != null && activityTask.isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection();
	}

	/**
	 * After a section filled by a single item (item completion mode 1).
	 */
	public boolean mustFinalizeActivityAfterFillAnItemOnSection(Section section, TaskExecutionManager manager) {
		return section.getItemCompletionMode() == 1 && mustFinalizeActivityAfterFinalizeSection(section, manager);
	}

	/**
	 * The activity ends with a finisher section, or with the last section of a forward flow once
	 * every mandatory section is complete.
	 */
	public boolean mustFinalizeActivityAfterFinalizeSection(Section section, TaskExecutionManager manager) {
		if (section.isActivityFinisher()) {
			return true;
		}
		// A finisher ends the activity at once. Otherwise the section must go forward, have no
		// incomplete visible section after it, and every other visible mandatory section must be
		// complete.
		return section.mustGoForwardAfterCompleted() && getSectionToBeExecutedAfterSection(section, manager) == null
				&& areAllMandatorySectionsComplete(manager, section);
	}

	public boolean mustGoToNextSectionAfterFillAnItemOnSection(Section section, TaskExecutionManager manager) {
		return section.getItemCompletionMode() == 1 && mustGoToNextSectionAfterFinalizeSection(section, manager);
	}

	/**
	 * A section that goes forward when completed leads to the next section not complete yet.
	 */
	public boolean mustGoToNextSectionAfterFinalizeSection(Section section, TaskExecutionManager manager) {
		return section.mustGoForwardAfterCompleted() && getSectionToBeExecutedAfterSection(section, manager) != null;
	}

	/**
	 * An item of the section went into execution, so the section is not complete anymore.
	 */
	public void onItemIncompleted(Item item, TaskExecutionManager manager, Section section) {
		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		// Written only when the section was recorded as complete, which avoids a needless update.
		if (activityHistorical != null && activityHistorical.containsCompletedSectionId(section.getId())) {
			activityHistorical.removeCompletedSectionId(section.getId());
			new ActivityHistoricalDAO(getContext()).update(activityHistorical);
		}
		section.setComplete(false);
	}

	/**
	 * In a section whose items are executed by a search with the reader in focus, an item not
	 * found opens the reader again; true when it did.
	 */
	public boolean readBarcodeWhenExecuteItemBarcodeFocus(Activity activity, Section section) {
		if (section != null && section.isExecuteItemBySearchOrSelectWithFocus()) {
			new BarcodeScanner(activity).readAnyType();
			return true;
		}
		return false;
	}

	/**
	 * The sections of the activity, each marked complete as the activity in execution says and set
	 * up for the default item when it has no items; the section hidden by a validation expression
	 * is left out.
	 */
	public DataResult<Section> retrieveSectionsFromActivity(ActivityTask activityTask, TaskExecutionManager manager) {
		DataResult<Section> result = sectionDAO.retrieveSectionsFromActivityId(activityTask.getId());
		// A failed query is returned as it came, without marking any section.
		if (!result.isOk()) {
			return result;
		}

		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		Section hiddenSection = EntityHideByValidationExpression.getInstance().getSectionHiddenByValidationExpression();
		List<Section> sections = new ArrayList<Section>();
		for (Section section : result.getQueryResult()) {
			if (hiddenSection != null && hiddenSection.getId() == section.getId()) {
				continue;
			}
			// Without an activity historical every section starts as not complete.
			section.setComplete(activityHistorical != null && activityHistorical.containsCompletedSectionId(section.getId()));
			checkSectionUsingDefaultItem(section);
			sections.add(section);
		}
		// The result is rebuilt from the kept sections, with an empty message.
		return new DataResult<Section>(true, "", sections);
	}

	/**
	 * A section offering no item answers for the default item. A section with an item mix always
	 * has items.
	 */
	public boolean sectionUsesDefaultItem(Section section) {
		if (section == null || section.hasMixId()) {
			return false;
		}
		// Counted with two empty lists; a count of 0 means the section answers for the default
		// item.
		return new ItemDAO(getContext()).countSectionItems(section, new ArrayList<String>(), new ArrayList<String>()) == 0;
	}

	public boolean thereAreMoreThanOneVisibleSection() {
		return getVisibleSections(TaskExecutionManager.getInstance()).size() > 1;
	}

}
