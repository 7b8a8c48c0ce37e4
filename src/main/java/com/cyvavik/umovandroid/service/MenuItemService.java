/*
 * Builds the ordered list of side-menu entries shown to the user, where list order is display
 * order. The constructor fetches the system parameters, settings properties and feature toggle
 * once, and the add methods read these objects to decide what to append. getMenuItems fills one
 * new list in three stages: side-menu activity tasks, then activity-type entries, then the fixed
 * entries from addStaticMenus. Each add method appends nothing, one item, or a run of items, and
 * entries are either actions, header rows or divider rows.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivityMenuMessages;
import com.cyvavik.umovandroid.action.ActionActivityMenuQueries;
import com.cyvavik.umovandroid.action.ActionActivityTasksAddNewTask;
import com.cyvavik.umovandroid.action.ActionButtonTasksOrActivityType;
import com.cyvavik.umovandroid.action.ActionCreationNewLocationByActivityTemplateOrNormalFlow;
import com.cyvavik.umovandroid.action.ActionExecuteSideMenuActivityTask;
import com.cyvavik.umovandroid.action.ActionGoToTour;
import com.cyvavik.umovandroid.action.ActionLoadDashboards;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionSelectActivityTypeForRouting;
import com.cyvavik.umovandroid.action.ActionShowAplicationStatus;
import com.cyvavik.umovandroid.action.ActionShowCompletedHistoricals;
import com.cyvavik.umovandroid.action.ActionShowManagementPanel;
import com.cyvavik.umovandroid.action.ActionShowSettings;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.action.ActionStemac;
import com.cyvavik.umovandroid.action.ActionSyncGuide;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.ArrayList;
import java.util.List;

public class MenuItemService {

	/**
	 * Passed to every service, action and LanguageService lookup the class creates, so each menu
	 * action runs against this activity.
	 */
	private Activity activity;
	private ActivityTypeService activityTypeService;
	private LoginService loginService;
	private AgentService agentService;
	private ActivityTaskService activityTaskService;
	private FeatureToggle featureToggle;
	private SettingsProperties settingsProperties;
	private SystemParametersService systemParametersService;
	private SystemParameters systemParameters; //Parametros do sistema

	/**
	 * The system parameters service is created before its getSystemParameters call, because
	 * systemParameters is read from it on the next line. The webRouter check later goes back to
	 * this same service rather than to the fetched parameters.
	 */
	public MenuItemService(Activity activity) {
		super();
		this.activity = activity;
		this.systemParametersService = new SystemParametersService(this.activity);
		this.systemParameters = systemParametersService.getSystemParameters();
		this.activityTypeService = new ActivityTypeService(this.activity);
		this.agentService = new AgentService(this.activity);
		this.activityTaskService = new ActivityTaskService(this.activity);
		SettingsPropertiesService service = new SettingsPropertiesService(activity);
		settingsProperties = service.getSettingsProperties();
		featureToggle = new FeatureToggleService().getFeatureToggle();
		this.loginService = new LoginService(activity);
	}

	/**
	 * Runs only when activity types are shown and the old UI is active, and adds nothing at all
	 * for an empty type list, not even the header. For three types it appends five items: a titled
	 * header, one entry per type carrying its ActivityType, and a closing untitled header.
	 */
	private void addActivityTypeMenuItems(List<MenuItem> listMenuItems) {
		if (systemParameters.isShowActivityType() && featureToggle.isOldUIVersion()) {
			List<ActivityType> activitiesTypesList = activityTypeService.getActivitiesTypes();
			if (activitiesTypesList.size() > 0) {
				MenuItem actTypeHeaderItem = new MenuItem();

				actTypeHeaderItem.setDescription(LanguageService.getValue(activity, "general.activitiesType"));
				actTypeHeaderItem.setMenuHeader(true);
				listMenuItems.add(actTypeHeaderItem);

				for (ActivityType activityType : activitiesTypesList) {
					MenuItem activityTypeItem = new MenuItem();
					activityTypeItem.setIcon(BitmapStaticIcons.menuTasksGrayIcon);
					activityTypeItem.setDescription(activityType.getDescription());
					activityTypeItem.setAction(new ActionButtonTasksOrActivityType(activity, activityType));
					activityTypeItem.setActivityType(activityType);
					listMenuItems.add(activityTypeItem);
				}
				// The closing separator is a header row with no description, not an addDivider
				// row.
				MenuItem actTypeDividerItem = new MenuItem();
				actTypeDividerItem.setMenuHeader(true);
				listMenuItems.add(actTypeDividerItem);
			}
		}
	}

	/**
	 * A divider row has no icon, description or action, only the divider flag.
	 */
	private void addDivider(List<MenuItem> listMenuItems) {
		MenuItem menuItem = new MenuItem();
		menuItem.setDivider(true);
		listMenuItems.add(menuItem);
	}

	private void addMenuAppStatus(List<MenuItem> listMenuItems) {
		if (!featureToggle.isHideAppStatusMenu()) {
			MenuItem menuAppStatus = new MenuItem();
			menuAppStatus.setIcon(BitmapStaticIcons.appStatusIcon);
			menuAppStatus.setDescription(LanguageService.getStringByResources(activity, R.string.applicationStatus));
			menuAppStatus.setAction(new ActionShowAplicationStatus(activity));
			listMenuItems.add(menuAppStatus);
		}
	}

	/**
	 * Unlike the other entries, the label is a fixed literal rather than a LanguageService lookup.
	 */
	private void addMenuAppsForStemacEnvironment(List<MenuItem> listMenuItems) {
		//Adiciona Menu de Aplicativos do ambiente
		if (agentService.isStemacEnvironment()) {
			MenuItem applicationsItem = new MenuItem();
			applicationsItem.setIcon(BitmapStaticIcons.menuTasksGrayIcon);
			applicationsItem.setDescription("Aplicativos");
			applicationsItem.setAction(new ActionStemac(activity, 2));
			listMenuItems.add(applicationsItem);
		}
	}

	private void addMenuDashboards(List<MenuItem> listMenuItems) {
		if (systemParameters.isShowDashboards()) {
			MenuItem dashboardsItem = new MenuItem();
			dashboardsItem.setIcon(BitmapStaticIcons.menuQueriesLrIcon);
			dashboardsItem.setDescription(LanguageService.getValue(activity, "menu.dashboards"));
			dashboardsItem.setAction(new ActionLoadDashboards(activity));
			listMenuItems.add(dashboardsItem);
		}
	}

	/**
	 * Both conditions must hold: logoff is not relocated to the settings menu and a login screen
	 * exists. The action is created with true.
	 */
	private void addMenuLogoff(List<MenuItem> listMenuItems) {
		//Não exibi o botão de logoff do menu caso a propriedade esteja habilitada.
		boolean submenuCanBeShown = !featureToggle.isShowLogoffButtonInSettingsMenu();
		if (submenuCanBeShown && loginService.isLoginScreenAvailable()) {
			MenuItem logoffItem = new MenuItem();
			logoffItem.setIcon(BitmapStaticIcons.menuExitLrIcon);
			logoffItem.setDescription(LanguageService.getValue(activity, "general.exit"));
			logoffItem.setAction(new ActionLogoff(activity, true));
			listMenuItems.add(logoffItem);
		}
	}

	private void addMenuManagementPanel(List<MenuItem> listMenuItems) {
		if (featureToggle.isEnableManagementPanel()) {
			MenuItem managementPanelItem = new MenuItem();
			managementPanelItem.setIcon(BitmapStaticIcons.menuQueriesLrIcon);
			managementPanelItem.setDescription(LanguageService.getStringByResources(activity, R.string.managementPanel));
			managementPanelItem.setAction(new ActionShowManagementPanel(activity));
			listMenuItems.add(managementPanelItem);
		}
	}

	/**
	 * The item is flagged so the menu shows the count of pending messages beside it.
	 */
	private void addMenuMessages(List<MenuItem> listMenuItems) {
		if (featureToggle.isEnableMessaging()) {
			MenuItem messagesItem = new MenuItem();
			messagesItem.setIcon(BitmapStaticIcons.menuMessagesIcon);
			messagesItem.setDescription(LanguageService.getValue(activity, "general.messages"));
			messagesItem.setAction(new ActionActivityMenuMessages(activity));
			messagesItem.setShowCountMessagesPending(true);
			listMenuItems.add(messagesItem);
		}
	}

	private void addMenuNewLocation(List<MenuItem> listMenuItems) {
		if (systemParameters.canCreateLocation()) {
			MenuItem newLocationItem = new MenuItem();
			newLocationItem.setIcon(BitmapStaticIcons.menuNewLocationLrIcon);
			newLocationItem.setDescription(LanguageService.getValue(activity, "listTasks.action.createNewLocal"));
			newLocationItem.setAction(new ActionCreationNewLocationByActivityTemplateOrNormalFlow(activity, true));
			listMenuItems.add(newLocationItem);
		}
	}

	/**
	 * Either the system parameter or the agent-based feature toggle is enough to show this entry.
	 */
	private void addMenuNewTask(List<MenuItem> listMenuItems) {
		if (systemParameters.canCreateTask() || featureToggle.isEnableTaskCreationAccordingToTheAgent()) {
			MenuItem newTaskItem = new MenuItem();
			newTaskItem.setIcon(BitmapStaticIcons.menuNewTaskLrIcon);
			newTaskItem.setDescription(LanguageService.getValue(activity, "listTasks.action.includeTask"));
			newTaskItem.setAction(new ActionActivityTasksAddNewTask(activity));
			listMenuItems.add(newTaskItem);
		}
	}

	/**
	 * The historicals service is only created, and its record count only read, when the parameter
	 * is on. A count of zero hides the entry.
	 */
	private void addMenuPendingHistoricalsToSend(List<MenuItem> listMenuItems) {
		if (systemParameters.isShowPendingHistoricalsToDelete()) {
			ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
			if (activityHistoricalReadyToBeSentService.getRecordsCount() > 0) {
				MenuItem historicalsToSend = new MenuItem();
				historicalsToSend.setIcon(BitmapStaticIcons.menuTasksGrayIcon);
				historicalsToSend.setDescription(LanguageService.getValue(activity, "menu.pendingHistoricalsToSend"));
				historicalsToSend.setAction(new ActionShowCompletedHistoricals(activity));
				listMenuItems.add(historicalsToSend);
			}
		}
	}

	private void addMenuQueries(List<MenuItem> listMenuItems) {
		if (systemParameters.isShowQueriesButton()) {
			MenuItem queriesItem = new MenuItem();
			queriesItem.setIcon(BitmapStaticIcons.menuQueriesLrIcon);
			queriesItem.setDescription(LanguageService.getValue(activity, "menu.queries"));
			queriesItem.setAction(new ActionActivityMenuQueries(activity));
			listMenuItems.add(queriesItem);
		}
	}

	private void addMenuRoutes(List<MenuItem> listMenuItems) {
		if (systemParameters.mustShowRoutesButton()) {
			MenuItem routesItem = new MenuItem();
			routesItem.setIcon(BitmapStaticIcons.menuRoutesLrIcon);
			routesItem.setDescription(LanguageService.getValue(activity, "menu.guide"));
			routesItem.setAction(new ActionSyncGuide(activity, true));
			listMenuItems.add(routesItem);
		}
	}

	private void addMenuSettings(List<MenuItem> listMenuItems) {
		if (!featureToggle.isHideSettingsMenu()) {
			MenuItem settingsItem = new MenuItem();
			settingsItem.setIcon(BitmapStaticIcons.menuSettingsLrIcon);
			settingsItem.setDescription(LanguageService.getStringByResources(activity, R.string.settings));
			settingsItem.setAction(new ActionShowSettings(activity));
			listMenuItems.add(settingsItem);
		}
	}

	/**
	 * Flagged so the menu shows how many historicals wait for sync. Shown only in the old UI, like
	 * the tasks entry.
	 */
	private void addMenuSyncForOldUIVersion(List<MenuItem> listMenuItems) {
		if (featureToggle.isOldUIVersion()) {
			MenuItem synchronizeItem = new MenuItem();
			synchronizeItem.setIcon(BitmapStaticIcons.menuSyncGrayIcon);
			synchronizeItem.setDescription(LanguageService.getValue(activity, "general.synchronize"));
			synchronizeItem.setAction(new ActionManualSync(activity, false));
			synchronizeItem.setShowCountHistoricalsPendingSync(true);
			listMenuItems.add(synchronizeItem);
		}
	}

	private void addMenuTasksForOldUIVersion(List<MenuItem> listMenuItems) {
		if (featureToggle.isOldUIVersion()) {
			MenuItem taskItem = new MenuItem();
			taskItem.setIcon(BitmapStaticIcons.menuTasksGrayIcon);
			taskItem.setDescription(LanguageService.getValue(activity, "menu.tasks"));
			taskItem.setAction(new ActionShowTasks(activity, true));
			listMenuItems.add(taskItem);
		}
	}

	/**
	 * Needs the tour enabled and the help option not disabled for it. The login object is built
	 * with two null arguments and handed to the tour action.
	 */
	private void addMenuTour(List<MenuItem> listMenuItems) {
		boolean canShowTourItemOnMenu = !settingsProperties.isDisableHelpOptionWhenTourEnabled();
		if (settingsProperties.isTourEnabled() && canShowTourItemOnMenu) {
			MenuItem tourItem = new MenuItem();
			tourItem.setIcon(BitmapStaticIcons.helpIcon);
			tourItem.setDescription(LanguageService.getStringByResources(activity, R.string.help));
			Login login = loginService.createLogin(null, null);
			tourItem.setAction(new ActionGoToTour(activity, true, login));
			listMenuItems.add(tourItem);
		}
	}

	/**
	 * Visibility comes from a live call on the service, while the action depends on the fetched
	 * parameters. With activity types shown, the user first picks a type for routing. Otherwise
	 * the web router opens directly with a null argument.
	 */
	private void addMenuWebRouter(List<MenuItem> listMenuItems) {
		if (systemParametersService.mustShowWebRouter()) {
			MenuItem webRouterItem = new MenuItem();
			webRouterItem.setIcon(BitmapStaticIcons.menuRoutesLrIcon);
			webRouterItem.setDescription(LanguageService.getValue(activity, "general.router"));
			boolean hasActivityType = systemParameters.isShowActivityType();
			webRouterItem
					.setAction(hasActivityType ? new ActionSelectActivityTypeForRouting(activity) : new ActionShowWebRouter(activity, null));
			listMenuItems.add(webRouterItem);
		}
	}

	/**
	 * Appends one entry per task, each carrying its ActivityTask. A divider follows only when at
	 * least one task exists, so an empty list adds nothing.
	 */
	private void addSideMenuActivityTasks(List<MenuItem> listMenuItems) {
		List<ActivityTask> activitiesTasks = activityTaskService.retrieveSideMenuActivitiesTasks();
		if (activitiesTasks.size() > 0) {
			for (ActivityTask task : activitiesTasks) {
				MenuItem menuItemActivityTask = new MenuItem();
				menuItemActivityTask.setIcon(BitmapStaticIcons.menuTasksGrayIcon);
				menuItemActivityTask.setDescription(task.getDescription());
				menuItemActivityTask.setAction(new ActionExecuteSideMenuActivityTask(activity, task));
				menuItemActivityTask.setActivityTask(task);
				listMenuItems.add(menuItemActivityTask);
			}
			addDivider(listMenuItems);
		}
	}

	/**
	 * Call order here is the menu order. Each divider call sits between groups, so moving an add
	 * call changes which divider separates it.
	 */
	private void addStaticMenus(List<MenuItem> listMenuItems) {

		// Adiciona menu Tarefas
		addMenuTasksForOldUIVersion(listMenuItems);

		// Adiciona Menu de Aplicativos do ambiente
		addMenuAppsForStemacEnvironment(listMenuItems);

		// Adiciona Menu Mensagens
		addMenuMessages(listMenuItems);
		
		// Adiciona Menu do Router
		addMenuWebRouter(listMenuItems);

		// Adiciona Menu Rotas
		addMenuRoutes(listMenuItems);

		// Adiciona Menu Consultas para Get
		addMenuQueries(listMenuItems);

		// Adiciona Menu Painel Gerencial
		addMenuManagementPanel(listMenuItems);

		// Adiciona Menu Dashboards
		addMenuDashboards(listMenuItems);

		// Adiciona Menu Novo local
		addMenuNewLocation(listMenuItems);

		// Adiciona Menu Nova tarefa
		addMenuNewTask(listMenuItems);

		// Adiciona Menu Historicos Finalizados
		addMenuPendingHistoricalsToSend(listMenuItems);

		// Adiciona Menu Sincronizar
		addMenuSyncForOldUIVersion(listMenuItems);

		// Only the settings and app status flags are checked. When both are hidden, the tour item,
		// if shown, follows the preceding group without this divider.
		if (!featureToggle.isHideSettingsMenu() || !featureToggle.isHideAppStatusMenu()) {
			// Adiciona divisor de Consultas para Status do Aplicativo
			addDivider(listMenuItems);
		}

		//Adiciona o item para o tour
		addMenuTour(listMenuItems);
		
		// Adiciona menu Configuracoes
		addMenuSettings(listMenuItems);

		// Adiciona menu Status Aplicativo
		addMenuAppStatus(listMenuItems);

		// Adiciona divisor de Status do Aplicativo para Sair
		addDivider(listMenuItems);

		// Adiciona Menu Logoff
		addMenuLogoff(listMenuItems);
		
		// Uses the same flag as addMenuLogoff but not the login screen check, so this divider can
		// follow the earlier divider when no logoff item was added.
		if (!featureToggle.isShowLogoffButtonInSettingsMenu()) {
			addDivider(listMenuItems);
		}
	}

	/**
	 * Builds the items of the side menu.
	 */
	public List<MenuItem> getMenuItems() {
		// A new list is built on every call, so callers get fresh items and actions each time.
		List<MenuItem> listMenuItems = new ArrayList<MenuItem>();
		// Adiciona os menus de tarefa para execucao imediata
		addSideMenuActivityTasks(listMenuItems);
		// Adiciona os menus de tipo de atividade
		addActivityTypeMenuItems(listMenuItems);
		// Adiciona os menus padrao
		addStaticMenus(listMenuItems);

		return listMenuItems;
	}
}
