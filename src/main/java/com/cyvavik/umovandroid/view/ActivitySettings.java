/*
 * Shows a settings screen where the user picks the app language and, when the material-design
 * toggle is on, a search keyboard type and an additional search mode, then saves the choices
 * through ActionSaveSettings. onCreateBusiness loads system parameters, mobile parameters and
 * feature toggles into fields first, because the configure methods, the menu callbacks and
 * saveSettings all read them later. Each choice is a TTUniqueListNew whose answers are string ids
 * ("0", "1", ...), preselected from the stored values. Saving starts from the on-screen OK text or
 * icon, or from the old-UI menu item, and each of these paths reaches saveSettings(View).
 */
package com.cyvavik.umovandroid.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.ActionSaveSettings;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitySettings extends TTActionBarActivity implements android.view.View.OnClickListener {

	/**
	 * Set once in onCreateBusiness; nothing else assigns them, so every later reader depends on
	 * that call having run first.
	 */
	private SystemParameters systemParameters;
	private MobileParameters mobileParameters;
	private FeatureToggle featureToggle;
	
	private TTUniqueListNew language;
	/**
	 * keyboardType and additionalSearch are created only in
	 * addMaterialDesignInterfaceSearchOptions, so they stay null unless
	 * isEnableMaterialDesignInterface() is true.
	 */
	private TTUniqueListNew keyboardType;
	private TTUniqueListNew additionalSearch;
	
	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_settings);
		
		this.systemParameters = new SystemParametersService(this).getSystemParameters();
		this.mobileParameters = new MobileParametersService(this).getMobileParameters();
		this.featureToggle = new FeatureToggleService().getFeatureToggle();

		setBackAction(LanguageService.getStringByResources(getActivity(), R.string.settings), new ActionBack(this));

		// Both configure steps read featureToggle, so they must come after the loads above.
		configureOk();
		configureFields();
	}

	private void configureOk() {
		LinearLayout buttonOkContainer = (LinearLayout) findViewById(R.id.component_button_ok_container);
		LinearLayout fabsLayout = (LinearLayout) findViewById(R.id.fabs);

		// With the material interface the classic OK row is hidden and a floating check button
		// takes its place; otherwise the floating-button row is hidden and the classic row, its
		// text and its icon all get this activity as click listener.
		if (featureToggle.isEnableMaterialDesignInterface()) {
			buttonOkContainer.setVisibility(View.GONE);
			fabsLayout.setVisibility(View.VISIBLE);

			configureFloatingActionButtonOnView(R.id.confirmSettings, "icon_check");
		} else {
			fabsLayout.setVisibility(View.GONE);

			// onClick only acts on the description and icon ids, so a click reported with the
			// container's own id falls through the switch without saving.
			buttonOkContainer.setOnClickListener(this);

			TextView description = (TextView) findViewById(R.id.component_button_ok_description);
			description.setText(LanguageService.getValue(this, "general.ok"));
			description.setOnClickListener(this);

			ImageView icon = (ImageView) findViewById(R.id.component_button_ok_icon);
			icon.setImageResource(R.drawable.icon_check_mask);
			icon.setOnClickListener(this);
			// SRC_ATOP paints the theme's primary colour only where the mask icon is opaque, so
			// the icon keeps its shape.
			icon.setColorFilter(getCustomThemeService().getComponentsPrimaryColorInARGB(), PorterDuff.Mode.SRC_ATOP );
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.component_button_ok_description:
			case R.id.component_button_ok_icon:
				this.saveSettings(v);
				break;
		}
	}

	private void configureFields() {
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.fields_components);

		addLanguageField(layout);
		addMaterialDesignInterfaceSearchOptions(layout);

		// Logoff is offered only when the toggle asks for it and a login screen exists to return
		// to.
		if (featureToggle.isShowLogoffButtonInSettingsMenu() && new LoginService(this).isLoginScreenAvailable()) {
			addExitAppOption(layout);
		}
	}

	private void addExitAppOption(LinearLayout layout) {
		View v = getLayoutInflater().inflate(R.layout.layout_exit_app, null);

		TextView description = (TextView) v.findViewById(R.id.exitAppDescription);
		description.setText(LanguageService.getValue(this, "general.exit"));

		LinearLayout exitAppLayout = (LinearLayout) v.findViewById(R.id.exitAppLinearLayout);
		exitAppLayout.setOnClickListener(logoff());

		layout.addView(v);
	}

	private void addLanguageField(LinearLayout layout) {
		List<SimpleModel> list = new ArrayList<>();
		
		// saveSettings maps the chosen id back to a LanguageOption with getOptionByIndex, so these
		// ids and their order must stay in line with those indexes.
		list.add(new SimpleModel("0", LanguageService.getValue(this, LanguageOption.ENGLISH.getLabel()), ""));
		list.add(new SimpleModel("1", LanguageService.getValue(this, LanguageOption.PORTUGUESE.getLabel()), ""));
		list.add(new SimpleModel("2", LanguageService.getValue(this, LanguageOption.SPANISH.getLabel()), ""));
		
		this.language = new TTUniqueListNew(LanguageService.getValue(this, "settings.language.language"), this, list, null, true, false);
		// A language is always chosen: no clear button empties it.
		this.language.setDoNotShowClearButton(true);
		LanguageOption optionByLocaleId = LanguageOption.getOptionByLocaleId(this.systemParameters.getLocale());
		// The stored locale picks the option, and its getIndex() is used as the preselected id
		// with its translated label as the text.
		this.language.setAnswerWithoutSectionField(optionByLocaleId.getIndex(), LanguageService.getValue(this, optionByLocaleId.getLabel()));
		
		layout.addView(this.language.createView(this, false));
	}

	private void addMaterialDesignInterfaceSearchOptions(LinearLayout layout) {
		if (featureToggle.isEnableMaterialDesignInterface()) {

			List<SimpleModel> listKeyboardType = new ArrayList<>();

			// Ids "0" and "1" match the cases in loadAnswerForKeyboardType and the integer parsed
			// in saveSettings.
			listKeyboardType.add(new SimpleModel("0", LanguageService.getStringByResources(getActivity(), R.string.alfanumeric), ""));
			listKeyboardType.add(new SimpleModel("1", LanguageService.getStringByResources(getActivity(), R.string.numeric), ""));

			this.keyboardType = new TTUniqueListNew(LanguageService.getStringByResources(getActivity(), R.string.searchKeyboardType),
					this, listKeyboardType, null, true, false);

			// Must run after keyboardType is constructed, since it writes the stored answer into
			// it.
			loadAnswerForKeyboardType();
			layout.addView(this.keyboardType.createView(this, false));

			List<SimpleModel> listAdditionalSearchOptions = new ArrayList<>();
			// Ids "0" to "5" must match the cases in loadAnswerForAdditionalSearch.
			listAdditionalSearchOptions.add(new SimpleModel("0", getResources().getString(R.string.none), ""));
			listAdditionalSearchOptions.add(new SimpleModel("1", getResources().getString(R.string.barCode), ""));
			listAdditionalSearchOptions.add(new SimpleModel("2", getResources().getString(R.string.qrCode), ""));
			listAdditionalSearchOptions.add(new SimpleModel("3", getResources().getString(R.string.dataMatrix), ""));
			listAdditionalSearchOptions.add(new SimpleModel("4", getResources().getString(R.string.nfc), ""));
			listAdditionalSearchOptions.add(new SimpleModel("5", getResources().getString(R.string.barCodeQrcodeOrDatamatrix), ""));

			this.additionalSearch = new TTUniqueListNew(LanguageService.getStringByResources(getActivity(), R.string.additionalSearchOptions),
					this, listAdditionalSearchOptions,
					null, true, false);


			loadAnswerForAdditionalSearch();
			layout.addView(this.additionalSearch.createView(this, false));
		}
	}

	/**
	 * Maps the stored keyboard type to its label: 1 gives the numeric label with answer 1. A value
	 * other than 0 or 1 keeps the raw number as the answer with an empty label.
	 */
	private void loadAnswerForKeyboardType() {
		int answer = mobileParameters.getKeyboardType();
		String description = "";
		switch (answer) {
			case 0:
				description = getResources().getString(R.string.alfanumeric);
				break;

			case 1:
				description = getResources().getString(R.string.numeric);
				break;
		}

		this.keyboardType.setAnswerWithoutSectionField(this.mobileParameters.getKeyboardType(), description);
	}

	/**
	 * Same mapping for the additional search type over 0 to 5; for example 2 shows the QR-code
	 * label. Any other stored value is kept with an empty label.
	 */
	private void loadAnswerForAdditionalSearch() {
		int answer = mobileParameters.getAdditionalSearchType();
		String description = "";
		switch (answer) {
			case 0:
				description = getResources().getString(R.string.none);
				break;

			case 1:
				description = getResources().getString(R.string.barCode);
				break;

			case 2:
				description = getResources().getString(R.string.qrCode);
				break;

			case 3:
				description = getResources().getString(R.string.dataMatrix);
				break;

			case 4:
				description = getResources().getString(R.string.nfc);
				break;

			case 5:
				description = getResources().getString(R.string.barCodeQrcodeOrDatamatrix);
				break;
	}

		this.additionalSearch.setAnswerWithoutSectionField(this.mobileParameters.getAdditionalSearchType(), description);
	}

	private View.OnClickListener logoff() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ActionLogoff(ActivitySettings.this.getActivity(), true).execute();
			}
		};
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// In the old UI the menu OK item is shown with theme-coloured text and the icon from the
		// buttons icon group; otherwise it is hidden and only the on-screen OK controls save.
		if (featureToggle.isOldUIVersion()) {
			CustomThemeService cts = new ServiceProvider(this).getService(CustomThemeService.class);
			MenuItem menuItem = menu.findItem(R.id.menu_activity_settings_ok);
			menuItem.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.ok")));
			menuItem.setIcon(cts.getDrawableIdByButtonsIconsGroup("icon_check"));
			menuItem.setVisible(true);
		} else {
			MenuItem menuItem = menu.findItem(R.id.menu_activity_settings_ok);
			menuItem.setVisible(false);
		}

		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_settings, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true, so every item counts as handled after the superclass has seen it.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.menu_activity_settings_ok) {
			saveSettings();
		}
		return true;
	}
	
	/**
	 * Menu-path overload: there is no clicked view, so null is passed.
	 */
	private void saveSettings() {
		saveSettings(null);
	}


	public void saveSettings(View v) {
		// The list is built with a preselected answer and offers only the languages, so it holds
		// "0".."2".
		LanguageOption optionLanguage = LanguageOption.getOptionByIndex(Integer.valueOf(this.language.getAnswer()));

		// The old UI has no keyboard or search lists, so only the language is saved and both other
		// values are sent as 0.
		if (featureToggle.isOldUIVersion()) {
			new ActionSaveSettings(this, optionLanguage, 0, 0).execute();
		} else {
			new ActionSaveSettings(this, optionLanguage,
					Integer.parseInt(this.keyboardType.getAnswer()),
					Integer.parseInt(getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(this.additionalSearch.getAnswer()))).execute();
		}
	}

	/**
	 * TextUtils.isEmpty covers both null and "", so either becomes "0"; any other text, such as
	 * "3", is returned unchanged.
	 */
	private String getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(String answer) {
		if (TextUtils.isEmpty(answer)) {
			answer = "0";
		}

		return answer;
	}
}
