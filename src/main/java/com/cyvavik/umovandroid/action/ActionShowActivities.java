package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.util.ValidateUtils;
import com.cyvavik.umovandroid.view.ActivityActivitiesLR;

import java.util.List;

/**
 * Decides, per flow mode, whether to open the activities list, jump straight to the tasks of one
 * activity, or show a message.
 */
public class ActionShowActivities extends LinkedAction {

	private DataResult<ActivityTask> activitiesFromTask;
	private Activity activity;
	/**
	 * Only forward and back are handled in doAction; MODE_REFRESHING falls through the switch and
	 * leaves the result untouched.
	 */
	public static final int MODE_GOING_FORWARD = 1;
	public static final int MODE_GOING_BACK = 2;
	public static final int MODE_REFRESHING = 3;
	private int flowMode;
	private Task task;
	private ActivityTaskService activityTaskService;
	private ActivityType activityType;
	private ActivityTypeService activityTypeService;
	private SystemParameters systemParameters;
	private SystemParametersService systemParametersService;
	private LocationService locationService;
	private TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;

	
	/**
	 * Construtor de ActionShowActivities.
	 * 
	 * @param activity
	 * 				Activity
	 * @param activityType
	 * 				{@link ActivityType}
	 * @param flowMode
	 * 				Modo de execução.
	 * @param task
	 * 				{@link Task}
	 */
	public ActionShowActivities(Activity activity, ActivityType activityType, int flowMode, Task task) {
		super(activity);
		addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
		addConstraint(new DowntimeConstraint(getActivity()));
		this.activity = activity;
		this.activityTaskService = new ActivityTaskService(getActivity());
		this.task = task;		
		this.activityTypeService = new ActivityTypeService(getActivity());
		this.systemParametersService = new SystemParametersService(getActivity());
		this.systemParameters = this.systemParametersService.getSystemParameters();
		this.locationService = new LocationService(getActivity());
		this.taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getActivity());
		this.flowMode = flowMode;
		this.activityType = activityType;
		// Must run after task and activityTypeService are set; it only loads a type when none was
		// passed and the task carries a positive type id.
		loaActivityType();
	}
	
	@Override
	public void doAction() {
		// A pending first-day sync blocks only the forward flow; going back still works.
		if (systemParametersService.mustSyncOnFirstDayOperation(null) && flowMode == MODE_GOING_FORWARD) {
			getResult().setMessage(getActivity().getString(R.string.mandatorySyncMessage));
		} else {
			switch (flowMode) {
			case MODE_GOING_FORWARD:
				goForward();
				break;

			case MODE_GOING_BACK:
				goBack();
				break;
			}
		}
	}

	private boolean showAnaliticalQueryOption() {
		// With activity types shown, the per-type flag decides and a missing type means false;
		// otherwise the global system parameter decides.
		if (systemParameters.isShowActivityType()) {
			return getActivityType() != null && getActivityType().isShowAnaliticalQueryOptionInTask();
		} else {
			return systemParameters.isShowAnaliticalQueryOptionInTask();
		}
	}
	
	private boolean showMapOption() {
		if (systemParameters.isShowActivityType()) {
			return getActivityType() != null && getActivityType().isShowMapOptionInTask();
		} else {
			return systemParameters.isShowMapOptionInTask();
		}
	}
	
	private boolean showDataOption() {
		if (systemParameters.isShowActivityType()) {
			return getActivityType() != null && getActivityType().isShowHeaderDataLocationAndTask();
		} else {
			return systemParameters.isShowHeaderDataLocationAndTask();
		}
	}

	private ActivityType getActivityType() {
		if (activityType == null) {
			// Lazy fallback when no type was given or loaded: prefers the first type with any
			// header, map or analytical flag set, else the first type, else null.
			DataResult<ActivityType> result = new ActivityTypeService(getActivity()).retrieveAllActivityTypeFromTask(String.valueOf(task.getId()));
			List<ActivityType> list = result.getQueryResult();
			if (!list.isEmpty()) {
				for (ActivityType activityType : list) {
					if (activityType.isShowHeaderDataLocationAndTask() || activityType.isShowMapOptionInTask() || activityType.isShowAnaliticalQueryOptionInTask()) {
						return activityType;
					}
				}
				return list.get(0);
			}
		} 
		return activityType;
	}

	/**
	 * Verifica se é necessário abrir a tela de atividades ou não.
	 * 
	 *  -Se não tiver atividades associadas a tarefa, mostra uma mensagem.
	 *  -Se tiver apenas uma atividade, direciona para a tela de tarefas associadas a atividade.
	 *  -Se tiver 2 ou mais atividades, verificar se tem alguma automatica entre elas. 
	 *   Se já existirem duas automaticas, vai mostrar a tela de atividades. Se existir apenas uma, vai direcionar para a tela de tarefas associadas a atividade.
	 *  -Se tiver 2 ou mais atividades e nenhuma delas for automatica, vai mostrar a tela de atividades.
	 */
	private void goForward() {
		// Relationships are counted before filtering, so a task whose activities are all removed
		// by validation gets a different message than one with none at all.
		List<TaskActivityTaskRelationship> tasks = taskActivityTaskRelationshipService.retrieveByTaskId(task.getId()).getQueryResult();

		if (tasks.isEmpty()) {
			getResult().setMessage(getActivity().getString(R.string.noActivitiesOnTask));
		} else {
			setActivityTypeOnTask();
			this.activitiesFromTask = activityTaskService.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance());

			if (this.activitiesFromTask.getQueryResult().isEmpty()) {
				getResult().setMessage(getActivity().getString(R.string.noActivitiesAfterValidationExpressions));
			}else{
				// Any accelerated activity takes priority over the single-activity shortcut.
				if (this.getAutomaticActivity() != null) {
					executeAutomaticActivityTask(this.getAutomaticActivity());
				} else {
					// Uses the unfiltered relationship count, but opens the first activity left
					// after validation.
					if (tasks.size() == 1) {
						getResult().setNextAction(new ActionSelectTasksFromSelectedActivityTask(activity, this.task, this.activitiesFromTask.getQueryResult().get(0)));
					} else {
						showActivitiesScreen(false);
					}		
				}			
			}
		}
	}
	
	/**
	 * Seta o id da activity type na task.
	 */
	private void setActivityTypeOnTask() {
		if (activityType != null) {
			task.setActivityTypeId(activityType.getId());
		}
	}

	private void loaActivityType() {
		if (activityType == null) {
			// Ids of 0 or below are treated as no type assigned.
			if (this.task.getActivityTypeId() > 0) {
				activityType = this.activityTypeService.retrieveById(task.getActivityTypeId());
			}
		}
	}
	
	/**
	 * Direciona para a tela de tarefas ou para a tela de atividades ao voltar.
	 */
	private void goBack() {
		// Se a atividade for um menu lateral, vai direto para a tela de tarefas.
		if (activityType != null && activityType.isStructuralFunctionMenuLateral()) {
			getResult().setNextAction(new ActionShowTasks(getActivity()));
		} else {
			this.activitiesFromTask = activityTaskService.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance());
			// Exactly one activity means the list screen would be skipped on the way forward, so
			// going back returns to the tasks screen instead.
			if (this.activitiesFromTask.getQueryResult().size() == 1) {
				getResult().setNextAction(new ActionShowTasks(getActivity()));
			} else {
				showActivitiesScreen(false);
			}
		}
	}
	
	/**
	 * Verifica se possui alguma atividade automatica na lista de atividades
	 * 
	 * 
	 * @return ActivityTask
	 */
	private ActivityTask getAutomaticActivity() {
		List<ActivityTask> list = this.activitiesFromTask.getQueryResult();
		for (ActivityTask activityTask : list) {
			if (activityTask.isAccelerated()) {
				return activityTask;
			}
		}
		return null;	
	}
	
	/**
	 * Retorna true se possuir mais de uma atividade automatica.
	 * 
	 * @return boolean
	 */
	private boolean hasMoreThanOneAutomaticActivity() {
		int contador = 0;
		List<ActivityTask> list = this.activitiesFromTask.getQueryResult();
		for (ActivityTask activityTask : list) {
			if (activityTask.isAccelerated()) {
				contador++;
			}
		}
		// Two or more accelerated activities cannot all run automatically, so the list screen is
		// shown and flagged instead.
		return contador >= 2;	
	}
	
	public void executeAutomaticActivityTask(ActivityTask automaticActivity) {
		if (hasMoreThanOneAutomaticActivity()) {
			this.showActivitiesScreen(true);
		} else {
			getResult().setNextAction(new ActionSelectTasksFromSelectedActivityTask(getActivity(), this.task, automaticActivity));
		}
	}
	
	/**
	 * Clears activities above the target screen so returning to it does not stack duplicates.
	 */
	public void showActivitiesScreen(boolean activitiesHasTwoAutomaticActivity) {
		DataResult<ActivityType> activityTypeList = activityTypeService.retrieveAllActivityTypeFromTask(String.valueOf(this.task.getId()));
		Intent intent = new Intent(activity, ActivityActivitiesLR.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesList", this.activitiesFromTask);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesTaskSelected", this.task);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesActivityTypeList", activityTypeList);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.showDataLocation", showDataOption());
		// The map option also needs the task location to have coordinates or a street and city.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.showMapLocation", showMapOption() && this.hasGeocoordinateInLocation());
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.showAnaliticalQuery", showAnaliticalQueryOption());
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesHasTwoAutomaticActivity", activitiesHasTwoAutomaticActivity);
		getResult().setIntent(intent);
	}
	

	/**
	 * Verifica se a localização da task possui geocoordenadas ou rua e cidade
	 * @return boolean determinando se possui geocoordenadas
	 */
	private boolean hasGeocoordinateInLocation() {
		return locationService.hasGeoCoordinates(task) || ValidateUtils.instance.checkLocationIfHasStreetAndCity(this.task.getLocation());
	}
	
	@Override
	public void saveStateForRestore() {
		
	}
	
	@Override
	public void undoAction() {
		
	}

}
