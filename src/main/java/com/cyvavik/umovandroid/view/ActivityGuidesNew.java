/*
 * Lists the guides held by GuideExtractor, one row per guide, and shows a "no itineraries" message
 * when there are none.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.extraction.GuideExtractor;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The itineraries (guides) the last guide sync brought (GuideExtractor keeps them), one a row.
 */
public class ActivityGuidesNew extends TTActionBarActivity {

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_new);
		setBackAction(LanguageService.getValue(this, "menu.itineraries"), new ActionBack(this));

		// Copied into a new list, so the adapter holds its own list and not the extractor's
		// collection.
		List<Object> guides = new ArrayList<Object>(GuideExtractor.getGuides());
		ListView listView = (ListView) findViewById(android.R.id.list);
		// ArrayAdapter puts each guide's toString() into the R.id.description text view of every
		// row.
		listView.setAdapter(new ArrayAdapter<Object>(this, R.layout.simple_list_item_description, R.id.description, guides));

		TextView noGuides = (TextView) findViewById(R.id.noItemMessage);
		noGuides.setText(LanguageService.getValue(this, "message.noItineraries"));
		// Visible only for an empty list; otherwise gone, so it takes no space.
		noGuides.setVisibility(guides.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
