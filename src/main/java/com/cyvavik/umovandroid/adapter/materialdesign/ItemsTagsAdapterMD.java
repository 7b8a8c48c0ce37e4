/*
 * Collects the distinct, non-null tag strings from the item tags in the order they first appear
 * and shows one check box per tag. Checking or unchecking a box adds its tag to, or removes it
 * from, a selected set seeded with the filter in force. getSelectedItemTags returns a copy of that
 * set, so later taps do not change a set already read.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ItemTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of the items of the section as check boxes, in the items filter dialog; the tags
 * checked are the filter ActionApplyItemsTagsFilter applies.
 */
public class ItemsTagsAdapterMD extends RecyclerView.Adapter<ItemsTagsAdapterMD.ViewHolderTag> {

	private final Activity activity;
	/**
	 * Holds distinct tags in order of first appearance; a position in this list is an adapter
	 * position.
	 */
	private final List<String> tags = new ArrayList<String>();
	/**
	 * Tags passed in as selected are kept even when no item carries them, and they come back from
	 * getSelectedItemTags.
	 */
	private final Set<String> selectedItemTags = new HashSet<String>();
	private final CustomTheme customTheme;

	/**
	 * @param selectedItemsTags the tags of the filter in force, checked from the start; may be null
	 */
	public ItemsTagsAdapterMD(Activity activity, List<ItemTag> itemsTags, Set<String> selectedItemsTags, CustomTheme customTheme) {
		this.activity = activity;
		this.customTheme = customTheme;
		if (itemsTags != null) {
			// Several items share a tag; each tag is offered once.
			for (ItemTag itemTag : itemsTags) {
				if (itemTag.getTag() != null && !tags.contains(itemTag.getTag())) {
					tags.add(itemTag.getTag());
				}
			}
		}
		if (selectedItemsTags != null) {
			selectedItemTags.addAll(selectedItemsTags);
		}
	}

	public Set<String> getSelectedItemTags() {
		// A copy, so callers can keep or change it apart from the check boxes.
		return new HashSet<String>(selectedItemTags);
	}

	@Override
	public ViewHolderTag onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.items_tags_adapter_item, parent, false);
		return new ViewHolderTag(view);
	}

	@Override
	public void onBindViewHolder(ViewHolderTag holder, int position) {
		final String tag = tags.get(position);
		// The listener is cleared before setChecked, so restoring a recycled box's state does not
		// fire the previous tag's listener and change the selection for another tag.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setText(tag);
		holder.checkBox.setChecked(selectedItemTags.contains(tag));
		// Without a theme the box keeps its default tint.
		if (customTheme != null) {
			holder.checkBox.setButtonTintList(ColorStateList.valueOf(customTheme.getComponentsPrimaryColor()));
		}
		// Each bind captures its own tag, so a box only ever changes the selection for the tag it
		// currently shows.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedItemTags.add(tag);
				} else {
					selectedItemTags.remove(tag);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return tags.size();
	}

	static class ViewHolderTag extends RecyclerView.ViewHolder {

		final CheckBox checkBox;

		ViewHolderTag(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		}
	}
}
