/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
 * (SectionedRecyclerViewAdapter library), which no registry here serves. A RecyclerView adapter made of
 * sections, each under a tag, in the order they were added: the rows of each section (header, items,
 * footer) follow those of the one before, and each row is created and bound by its own section.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPES_PER_SECTION = 3;

	private static final int HEADER = 0;

	private static final int ITEM = 1;

	private static final int FOOTER = 2;

	private final Map<String, Section> sections = new LinkedHashMap<>();

	private final Map<String, Integer> viewTypeBases = new LinkedHashMap<>();

	private int nextViewTypeBase;

	public void addSection(String tag, Section section) {
		sections.put(tag, section);
		viewTypeBases.put(tag, nextViewTypeBase);
		nextViewTypeBase += TYPES_PER_SECTION;
	}

	public Section getSection(String tag) {
		return sections.get(tag);
	}

	@Override
	public int getItemCount() {
		int count = 0;
		// Every section counts here; the library's adapter leaves out sections hidden with
		// setVisible(false).
		for (Section section : sections.values()) {
			count += section.getSectionItemsTotal();
		}
		return count;
	}

	/**
	 * The view type tells the section (each added section has its own types) and the kind of row.
	 */
	@Override
	public int getItemViewType(int position) {
		for (Map.Entry<String, Section> entry : sections.entrySet()) {
			Section section = entry.getValue();
			int total = section.getSectionItemsTotal();
			if (position < total) {
				int kind;
				if (section.hasHeader() && position == 0) {
					kind = HEADER;
				} else if (section.hasFooter() && position == total - 1) {
					kind = FOOTER;
				} else {
					kind = ITEM;
				}
				return viewTypeBases.get(entry.getKey()) + kind;
			}
			position -= total;
		}
		throw new IndexOutOfBoundsException("Invalid position");
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Section section = null;
		for (Map.Entry<String, Integer> entry : viewTypeBases.entrySet()) {
			if (entry.getValue() == viewType - viewType % TYPES_PER_SECTION) {
				section = sections.get(entry.getKey());
			}
		}
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType % TYPES_PER_SECTION) {
			case HEADER:
				return section.getHeaderViewHolder(inflater.inflate(section.headerResourceId, parent, false));
			case FOOTER:
				return section.getFooterViewHolder(inflater.inflate(section.footerResourceId, parent, false));
			default:
				return section.getItemViewHolder(inflater.inflate(section.itemResourceId, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A position past the last section binds nothing here; the library's adapter throws
		// IndexOutOfBoundsException.
		for (Section section : new ArrayList<>(sections.values())) {
			int total = section.getSectionItemsTotal();
			if (position < total) {
				if (section.hasHeader() && position == 0) {
					section.onBindHeaderViewHolder(holder);
				} else if (section.hasFooter() && position == total - 1) {
					section.onBindFooterViewHolder(holder);
				} else {
					section.onBindItemViewHolder(holder, section.hasHeader() ? position - 1 : position);
				}
				return;
			}
			position -= total;
		}
	}
}
