/*
 * Runs a step-by-step tour whose pages are drawables named from the APK name and a step number
 * starting at 1. Each step sets the background image and turns the second menu item into either a
 * next button or, on the last image, a check button that finishes the tour. The tour ends through
 * ActionFinishTour, which is also the back action, and it also ends as soon as the image for the
 * current step does not exist. The tour is marked done in AppRuntime when the screen opens, not
 * when it ends.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionFinishTour;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityTour extends TTActionBarActivity {

	public static final String ID_EXTRA_LOGIN = "com.cyvavik.umovandroid.model.Login";
	public static final String TOUR_COMING_FROM_INSIDE_APPLICATION = "COMING_FROM_INSIDE_APPLICATION";

	private Display display;
	private MenuItem firstItem;
	private MenuItem secondIitem;
	private RelativeLayout tourBackground;
	/**
	 * Current step, starting at 1; moved only by backClick and nextClick.
	 */
	private Integer lastestTourStep;
	private MultimediaLinksService multimediaLinksService;
	private String apkName;
	private Login login;
	private ActionFinishTour actionFinishTour;
	private ImageView backButton;

	private void backClick() {
		// Steps back one page; the back button is visible only from step 2 on, so the first page
		// cannot go further back.
		lastestTourStep = lastestTourStep - 1;

		if (lastestTourStep > 1) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.INVISIBLE);
		}

		configureComponents();
	}

	private void configureBackButton() {
		View actionBarCustomView = getSupportActionBar().getCustomView();
		// ensure a space between the left and the end of the layout
		actionBarCustomView.setPadding(0, 0, 10, 0);

		backButton = (ImageView) actionBarCustomView.findViewById(R.id.action_bar_custom_view_back_button);
		backButton.setOnClickListener(this.getBackClickListener());
	}

	private void configureComponents() {
		// A zero identifier means no drawable exists for this step, which ends the tour; an APK
		// with no tour images therefore finishes at once. secondIitem is null until the menu is
		// prepared, so the first call from onCreateBusiness only sets the background.
		int imageIdentifier = getImageIdentifier(lastestTourStep);
		if (imageIdentifier != 0) {
			tourBackground.setBackgroundDrawable(multimediaLinksService.getBitmapDrawable(getResources(), imageIdentifier, display.getWidth(),
					display.getHeight()));

			if (hasNext() && secondIitem != null) {
				secondIitem.setIcon(R.drawable.icon_next_mask);
				secondIitem.setOnMenuItemClickListener(getNextClickListener());
			} else if (secondIitem != null) {
				secondIitem.setIcon(R.drawable.icon_check_mask);
				secondIitem.setOnMenuItemClickListener(getFinalizeClickListener());
			}

		} else {
			executeFinishTour();
		}
	}

	private void executeFinishTour() {
		actionFinishTour.execute();
	}

	private android.view.View.OnClickListener getBackClickListener() {
		return new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backClick();
			}
		};
	}

	private MenuItem.OnMenuItemClickListener getFinalizeClickListener() {
		return new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				executeFinishTour();

				return true;
			}
		};
	}

	private int getImageIdentifier(Integer imageIndex) {
		// Builds the name "tour_" + lowercased APK name + "_" + step; for example, APK name "Demo"
		// and step 3 give "tour_demo_3", and getIdentifier returns 0 when the package has no such
		// drawable.
		StringBuilder imageFileString = new StringBuilder();
		imageFileString.append("tour_");
		imageFileString.append(apkName.toLowerCase());
		imageFileString.append("_");
		imageFileString.append(imageIndex.toString());

		int identifier = getResources().getIdentifier(imageFileString.toString(), "drawable", this.getPackageName());

		return identifier;
	}

	private MenuItem.OnMenuItemClickListener getNextClickListener() {
		return new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				nextClick();

				return true;
			}
		};
	}

	private MenuItem.OnMenuItemClickListener getSkipClickListener() {
		return new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				executeFinishTour();

				return true;
			}
		};
	}

	private boolean hasNext() {
		// A next page exists only if the drawable for the following step exists.
		Integer newStep = lastestTourStep + 1;
		int imageIdentifier = getImageIdentifier(newStep);
		boolean updatedStep = (imageIdentifier != 0);

		return updatedStep;
	}

	private void nextClick() {

		lastestTourStep = lastestTourStep + 1;

		if (lastestTourStep > 1) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.INVISIBLE);
		}

		configureComponents();
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tour);

		boolean setBackActionWithActionYes = false;
		boolean isComingFromInsideApplication = getIntent().getBooleanExtra(TOUR_COMING_FROM_INSIDE_APPLICATION, false);
		login = (Login) getIntent().getSerializableExtra(ID_EXTRA_LOGIN);
		actionFinishTour = new ActionFinishTour(this, isComingFromInsideApplication, login);

		this.setBackAction(actionFinishTour, setBackActionWithActionYes);
		// The tour counts as done as soon as it opens, even if the user leaves before finishing.
		new AppRuntime(this).setTourDone(true);

		multimediaLinksService = new MultimediaLinksService(this);
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		lastestTourStep = 1;
		SettingsPropertiesService settingsPropertiesService = new SettingsPropertiesService(this);
		apkName = settingsPropertiesService.getSettingsProperties().getApkName();
		tourBackground = (RelativeLayout) findViewById(R.id.tour_background);
		configureBackButton();
		configureComponents();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_tour, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items are taken by position (0 skip, 1 next) from menu_activity_tour; the second item is
		// reset to next on each prepare, and configureComponents switches it to the finish check
		// on the last image.
		firstItem = menu.getItem(0);
		firstItem.setTitle(customThemeService.getTextWithThemePrimaryColor(getResources().getString(R.string.skip_tour)));
		firstItem.setOnMenuItemClickListener(getSkipClickListener());

		secondIitem = menu.getItem(1);
		secondIitem.setIcon(R.drawable.icon_next_mask);
		secondIitem.setOnMenuItemClickListener(getNextClickListener());

		return true;
	}
}
