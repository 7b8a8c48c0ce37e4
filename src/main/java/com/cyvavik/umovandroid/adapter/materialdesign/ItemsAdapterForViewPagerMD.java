/*
 * Gives one page fragment per item, built on demand by getItem, which hands the item, its position
 * and the adapter itself to the fragment through package fields. The fragment reads the activity,
 * section and selectable flag back from the adapter when its view is created. Page titles are the
 * item descriptions.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

/**
 * The items of the section one per page, for the items screen that shows only one item at a
 * time; it pages over the same list the recycler view adapter shows.
 */
public class ItemsAdapterForViewPagerMD extends FragmentStatePagerAdapter {

	private final Activity activity;
	private final List<Item> items;
	private final Section section;
	private final boolean selectable;
	private final ItemsFragmentMD sectionFragment;

	/**
	 * @param selectable false when the section's items are executed only by search
	 */
	public ItemsAdapterForViewPagerMD(FragmentManager fm, Activity activity, List<Item> items, Section section, boolean selectable, ItemsFragmentMD sectionFragment) {
		super(fm);
		this.activity = activity;
		this.items = items;
		this.section = section;
		this.selectable = selectable;
		this.sectionFragment = sectionFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// The page gets its item, position and adapter through fields set right after construction
		// and before the pager creates its view.
		ItemPageFragment page = new ItemPageFragment();
		page.item = items.get(position);
		page.position = position;
		page.adapter = this;
		return page;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every item gets a title from its description, header items included.
		return items.get(position).getDescription();
	}

	/**
	 * One item: its image and description; a tap executes it.
	 */
	public static class ItemPageFragment extends Fragment {

		Item item;
		int position;
		ItemsAdapterForViewPagerMD adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.items_adapter_md_page, container, false);
			((TextView) view.findViewById(R.id.itemDescription)).setText(item.getDescription());
			ImageView image = (ImageView) view.findViewById(R.id.itemIcon);
			// Services are created for each page view; the icon falls back to the default item
			// image URL from the system parameters.
			new MultimediaLinksService(adapter.activity).setImageByUrlOrDefaultImage(
					new SystemParametersService(adapter.activity).getSystemParameters().getUrlItemImageDefault(),
					item.getUrlIconDownload(), image, false, 0, 0, 0);
			// Pages of a section whose items are executed only by search get no click listener.
			if (adapter.selectable) {
				// The page always passes false and null, so a selection from here never counts as
				// coming from a section field type.
				view.setOnClickListener(new ActionOnSelectItemFromAdapter(adapter.activity, position, adapter.section, item, false, null));
			}
			return view;
		}
	}
}
