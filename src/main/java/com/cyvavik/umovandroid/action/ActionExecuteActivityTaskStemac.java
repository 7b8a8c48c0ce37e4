/*
 * Gates the start of an activity in a task on which activities, found by alternative id, have
 * already been executed, and hands control to the inherited run only when the rules pass. run
 * loads every activity task and then chooses one of three checks. Once "IniParada" is executed,
 * only "FimParada", "Fotos" or "RegDesp" may start. Starting "IniDesVolta" or "IniParada" is
 * checked against the executed activities, and any other start runs at once. Executed state is
 * read on each call for the current task of the TaskExecutionManager singleton, and a blocked
 * start only shows a message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;

import java.util.List;
import java.util.Set;

public class ActionExecuteActivityTaskStemac extends ActionExecuteActivityTask {

	public ActionExecuteActivityTaskStemac(Activity activity) {
		super(activity);
	}

	/**
	 * Reached when "IniParada" counts as executed; the list is not read, and only the alternative
	 * id of the current activity task decides.
	 */
	private void fluxoAtividadeNoveJaExecutada(List<ActivityTask> activityTasks) {
		if (isAtividadeDezSendoExecutada() || isAtividadeOnzeSendoExecutada() || isAtividadeDozeSendoExecutada()) {
			super.run();
		} else {
			showMessage("Somente é possível realizar a atividade \"Fim de Parada\" ou \"Fotos\" ou \"Registro de Despesas\"");
		}
	}

	/**
	 * Allows "IniParada" only inside an open span, where a start activity is executed and its end
	 * is not. For example, "IniTrabalho" executed with "FimTrabalho" not executed passes, while
	 * "IniDesIda" and "FimDesIda" both executed, with no other span open, shows the message.
	 */
	private void fluxoExecucaoAtividadeNove(List<ActivityTask> activityTasks) {
		if ((isAtividadeUmExecutada(activityTasks) && !isAtividadeDoisExecutada(activityTasks)) || (isAtividadeTresExecutada(activityTasks) && !isAtividadeCincoExecutada(activityTasks))
				|| (isAtividadeSeteExecutada(activityTasks) && !isAtividadeOitoExecutada(activityTasks))) {
			super.run();
		} else {
			showMessage("A atividade \"Inicio de Parada\" só pode ser executada durante o Deslocamento de Ida, Trabalho ou Deslocamento de Volta.");
		}
	}

	/**
	 * The checks are ordered. Once "FimTrabalho" is executed only "Assinaturas" matters. Otherwise
	 * "FimDesIda" must be executed and neither "IniTrabalho" nor "Atendimento" may be. The
	 * remaining case asks the user, whose answer arrives in onConfirmMessageYes or
	 * onConfirmMessageNo.
	 */
	private void fluxoExecucaoAtividadeSete(List<ActivityTask> activityTasks) {
		if (isAtividadeCincoExecutada(activityTasks)) {
			if (isAtividadeSeisExecutada(activityTasks)) {
				super.run();
			} else {
				showMessage("Não é possível executar a \"Inicio de Deslocamento Volta\" pois a atividade \"Assinaturas\" não foi executada.");
			}
		} else if (!isAtividadeDoisExecutada(activityTasks)) {
			showMessage("Antes de executar a atividade \"Inicio de Deslocamento Volta\" você deve executar pelo menos uma das seguintes atividades:\n" + "\"Fim de Deslocamento Ida\"\n"
					+ "\"Fim de Trabalho\"");
		} else if (isAtividadeTresExecutada(activityTasks)) {
			showMessage("Não é possível executar a \"Inicio de Deslocamento Volta\" pois a atividade \"Inicio de Trabalho\" já foi executada.");
		} else if (isAtividadeQuatroExecutada(activityTasks)) {
			showMessage("Não é possível executar a \"Inicio de Deslocamento Volta\" pois a atividade \"Atendimento\" já foi executada.");
		} else {
			showConfirmMessage("Atenção: A atividade \"Fim de Trabalho\" não foi executada. Confirma prosseguimento?");
		}
	}

	private boolean isAtividadeCincoExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "FimTrabalho");
	}

	private boolean isAtividadeDezSendoExecutada() {
		return isAtividadeSendoExecutada("FimParada");
	}

	private boolean isAtividadeDoisExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "FimDesIda");
	}

	private boolean isAtividadeDozeSendoExecutada() {
		return isAtividadeSendoExecutada("RegDesp");
	}

	/**
	 * Takes the first activity task with the given alternative id and reports whether its id is
	 * among the ids executed for the current task. When no task in the list has that id the result
	 * is true, so an absent activity counts as executed. Each call builds a new service and
	 * queries the executed ids again.
	 */
	private boolean isAtividadeExecutada(List<ActivityTask> activityTaskToBeExecuted, String pAlternativeId) {
		TaskActivityTaskRelationshipService activityTaskService = new TaskActivityTaskRelationshipService(getActivity());
		Set<Long> activitiesIds = activityTaskService.retrieveExecutedActivitiesIdsRelatedToTask(TaskExecutionManager.getInstance().getCurrentTask());
		for (ActivityTask activityTask : activityTaskToBeExecuted) {
			if (activityTask.getAlternativeId().equals(pAlternativeId)) {
				return activitiesIds.contains(activityTask.getId());
			}
		}
		return true;
	}

	private boolean isAtividadeNoveExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "IniParada");
	}

	private boolean isAtividadeNoveSendoExecutada() {
		return isAtividadeSendoExecutada("IniParada");
	}

	private boolean isAtividadeOitoExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "FimDesVolta");
	}

	private boolean isAtividadeOnzeSendoExecutada() {
		return isAtividadeSendoExecutada("Fotos");
	}

	private boolean isAtividadeQuatroExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "Atendimento");
	}

	private boolean isAtividadeSeisExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "Assinaturas");
	}

	/**
	 * Compares against the activity task the TaskExecutionManager singleton currently holds, which
	 * is the one being started.
	 */
	private boolean isAtividadeSendoExecutada(String activitySendoExecutadaString) {
		return TaskExecutionManager.getInstance().getCurrentActivityTask().getAlternativeId().equals(activitySendoExecutadaString);
	}

	private boolean isAtividadeSeteExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "IniDesVolta");
	}

	private boolean isAtividadeSeteSendoExecutada() {
		return isAtividadeSendoExecutada("IniDesVolta");
	}

	private boolean isAtividadeTresExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "IniTrabalho");
	}

	private boolean isAtividadeUmExecutada(List<ActivityTask> activityTaskToBeExecuted) {
		return isAtividadeExecutada(activityTaskToBeExecuted, "IniDesIda");
	}

	/**
	 * Declining the confirmation from fluxoExecucaoAtividadeSete leaves the activity unstarted.
	 */
	@Override
	public void onConfirmMessageNo() {
	}

	@Override
	public void onConfirmMessageYes() {
		// Accepting the confirmation starts the activity through the inherited run rather than
		// this override, so the checks are not repeated.
		super.run();
	}

	@Override
	public void run() {
		ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
		List<ActivityTask> activityTaskToBeExecuted = activityTaskService.retrieveAll().getQueryResult();

		// Order matters: an executed "IniParada" is checked first, so after it even a start of
		// "IniDesVolta" goes through fluxoAtividadeNoveJaExecutada.
		if (isAtividadeNoveExecutada(activityTaskToBeExecuted)) {
			fluxoAtividadeNoveJaExecutada(activityTaskToBeExecuted);
		} else if (isAtividadeSeteSendoExecutada()) {
			fluxoExecucaoAtividadeSete(activityTaskToBeExecuted);
		} else if (isAtividadeNoveSendoExecutada()) {
			fluxoExecucaoAtividadeNove(activityTaskToBeExecuted);
		} else {
			super.run();
		}
	}
}
