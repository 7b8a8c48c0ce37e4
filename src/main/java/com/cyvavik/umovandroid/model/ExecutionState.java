/*
 * Records where an interrupted execution stopped as a set of long ids: the incomplete item, its
 * grouping duplicate item, its section, group, activity and task, and the activity historical
 * entry. All are primitive longs, so an id that was never set reads 0 rather than null, and 0 is
 * the only sign of "unset". Setters store values as given; nothing here checks that the ids refer
 * to one another.
 */
package com.cyvavik.umovandroid.model;

/**
 * Onde a execucao em andamento parou: o item incompleto, com a sua secao, atividade, tarefa e
 * historico, para retomar depois.
 */
public class ExecutionState extends BaseEntity {

	/**
	 * Fixed at 1, so when this entity goes through Java serialization, an id field added later
	 * reads 0 from older data and one since removed is skipped.
	 */
	private static final long serialVersionUID = 1L;

	private long incompleteItemId;
	/**
	 * Held apart from incompleteItemId; setting one leaves the other unchanged, and either may be
	 * 0 while the other is not.
	 */
	private long incompleteGroupingDuplicateItemId;
	private long incompleteItemSectionId;
	private long incompleteItemGroupId;
	private long incompleteItemActivityId;
	private long incompleteItemTaskId;
	private long incompleteActivityHistoricalId;

	public long getIncompleteItemId() {
		return incompleteItemId;
	}

	public void setIncompleteItemId(long incompleteItemId) {
		this.incompleteItemId = incompleteItemId;
	}

	public long getIncompleteGroupingDuplicateItemId() {
		return incompleteGroupingDuplicateItemId;
	}

	public void setIncompleteGroupingDuplicateItemId(long incompleteGroupingDuplicateItemId) {
		this.incompleteGroupingDuplicateItemId = incompleteGroupingDuplicateItemId;
	}

	public long getIncompleteItemSectionId() {
		return incompleteItemSectionId;
	}

	public void setIncompleteItemSectionId(long incompleteItemSectionId) {
		this.incompleteItemSectionId = incompleteItemSectionId;
	}

	public long getIncompleteItemGroupId() {
		return incompleteItemGroupId;
	}

	public void setIncompleteItemGroupId(long incompleteItemGroupId) {
		this.incompleteItemGroupId = incompleteItemGroupId;
	}

	public long getIncompleteItemActivityId() {
		return incompleteItemActivityId;
	}

	public void setIncompleteItemActivityId(long incompleteItemActivityId) {
		this.incompleteItemActivityId = incompleteItemActivityId;
	}

	public long getIncompleteItemTaskId() {
		return incompleteItemTaskId;
	}

	public void setIncompleteItemTaskId(long incompleteItemTaskId) {
		this.incompleteItemTaskId = incompleteItemTaskId;
	}

	public long getIncompleteActivityHistoricalId() {
		return incompleteActivityHistoricalId;
	}

	public void setIncompleteActivityHistoricalId(long incompleteActivityHistoricalId) {
		this.incompleteActivityHistoricalId = incompleteActivityHistoricalId;
	}
}
