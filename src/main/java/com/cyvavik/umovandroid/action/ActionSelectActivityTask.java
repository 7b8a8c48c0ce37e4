package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterStartActivity;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Set;

/**
 * Action especifica para selecionar uma Atividade sendo executada na tarefa
 * selecionada.
 * 
 */
public class ActionSelectActivityTask extends ActionBehavior implements EcaFlowBehavior {

	private ActivityTask activityTask;
	private ActivityTask backupOfCurrentActivityTask;
	private FeatureToggle featureToggle;
	private ActivityTypeService activityTypeService;

	/*
	 * Construtor default
	 */
	public ActionSelectActivityTask(Activity activity,
			ActivityTask activityTask) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));

		this.activityTask = activityTask;
		// Feature toggles are read once at construction; run() uses this snapshot.
		this.featureToggle = new FeatureToggleService().getFeatureToggle();
		this.activityTypeService = new ActivityTypeService(getContext());
	}
	
	/**
	 * Atividades aceleradas não são disponíveis para a interface nova.
	 */
	private void disableActivityAcceleratedInMaterialDesignInterface() {
		// Must run first in run(), because later steps, such as the accelerated rollback, read the
		// accelerated flag.
		if( featureToggle.isEnableMaterialDesignInterface() ){
			activityTask.setAccelerated( false );
		}
	}
	
	/**
	 * reseta as variaveis de jornada de trabalho se estiver ativo e
	 * a data for diferente do dia atual
	 * 
	 *  */
	private void resetTimeWorkVariables(){
		
		if(featureToggle.isEnableWorkingJourney()){
			
			if(activityTask.isTimeWorkIntervalsJourneyControl()){
			
				DateFormatter formatter=new DateFormatter();
				AppRuntime appRuntime=new AppRuntime(getContext());
				// Both dates are compared as ISO date strings; when nothing is stored, the agent's
				// last situation date is used instead.
				String currentDate= formatter.parseTodayAsISOFormat();
				String timeWorkDate=appRuntime.getTimeWorkDate();
				
			if(TextUtils.isEmpty(timeWorkDate)){
				try {
					timeWorkDate=formatter.parseDateToOnlyDateISOFormat(formatter.convertStringDBFormatToDate(
							new AgentService(getContext()).getCurrentAgent().getLastDateSituation(), true, false));
				} catch (Exception e) {
					// If the fallback date fails, timeWorkDate stays empty, does not equal today,
					// and the variables are reset.
					e.printStackTrace();
				}
				
			}	
			if(!currentDate.equals(timeWorkDate)){
				appRuntime.resetTimeWorkVariables();
			}
			}
		}
	}

	/**
	 * Verifica se a atividade que esta sendo acelerada e uma atividade que
	 * tranforma a tarefa desde que nao tenha outras atividades suspensas.
	 * 
	 * @param actityTask atividade selecionada
	 * @param task tarefa atual
	 * @return true se a atividade pode ser executada
	 */
	private boolean validateActivityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask(
			ActivityTask actityTask, Task task) {
		// Se a atividade nao e tranformadora a validacao e true.
		if (actityTask.getExecutionType() != 1) {
			// Execution type 1 is the task-transforming kind; other types skip the
			// suspended-activity check.
			return true;
		}
		// Ao contrario, verifica se nao existe atividades suspensas e retorna a
		// validacao.
		SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(
				getActivity());

		Set<Long> activitiesTaskIdsSuspended = suspendedActivityAndTaskService
				.retrieveActivitiesTaskIdsByTask(task);
		if (!activitiesTaskIdsSuspended.isEmpty()) {
			// Allowed only when the single suspended activity is this one, e.g. suspended {7} with
			// id 7 passes, {7, 9} fails.
			return (activitiesTaskIdsSuspended.size() == 1 && activitiesTaskIdsSuspended
					.contains(actityTask.getId()));
		}
		return true;
	}

	/**
	 * Chama rollback para mostrar mensagem no dialog.
	 * @param errorMessage error message
	 */
	protected void acceleratedActivityRollBack(String errorMessage) {
		rollBack(errorMessage,null);
	}

	@Override
	public void doActionFlow(Result ecaResult, boolean isLastExecution) {
		flow();
	}

	@Override
	public void doBackupOfPreviousState() {
		// Saves the current activity task so doRollback can restore it when the ECA flow fails.
		backupOfCurrentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
	}

	@Override
	public void doRollback() {
		// Without a saved backup the current activity task is left as it is.
		if(backupOfCurrentActivityTask != null) {
			TaskExecutionManager.getInstance().setCurrentActivityTask(backupOfCurrentActivityTask);
		}
	}

	protected void flow() {
		runAndCheckResult(new Runnable() {
			@Override public void run() {
				AgentService agentService = new AgentService(getActivity());
				// The execution action is chosen by environment; both are run as proxies inside
				// runAndCheckResult.
				if (agentService.isStemacEnvironment()) {
					executeProxyAction(new ActionExecuteActivityTaskStemac(getActivity()));
				} else {
					executeProxyAction(new ActionExecuteActivityTask(getActivity()));
				}
			}
		});
	}

	/**
	 * Contexto usado pela action.
	 * 
	 * @return The Activity responsible for the action.
	 */
	public Context getContext() {
		return getActivity();
	}

	/**
	 * Mostra a mensagem ao usuario e desfaz a action.
	 * @param message mensagem para o usuario.
	 * @param validationResult resultado da validacao, pode ser nulo
	 */
	private void rollBack(String message, ValidationResult validationResult) {
		// Only callback results add the SMS download action after the message.
		if (validationResult != null && validationResult.isCallback()) {
			this.showMessage(message, new ActionDownloadSendSMSService(getActivity()));
		} else {
			this.showMessage(message);
		}
		this.rollbackAction();
	}

	@Override
	public void run() {
		disableActivityAcceleratedInMaterialDesignInterface();
		//Obtendo a tarefa selecionada pelo usuario
		Task task = TaskExecutionManager.getInstance().getCurrentTask();
		//Verificando se a atividade pode ser executada.
		ActivityTaskService activityTaskService = new ActivityTaskService(
				getActivity());
		
	
		// Work-journey variables are reset before validation, so they are reset even if the
		// activity is later refused.
		resetTimeWorkVariables();
		
		ValidationResult validationResult = activityTaskService
				.canExecuteActivity(activityTask, task, getActivity());
		
		//verificando se a validacao deu um praserror (erro).
		if (validationResult.getStatus()) {
		//Verificando se possui alguma atividade suspensa e esta sendo acelerada
			if (validateActivityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask(activityTask,task)) {

				// Obtendo o tipo da atividade de tranbalho e guardando na sessao
				TaskExecutionManager.getInstance().setCurrentActivityType(
						activityTypeService.retrieveById(activityTask
								.getActivityTypeId()));
				// Guardando a atividade selecionada pelo usuario
				TaskExecutionManager.getInstance().setCurrentActivityTask(
						activityTask);
				// Executar ECA de pegar pois pode existir algum ECA que deve ser
				// executado

				EcaManager ecaManager = new EcaManager(getActivity());
				ecaManager.run(new EcaPlatformEventAfterStartActivity(this),
						getActivity());
			} else {
				//Mensgem informando sobre uma atividade transformadora e existem outras atividades suspensasa
				String message = getActivity()
						.getResources()
						.getString(
								R.string.activityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask);
				rollBack(message,validationResult);
			}
		} else {
			// Accelerated activities always get the plain message, with no SMS callback.
			if (activityTask.isAccelerated()) {
				acceleratedActivityRollBack(validationResult.getMessage());
			} else {
				//mostro a mesagem o mapaPrasError
				rollBack(validationResult.getMessage(),validationResult);
			}

			
		}
	}

	@Override
	public ActionBehavior getAction() {
		return this;
	}

}
