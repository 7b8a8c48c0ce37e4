/*
 * Fills the generic list rows with item groups: each row shows the same subgroup icon and the
 * group's description, and the action icon, a check mark, is visible only on the group whose id
 * matches the current item group held by the task execution manager. A tap on the row and a tap on
 * the check mark both select the group through the items screen's fragment.
 */
package com.cyvavik.umovandroid.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionSelectItemGroupMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD;

import java.util.List;

/**
 * All the subgroups of the current group, for the "all subgroups" list of the items screen; the
 * current subgroup is marked and a tap selects another.
 */
public class ItemGroupListAdapterNew extends GenericListAdapterNew<ItemGroup> {

	public ItemGroupListAdapterNew(TTActionBarActivity activity, List<ItemGroup> itemGroups) {
		super(activity, itemGroups);
	}

	private boolean isCurrent(ItemGroup itemGroup) {
		ItemGroup current = TaskExecutionManager.getInstance().getCurrentItemGroup();
		// Compared by id, not by instance; with no current group no row is marked.
		return current != null && current.getId() == itemGroup.getId();
	}

	@Override
	protected void configureEnabled(ItemGroup itemGroup, ImageView imageView, TextView textView) {
		// Always full opacity, so no group looks disabled.
		imageView.setImageAlpha(255);
	}

	@Override
	protected void onAction(ItemGroup itemGroup, int position) {
		onSelectedFlow(itemGroup, position);
	}

	@Override
	protected void onSelectedFlow(ItemGroup itemGroup, int position) {
		// Selection runs only on the items screen; on any other activity a tap does nothing.
		if (getActivity() instanceof ActivityItemsMD) {
			new ActionSelectItemGroupMD(getActivity(), ((ActivityItemsMD) getActivity()).getItemsFragment(), itemGroup).execute();
		}
	}

	@Override
	protected void setActionIcon(ImageView imageView, ItemGroup itemGroup) {
		// Set on every bind because rows are recycled, so a mark does not stay on a row reused for
		// another group.
		imageView.setVisibility(isCurrent(itemGroup) ? View.VISIBLE : View.GONE);
		imageView.setImageResource(R.drawable.icon_ok_md);
	}

	@Override
	protected void setDescription(TextView textView, ItemGroup itemGroup) {
		textView.setText(itemGroup.getDescription());
	}

	@Override
	protected void setIcon(ImageView imageView, ImageView imageViewAlert, ItemGroup itemGroup, int position) {
		imageViewAlert.setVisibility(View.GONE);
		imageView.setImageResource(R.drawable.icon_subgroup);
	}
}
