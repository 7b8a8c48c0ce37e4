package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;

/**
 * Class responsible for operations on app data.
 *
 */
public class DataService extends Service {

	public DataService(Context context) {
		super(context);
	}

	/**
	 * move historicals from old completed structure to "ready to be sent
	 * structure", when there are completed historicals.
	 */
	private void moveHistoricalsFromOldCompletedStructureToReadyToBeSentStructure(){
		// The move runs only when completed historicals exist, so an empty old structure costs no
		// work.
		if(new ActivityHistoricalService(getContext()).thereAreCompletedHistoricals()){
			new ActivityHistoricalReadyToBeSentService(getContext()).moveHistoricalsFromOldCompletedStructureToReadyToBeSentStructure();
		}
	}
	
	/**
	 * Reset verbas.
	 * @param forcePersonReuploadAfterDataReset 
	 */
	private void resetVerbas(boolean forcePersonReuploadAfterDataReset){
		// -2 marks a reset that also forces the person data to be uploaded again; -1 marks a plain
		// reset. Both values are what isResetedVerbas() checks for.
		long newVerbas = forcePersonReuploadAfterDataReset ? -2L : -1L;
		SyncCounterAndVerbasService.getInstance(getContext()).setVerbas(newVerbas);
	}
	
	/**
	 * save image files and update records with 'file name with path' from
	 * 'old media historical structure'.
	 */
	private void saveImageFilesAndUpdateRecordsWithFileNameWithPathFromOldMediaHistoricalStructure(boolean saveImageFilesAndUpdateRecordsWithFileNameWithPathFromOldMediaHistoricalStructure){
		// The caller decides whether the old media structure is converted; verifyVersionChange
		// passes true only when the stored version is below 526.
		if(saveImageFilesAndUpdateRecordsWithFileNameWithPathFromOldMediaHistoricalStructure){
			new MediaHistoricalService(getContext()).saveImageFilesAndUpdateRecordsWithFileNameWithPathFromOldMediaHistoricalStructure();
		}
	}
	
	public void checkDataIntegrityAfterSync(){
		//check activity historical integrity
		getServiceProvider().getService(ActivityHistoricalService.class).checkHistoricalsIntegrity();
		//check suspended activities integrity
		getServiceProvider().getService(SuspendedActivityAndTaskService.class).checkSuspendedActivityIntegrity();
	}
	
	/**
	 * @return return true case data reset was done.
	 */
	public boolean isResetedVerbas(){
		long verbas = SyncCounterAndVerbasService.getInstance(getContext()).getVerbas();
		// Both reset markers count, so this is true after resetData(true) and after
		// resetData(false).
		return (verbas == -1L || verbas == -2L);
	}
	
	/**
	 * @return true case the login can be done only being online.
	 */
	public boolean mustLoginBeOnlineOnly(){
		// Only -1 forces online login. After a reset with forced person reupload (-2), offline
		// login is still allowed unless the login is empty.
		boolean verbasIsReseted = SyncCounterAndVerbasService.getInstance(getContext()).getVerbas() == -1L;
		boolean loginIsEmpty = TextUtils.isEmpty(new AgentService(getContext()).getCurrentAgent().getLogin());
		//can be online only case verbas is reseted or login (name) is empty
		boolean mustLoginBeOnlineOnly = (verbasIsReseted || loginIsEmpty);
		
		return mustLoginBeOnlineOnly;
	}
	
	/**
	 * verify if user must see message suggesting the same to send pending sending data during login.
	 * @return boolean "ok equals true" to open message, and string message when "ok equals true" (there is a message suggesting 
	 * to send the data), and "ok equals false" when "ok equals false" there is nothing returned as DataResult, just blank.
	 */
	public DataResult<Void> mustShowSuggestionToSyncOnLogin(){
		
		DataResult<Void> dataResult = this.verifyPendingSendingData();
		
		// The result is inverted: ok from verifyPendingSendingData means nothing is pending, so no
		// suggestion is shown.
		if(dataResult.isOk()){
			return new DataResult<>(false, "", null);
		}else{
			StringBuilder msg = new StringBuilder();
			// The localized question comes first, then one line per pending kind from
			// verifyPendingSendingData.
			msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.wantToSend"));
			msg.append("\n");
			msg.append(dataResult.getMessage());
			return new DataResult<>(true, msg.toString(), null);
		}
	}
	
	/**
	 * Reset data.
	 * @param forcePersonReuploadAfterDataReset 
	 */
	public void resetData(boolean forcePersonReuploadAfterDataReset){
		try{
			// Verbas is set before the transaction begins, so it is not rolled back if deleting
			// the tables fails.
			this.resetVerbas(forcePersonReuploadAfterDataReset);
			DataBaseManager.getInstance(getContext()).beginDatabaseTransaction();
			// The table contents are deleted inside a transaction. If
			// deleteTablesContentOnDataReset throws, setTransactionSuccessful is skipped and
			// endDataBaseTransaction in finally rolls the delete back.
			DataBaseManager.getInstance(getContext()).deleteTablesContentOnDataReset(false);
			DataBaseManager.getInstance(getContext()).setTransactionSuccessful();
		}finally{
			DataBaseManager.getInstance(getContext()).endDataBaseTransaction();
		}
	}
	
	/**
	 * verify if there were error in extraction, case so, do next actions:
	 * 
	 * 	 	1. reset data and verbas.
	 * 		2. reset languages.
	 * 		3. create an error log file having the sync counter and verbas information.
	 * 
	 */
	public void verifyExtractionError(){
		SystemParametersService systemParametersService = new SystemParametersService(getContext());
		SystemParameters params = systemParametersService.getSystemParameters();
		// The value is read before resetData so the log can show the verbas from before the reset
		// next to the value after it (-2).
		long previousVerbas = SyncCounterAndVerbasService.getInstance(getContext()).getVerbas();
		if(params.isIncompleteExtraction()){
			this.resetData(true);
			new LanguageService(getContext()).loadLanguage();
			// The flag is cleared and saved only after the reset and the language reload, so an
			// interruption before this point repeats the recovery on the next call.
			params.setIncompleteExtraction(false);
			systemParametersService.update(params);
			//create error log file with current and previous verbas and the sync counter
			new UMovTroublesOnExecutionLogService(getContext()).saveErrorLogFile("Ocorreu um erro de extração(Metodo verifyExtractionError da DataService)." +
					" Verbas atual: " + SyncCounterAndVerbasService.getInstance(getContext()).getVerbas() + "Verbas anterior: " + previousVerbas +
					"SyncCounter atual: " + SyncCounterAndVerbasService.getInstance(getContext()).getSyncCounter());
		}
	}
	
	/**
	 * verify if there is pending sending data
	 * @return boolean "ok equals true" when there is no pending data, and "ok equals false" and message when there is
	 * pending data to send.
	 */
	public DataResult<Void> verifyPendingSendingData(){
		DataResult<Void> dataResult = null;
		// verify data to be sent
		int activityHistoricalQuantity = new ActivityHistoricalReadyToBeSentService(getContext()).getRecordsCount();
		int fieldHistoricalQuantity = new FieldHistoricalReadyToBeSentService(getContext()).getRecordsCount();
		int geoPositionHistoricalQuantity = new GeoPositionHistoricalService(getContext()).getHistoricalsToSendCount();
		int mediaHistoricalReadyToBeSentQuantity = new MediaHistoricalReadyToBeSentService(getContext()).getRecordsCount();
		int completedTaskHistoricalQuantity = new TaskExecutionHistoricalService(getContext()).getCompletedHistoricalsCount();
		int locationDataHistoricalQuantity = new LocationDataHistoricalService(getContext()).getRecordsCount();
		// Created tasks are counted for the message only. They are not part of the all-zero test
		// below, so created tasks alone still give ok = true and an empty message.
		int createdTaskQuantity = new DuplicatedTaskHistoricalService(getContext()).retrieveAll().getQueryResult().size();
		// All six counts must be zero for ok = true. For example, 0 activities and 3 photos gives
		// ok = false.
		if(activityHistoricalQuantity == 0 && fieldHistoricalQuantity == 0 && geoPositionHistoricalQuantity == 0 &&
				mediaHistoricalReadyToBeSentQuantity == 0 && completedTaskHistoricalQuantity == 0 && locationDataHistoricalQuantity == 0){
			dataResult = new DataResult<>(true, "", null);
		}else{
			StringBuilder msg = new StringBuilder();
			if(completedTaskHistoricalQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.task"));
				msg.append("\n");
			}else if(completedTaskHistoricalQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.tasks", completedTaskHistoricalQuantity));
				msg.append("\n");
			}
			if(activityHistoricalQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.activity"));
				msg.append("\n");
			}else if(activityHistoricalQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.activities" , activityHistoricalQuantity));
				msg.append("\n");
			}
			// if there is activity, field data is not reported separately
			if(activityHistoricalQuantity == 0 && fieldHistoricalQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.field"));
				msg.append("\n");
			}else if(activityHistoricalQuantity == 0 && fieldHistoricalQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.fields", fieldHistoricalQuantity));
				msg.append("\n");
			}
			if(mediaHistoricalReadyToBeSentQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.photo"));
				msg.append("\n");
			}else if(mediaHistoricalReadyToBeSentQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.photos", mediaHistoricalReadyToBeSentQuantity));
				msg.append("\n");
			}
			if(geoPositionHistoricalQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.gps"));
				msg.append("\n");		
			}else if(geoPositionHistoricalQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.gpss", geoPositionHistoricalQuantity));
				msg.append("\n");
			}
			if(locationDataHistoricalQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.local"));
				msg.append("\n");
			}else if(locationDataHistoricalQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.locals", locationDataHistoricalQuantity));
				msg.append("\n");
			}
			if(createdTaskQuantity == 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.createdTask"));
				msg.append("\n");
			}else if(createdTaskQuantity > 1){
				msg.append(LanguageService.getValue(getContext(), "message.thereIsPendingSendingData.createdTasks", createdTaskQuantity));
				msg.append("\n");
			}
			// trim() removes the trailing newline left by the last appended line.
			dataResult = new DataResult<>(false, msg.toString().trim(), null);
		}
		return dataResult;
	}
	
	/**
	 * verify if app version was changed
	 * @return if the version was changed, the result of saving the current version; otherwise "ok equals true".
	 */
	public DataResult<String> verifyVersionChange(){
		VersionService versionService = getServiceProvider().getService(VersionService.class);
		// Verbas is read before any version handling. A value above 0 means the device holds
		// synced data; -1 and -2 (reset) and 0 skip the migration.
		long verbas = SyncCounterAndVerbasService.getInstance(getContext()).getVerbas();
		
		DataResult<String> data = new DataResult<>(true, "",null);
		if(versionService.wasVersionChanged()){
			//delete troubles on execution log file 
			(new UMovTroublesOnExecutionLogService(getContext())).deleteLogFile();
			//when device has data, data reset has to be done, keeping the historical data to be sent.
			if(verbas > 0){
				// Old media is converted and historicals are moved to the ready-to-be-sent
				// structure before resetData(false), so pending data survives the reset.
				saveImageFilesAndUpdateRecordsWithFileNameWithPathFromOldMediaHistoricalStructure(versionService.storedVersionLessThan(526));
				moveHistoricalsFromOldCompletedStructureToReadyToBeSentStructure();
				this.resetData(false);
			}
			//update version number for the current version
			data =  new VersionService(getContext()).saveCurrentVersion();
		}
		return data;
	}
}
