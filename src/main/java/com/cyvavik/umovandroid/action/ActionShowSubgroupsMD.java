/*
 * Puts the given item subgroups on screen as a list, under the localized subgroups title. The
 * constructor registers the task and activity availability constraint and the downtime constraint,
 * and doAction wraps the subgroups in an adapter that it hands to the action result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.adapter.ItemGroupListAdapterNew;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActionShowSubgroupsMD extends LinkedAction {
	private List<ItemGroup> subgroups;
	
	public ActionShowSubgroupsMD(Activity activity, List<ItemGroup> subgroups) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(this.getActivity()));
		this.subgroups = subgroups;
	}

	@Override
	public void doAction() {
		// The host activity is cast to TTActionBarActivity, so running this action from any other
		// activity type throws ClassCastException.
		ItemGroupListAdapterNew iglan = new ItemGroupListAdapterNew((TTActionBarActivity)this.getActivity(), this.subgroups);
		this.getResult().setBaseAdapter(iglan, this.getActivity().getString(R.string.subgroups), true);
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

}
