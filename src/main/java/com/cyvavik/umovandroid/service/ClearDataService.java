package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionResetApp;
import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.BackgroundSyncDataService;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequester;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableTaskSection;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.theme.CustomActivityBackground;

/**
 * Groups the cleanup routines run when data is cleared, on logoff, after an extraction error and
 * after an invalid login. Each public routine stops services and releases in-memory state first,
 * then does its own extra steps.
 */
public class ClearDataService extends Service{

	private TaskService taskService;
	private SectionService sectionService;
	private FieldHistoricalService fieldHistoricalService;
	private ActivityHistoricalService activityHistoricalService;
	private ExecutionStateService executionStateService;
	private ActivityTaskService activityTaskService;
	
	public ClearDataService(Context context) {
		super(context);
		
		this.taskService = new TaskService(getContext());
		this.sectionService = new SectionService(getContext());
		this.fieldHistoricalService = new FieldHistoricalService(getContext());
		this.activityHistoricalService = new ActivityHistoricalService(getContext());
		this.executionStateService = new ExecutionStateService(getContext());
		this.activityTaskService = new ActivityTaskService(getContext());
	}
	
	/**
	 * Media files and counters are removed before the tables, and the table wipe runs in one
	 * transaction. The finally block always ends the transaction, so an exception rolls it back
	 * instead of leaving it open.
	 */
	private void deleteData(){
		//Apagar arquivos de mídia
		new MultimediaLinksService(getContext()).deleteAllMultimediaFiles();
		new ImageService(getContext()).deleteAllImageFiles();
		new VideoService(getContext()).deleteAllVideoFiles();
		new AudioPlayerAndRecorderService(getContext()).deleteAllAudioFiles();
		SyncCounterAndVerbasService.getInstance(getContext()).clear();
		
		try {
			DataBaseManager.getInstance(getContext()).beginDatabaseTransaction();
			DataBaseManager.getInstance(getContext()).deleteTablesContentOnDataReset(true);
			DataBaseManager.getInstance(getContext()).setTransactionSuccessful();
		} finally {
			DataBaseManager.getInstance(getContext()).endDataBaseTransaction();
		}
		
	}
	
	/**
	 * Desabilita a opção "Memorizar senha" do agente corrente.
	 */
	private void disableMemorizePasswordOnAgent(){
		AgentService agentService = new AgentService(getContext());
		Agent currentAgent = agentService.getCurrentAgent();
		currentAgent.setMemorizePassword(false);
		agentService.update(currentAgent);
	}
	
	/**
	 * Verifica se a "ActivityLogin" deve ou não ser chamada.
	 * @param syncHeader - Objeto de header que é recebido na rotina de sincronização.
	 * @return Boolean - Indicando se a "ActivityLogin" deve ou não ser chamada.
	 */
	private boolean mustShowLoginScreen(SyncHeader syncHeader){
		// A missing header, or any stat other than 0, sends the user back to login.
		return syncHeader == null || syncHeader.getStat() != 0;
	}
	
	/**
	 * Libera o agente atual e o plano de fundo, limpa o tema customizado e salva a versão atual.
	 */
	private void releaseAgentRefreshBackgroundAndSaveCurrentVersion(){
		
		new AgentService(getContext()).releaseAgent();
		CustomActivityBackground.releaseInstance();
		new CustomThemeService(getContext()).setCustomTheme(null);
		new VersionService(getContext()).saveCurrentVersion();
		
	}
	
	/**
	 * Resets static execution state, such as the task search value and show-tasks mode 0, so the
	 * next session does not see the previous one.
	 */
	private void releaseMemoryInstances(){
		
		TaskExecutionManager.clearExecution();
		TaskExecutionManager.setCheckGPSOnMenuAlreadyDone(false);
		TaskExecutionManager.clearValueToFindOnTasksSearch();
		TaskExecutionManager.setModeShowTasks(0);
		new TaskService(getContext()).clearTasksToShowOnActivityTasks();
		AgentService.setAgentLogged(false);
		SystemParametersService.releaseInstanceSystemParameters();
		ExecutionStateService.releaseExecutionState();
		WebRouterManager.clear();
		EntityHideByValidationExpression.clearInstance();
		
	}
	
	private void showLoginScreen(){
		new ActionResetApp(ViewController.getCurrentActivity()).execute();
	}
	
	/**
	 * Stops push, automatic sync, GPS updates, the foreground service, geo-position requests and
	 * background sync. The background sync service is stopped with the application context, not
	 * this service's context.
	 */
	private void stopServices(){
		//Parar o serviço de push
		FenviLixService.getInstance(getContext()).stopReceivePushNotification();
		AutomaticSync.releaseInstance();
		GpsTrackingProviderFactory.getInstance(getContext()).removeUpdates();
		new UMovForegroundService().stopService(getContext());
		ActivityTaskGeoPositionRequester.cancelAllRequester();
		new BackgroundSyncDataService().stop(UMovApplication.getInstance().getApplicationContext());
	}
	
	/**
	 * For every execution state whose incomplete section is a consultation section, deletes its
	 * field historicals and then the execution state itself. States in other sections, or whose
	 * section is not found, are kept.
	 */
	public void deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation(){
		
		DataResult<ExecutionState> executionStates = this.executionStateService.retrieveAll();
		
		for (ExecutionState executionState : executionStates.getQueryResult()){
			Section currentSection = this.sectionService.retrieveById(executionState.getIncompleteItemSectionId());
						
			if (currentSection != null && currentSection.isConsultationSection()){
				
				//Deletar os FieldHistoricals 
				this.fieldHistoricalService.deleteByActivityHistorical(executionState.getIncompleteActivityHistoricalId());
				
				ActivityHistorical incompleteActivityHistorical = this.activityHistoricalService.retrieveById(executionState.getIncompleteActivityHistoricalId());
										
					// The field historicals were just deleted above, so this lookup normally finds
					// none, and the activity is then cancelled.
					if (incompleteActivityHistorical != null){
						
						//Se o activityHistorical estiver sem fieldHistoricals, a atividade é cancelada
						DataResult<FieldHistorical> fieldsHistoricalFound = this.fieldHistoricalService.retrieveByActivityHistorical(incompleteActivityHistorical.getId());
												
						if (fieldsHistoricalFound.getQueryResult().isEmpty()){
							
							ActivityTask currentActivityTask = this.activityTaskService.retrieveById(executionState.getIncompleteItemActivityId());
							Task currentTask = this.taskService.retrieveById(executionState.getIncompleteItemTaskId());					
							
							this.activityTaskService.cancelActivity(incompleteActivityHistorical, currentActivityTask, currentTask, true);
						}
					}

					//Deletar o executionState
					this.executionStateService.delete(executionState);
			}
		}
	}
	
	/**
	 * Responsavel por efetuar a limpeza de um modo que ao fechar o aplicativo, todos os lugares onde existem informacao referente ao aplicativo estejam limpos
	 * seja servico, em memoria ou no banco
	 */
	public void releaseForClearData() {
		
		// Services are stopped before files and tables are deleted, so nothing keeps writing while
		// the wipe runs.
		stopServices();
		new PicassoService(getContext()).clearImageDiskCache();
		new AppRuntime(getContext()).clearData();
		// Runs after the image disk cache and runtime data are cleared, and before the memory
		// instances are released.
		deleteData();
		releaseMemoryInstances();
		releaseAgentRefreshBackgroundAndSaveCurrentVersion();
		new ExpandableTaskSection.TaskListState(getContext()).removeTaskListState();
		MediaSyncController.getInstance(getContext()).releaseInstance();
		TraveledDistanceService.getInstance(getContext()).clearTraveledDistance();
		new UMovTroublesOnExecutionLogService(getContext()).deleteLogFile();
	}
	
	/**
	 * Responsavel por efetuar a limpeza necessaria ao logoff do usuario, mantendo os dados do banco.
	 */
	public void releaseForLogoff(){
		// Database rows are kept here. Only services, memory state and the task list state are
		// released, and the database is closed last, after everything that may still use it.
		stopServices();
		releaseMemoryInstances();
		new MobileParametersService(getContext()).updateUserLoggedOut(true);
		new ExpandableTaskSection.TaskListState(getContext()).removeTaskListState();
		MediaSyncController.getInstance(getContext()).releaseInstance();
		
		// Closing the open database.
		DataBaseManager.getInstance(getContext()).closeDataBase();
	}
	
	/**
	 * Responsavel por efetuar a limpeza apos um erro na extracao de dados e exibir uma mensagem ao usuario.
	 * @param message a mensagem que ira ser exibida no aplicativo
	 * @param syncHeader o objeto de header que é recebido na rotina de sincronização.
	 */
	public void showMessageAndBackToStartAfterExtractionError(String message, final SyncHeader syncHeader){
		stopServices();
		releaseMemoryInstances();
		// Unlike logoff, this resets the stored data and forces the next login to be online.
		new DataService(getContext()).resetData(true);
		new MobileParametersService(getContext()).forceNextLoginOnline(true);
		
		// Once the message is dismissed, the login screen is shown only when mustShowLoginScreen
		// allows it.
		MaterialDesignShowMessageService.getInstance(ViewController.getCurrentActivity()).showSimpleMessage(null, message, new Runnable() {

			@Override
			public void run() {
				if (mustShowLoginScreen(syncHeader)){
					showLoginScreen();
				}
			}
		}, false, null);
	}
	
	/**
	 * Metódo responsável por limpar os dados necessários para redirecionar o usuario para a tela de login, informando ao usuario 
	 * o motivo do logoff. 
	 */
	public void showMessageAndBackToStartAfterInvalidLoginFromInsideApplication(){
		
		stopServices();
		releaseMemoryInstances();
		// Memorize password is turned off so the invalid credentials are not reused automatically.
		disableMemorizePasswordOnAgent();
		
		//Forçando o login online do próximo login.
		new MobileParametersService(getContext()).forceNextLoginOnline(true);
		
		String message = getContext().getResources().getString(R.string.invalidLoginFromInsideApplication);
		MaterialDesignShowMessageService.getInstance(ViewController.getCurrentActivity()).showSimpleMessage(null, message, new Runnable() {

			@Override
			public void run() {
				showLoginScreen();				
			}
		}, false, null);
	}

}
