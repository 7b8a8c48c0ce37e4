/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection (SectionedRecyclerViewAdapter
 * library), which no registry here serves: a Section that always shows its items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

	public StatelessSection(int headerResourceId, int itemResourceId) {
		super(headerResourceId, itemResourceId);
	}
}
