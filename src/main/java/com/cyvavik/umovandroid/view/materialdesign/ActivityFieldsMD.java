package com.cyvavik.umovandroid.view.materialdesign;

import android.view.View;
import android.widget.Button;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityFieldsBase;

/**
 * The fields of an item on the material design interface: the bar at the bottom turns the pages
 * and saves on the last one. Its launch intent is kept with the saved context, so a screen
 * rebuilt by Android opens on the same item.
 */
public class ActivityFieldsMD extends ActivityFieldsBase {

	private Button previousPage;
	private Button nextPage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fields_md;
	}

	@Override
	protected void onPageShown(int page, int pageCount) {
		// Views are found and listeners set on the first page shown; later calls only update them.
		if (previousPage == null) {
			previousPage = (Button) findViewById(R.id.activityFieldsMDPreviousPageButton);
			nextPage = (Button) findViewById(R.id.activityFieldsMDNextPageButton);
			previousPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPreviousPage();
				}
			});
			nextPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToNextPage();
				}
			});
			previousPage.setText(LanguageService.getValue(this, "general.previous"));
		}
		// INVISIBLE keeps the button's space, so the bar does not shift on page 0.
		previousPage.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
		// Pages are 0-based. With 3 pages, pages 0 and 1 show next and page 2 shows save; a
		// pageCount of 0 also shows save.
		nextPage.setText(LanguageService.getValue(this, page >= pageCount - 1 ? "general.save" : "general.next"));
	}
}
