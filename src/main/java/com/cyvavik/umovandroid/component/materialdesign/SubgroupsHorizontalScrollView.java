package com.cyvavik.umovandroid.component.materialdesign;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.CustomThemeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The subgroups of the current group side by side, each with its icon and description; tapping
 * one runs the action given for it, and the current one is drawn in the theme's color.
 */
public class SubgroupsHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout itemsContainer;
	/**
	 * Never null: setList turns null into an empty list.
	 */
	private List<ItemGroup> list = new ArrayList<ItemGroup>();

	public SubgroupsHorizontalScrollView(Context context) {
		this(context, null);
	}

	public SubgroupsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsContainer = new LinearLayout(context);
		itemsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemsContainer);
	}

	/**
	 * Drops the subgroups shown, before another list is shown.
	 */
	public void release() {
		// Views and list are cleared together, so the next group starts empty.
		itemsContainer.removeAllViews();
		list = new ArrayList<ItemGroup>();
	}

	public List<ItemGroup> getList() {
		return list;
	}

	public void setList(List<ItemGroup> list) {
		this.list = list == null ? new ArrayList<ItemGroup>() : list;
	}

	/**
	 * Adds the view of the subgroup with that id; tapping it runs the action.
	 */
	public void addViewOnUMovHorizontalScrollViewAndActionForEachView(LinkedAction action, long id) {
		// Inflated without attaching, so the container's layout params apply; it is then added
		// once.
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.subgroups_horizontal_scroll_view_item, itemsContainer, false);
		// The tag is stored as a boxed Long. setImageAndDescription finds the view by this tag
		// with equals, so the id looked up must be a Long of the same value.
		itemView.setTag(id);
		itemView.setOnClickListener(action);
		itemsContainer.addView(itemView);
	}

	/**
	 * Shows the subgroup's description on its view, in the theme's color and bold when it is the
	 * selected one.
	 */
	public void setImageAndDescription(ItemGroup group, boolean selected) {
		View itemView = itemsContainer.findViewWithTag(group.getId());
		if (itemView == null) {
			// A group whose view was never added is skipped.
			return;
		}

		TextView description = itemView.findViewById(R.id.horizontalScrollViewItemDescription);
		description.setText(group.getDescription());
		description.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);

		ImageView image = itemView.findViewById(R.id.horizontalScrollViewItemImage);
		if (selected) {
			// The theme is read again on each call.
			int primaryColor = new CustomThemeService(getContext()).getCustomTheme().getComponentsPrimaryColor();
			description.setTextColor(primaryColor);
			image.setColorFilter(primaryColor);
		} else {
			// Unselected views get gray and lose the filter, which undoes an earlier selection.
			description.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_5));
			image.clearColorFilter();
		}
	}
}
