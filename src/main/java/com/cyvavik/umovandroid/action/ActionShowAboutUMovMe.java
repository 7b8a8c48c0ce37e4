/*
 * Builds the about screen in one of two forms, chosen by showOptions. One form is a two-entry
 * option list: the about entry and a help tour. The other is a message with the installed version
 * name and an optional powered-by string. Picking the about entry in the list creates a second
 * instance with showOptions false, so the list leads on to the message. Each click passed to the
 * message's listener raises a per-instance counter: clicks seven to nine show a countdown toast,
 * and the tenth starts a password confirmation for blue-green mode. The toast wording depends on
 * whether the mode was on when the constructor ran.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.List;

public class ActionShowAboutUMovMe extends LinkedAction {


	private Login login;
	private String about;
	private boolean showOptions;
	private SettingsProperties settingsProperties;
	/**
	 * Counts clicks since this instance was built and is never reset, so only the tenth click
	 * starts the confirmation.
	 */
	private int blueGreenModeCounter;
	private boolean blueGreenModeOn;

	public ActionShowAboutUMovMe(Activity activity, Login login, boolean showOptions) {
		super(activity, false);
		this.login = login;
		this.about = LanguageService.getValue(getActivity(), "tests.about");
		this.showOptions = showOptions;
		this.settingsProperties = new SettingsPropertiesService(getActivity()).getSettingsProperties();
		this.blueGreenModeOn = new AppRuntime(getActivity()).isBlueGreenModeOn();
	}
	
	@Override
	public void doAction() {
		if (this.showOptions) {
			showInformationOptions(about);
		} else {
			showAboutInformation(about);
		}
	}


	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	private void showInformationOptions(String title) {
		List<SimpleOptionModel> list = new ArrayList<SimpleOptionModel>(2);

		SimpleOptionModel informationModel = new SimpleOptionModel();
		informationModel.setDescription(title);
		informationModel.setAction(new ActionShowAboutUMovMe(getActivity(), login, false));
		list.add(informationModel);

		SimpleOptionModel helpModel = new SimpleOptionModel();
		helpModel.setDescription(getActivity().getResources().getString(R.string.help));
		helpModel.setAction(new ActionGoToTour(getActivity(), true, login));
		list.add(helpModel);

		SimpleOptionAdapter adapter = new SimpleOptionAdapter(getActivity(), list);
		// The list is titled with the same about text used for its first entry.
		getResult().setSimpleOptionAdapter(adapter, about, true);
	}

	private void showAboutInformation(String title) {
		getResult().setMessage(title, aboutInformation(), true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prepareBlueGreenMode();
			}
		});
	}

	private String aboutInformation() {
		StringBuilder text = new StringBuilder();
		text.append(LanguageService.getValue(getActivity(), "general.version"));
		text.append(": ");
		try {
			// If the package is not found, the newline and the powered-by text are both skipped,
			// leaving only the version label and colon.
			text.append(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
			text.append("\n");
			if (!settingsProperties.isHidePoweredByUmov()) {
				int stringId = getStringIdentifier();
				// getIdentifier returns 0 when no string resource matches the key, and then no
				// powered-by text is added.
				if (stringId != 0) {
					text.append(getActivity().getResources().getString(stringId));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	private int getStringIdentifier() {
		// For example, with the custom message enabled and an apk name of MyApp, the key becomes
		// powered_by_myapp; otherwise the fixed key is used.
		String messageKey = settingsProperties.isUseCustomPoweredMessage() ? "powered_by_" + settingsProperties.getApkName().toLowerCase() : "powered_by_umovme";
		return getActivity().getResources().getIdentifier(messageKey, "string", getActivity().getPackageName());
	}
	
	/**
	 * Trata a quantidade de cliques para ativar ou desativar o modo blue green.
	 */
	private void prepareBlueGreenMode() {
		blueGreenModeCounter++;
		if (blueGreenModeCounter == 10) {
			new ActionConfirmPasswordToTurnOnBlueGreenMode(getActivity()).execute();
		} else if (blueGreenModeCounter >= 7 && blueGreenModeCounter < 10) {
			if (10 - blueGreenModeCounter == 1) {
				Toast.makeText(getActivity(), blueGreenModeOn ? "Falta 1 clique para desativar o modo BlueGreen" 
											                  : "Falta 1 clique para ativar o modo BlueGreen", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), blueGreenModeOn ? "Faltam " + String.valueOf(10 - blueGreenModeCounter) + " cliques para desativar o modo BlueGreen" 
						                                      : "Faltam " + String.valueOf(10 - blueGreenModeCounter) + " cliques para ativar o modo BlueGreen", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
