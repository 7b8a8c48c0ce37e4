/*
 * Builds a Task from each incoming record, derives accent-free lowercase search columns from its
 * location and observation text, and creates or updates it through TaskService. onExtractBegin
 * resets the created-task flag, clears the tasks shown on activity tasks and loads the stored ids.
 * extractRecord relies on that id set both to pick update or create and to decide whether
 * customField10 is read. Every extracted id is also kept, and onExtractEnd writes each one through
 * TaskConferenceService.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TaskExtractor extends EntityExtractor {

  private TaskService taskService;
  /**
   * Holds the ids of stored tasks and is null until onExtractBegin, so extractRecord must not run
   * before it. Ids created during the run are added too.
   */
  private HashSet<Long> ids;
  private SystemParameters systemParameters;
  private boolean isStemacEnvironment;
  private CleanerAccentsAndCedilla cleanerAccentsAndCedilla;
  private Context context;
  /**
   * Ids of every record extracted in this run, whether created or updated, kept in arrival order.
   */
  private List<Long> confirmTasks;

  public TaskExtractor(Context context) {
    this.context = context;
    this.confirmTasks = new ArrayList<>();
    taskService = new TaskService(context);
    systemParameters = new SystemParametersService(context).getSystemParameters();
    isStemacEnvironment = new AgentService(context).isStemacEnvironment();
    cleanerAccentsAndCedilla = new CleanerAccentsAndCedilla();
  }

  /**
   * Only a create sets hasCreateLeastOneTask to true. Updates leave it as onExtractBegin reset it.
   */
  private void createOrUpdate(Task task) {
    if (shouldUpdate(task.getId())) {
      taskService.update(task);
    } else {
      systemParameters.setHasCreateLeastOneTask(true);
      taskService.create(task);
      ids.add(task.getId());
    }
  }

  private boolean shouldUpdate(Long id) {
    return ids.contains(id);
  }

  @Override
  public void extractRecord(RecordData record) {
    Task task = new Task();

    // Each getNext call and each skip consumes one field. The order and number of reads here must
    // match the record layout exactly, and removing a skip shifts every later field.
    task.setId(record.getNextLong());
    task.setLocationId(record.getNextLong());
    task.setDateAndTime(record.getNextString());
    task.setObservation(record.getNextString());
    task.setPriority(record.getNextInt());
    task.setCustomField1(record.getNextString());
    task.setCustomField2(record.getNextString());
    task.setCustomField3(record.getNextString());
    task.setCustomField4(record.getNextString());
    task.setCustomField5(record.getNextString());
    task.setCustomField6(record.getNextString());
    task.setCustomField7(record.getNextString());
    task.setCustomField8(record.getNextString());
    task.setCustomField9(record.getNextString());
    // This check runs before createOrUpdate, so it sees whether the task existed before this
    // record. A new task, or any task when isStemacEnvironment is false, takes the field. An
    // existing task with the flag true keeps its stored value, but the field is still consumed.
    if (!shouldUpdate(task.getId()) || !isStemacEnvironment) {
      task.setCustomField10(record.getNextString());
    } else {
      //Regra: não atualiza se a task já existe e se o ambiente do agente for esse
      record.skip(); //Ignorar campo
    }
    task.setDescription(record.getNextString());
    // Ordination is stored uppercase, using toUpperCase with the default locale.
    task.setOrdination(record.getNextString().toUpperCase());
    task.setExpectedEndingDateAndTime(record.getNextString());
    task.setMinutesOfToleranceBeforeDateTime(record.getNextString());
    task.setMinutesOfToleranceAfterDateTime(record.getNextString());
    // Fields with no setter are consumed and discarded to keep the following reads aligned.
    record.skip();
    record.skip();
    task.setMinutesOfToleranceAfterEnd(record.getNextString());
    task.setMinutesOfToleranceBeforeEnd(record.getNextString());
    record.skip();
    record.skip();
    record.skip();
    record.skip();
    task.setRecreateTaskAfterFinish(record.getNextBooleanAs1Or0());
    task.setAcceleratedActivityTaskId(record.getNextLong());
    record.skip();
    record.skip();
    record.skip();
    record.skip();
    task.setLocationDescription(record.getNextString());
    task.setLocationAddress(record.getNextString());
    task.setLocationAlternativeId(record.getNextString());
    task.setUrlIconDownload(record.getNextString());
    task.setValidateDateTime(record.getNextBooleanAs1Or0());
    task.setGroupingField(record.getNextString());
    record.skip();
    task.setTaskTypeId(record.getNextLong());
    task.setAlternativeId(record.getNextString());

    task.setLocationCorporateName(record.getNextString());

    // The search columns are derived only after all location and observation fields are read, so
    // they reflect this record's values.
    task.setSearchableColumnWithoutAccentsAndCedilla(getValueForSearchableColumnWithoutAccentsAndCedilla(task.getLocationAlternativeId(), task.getLocationDescription(), task.getLocationAddress(), task.getObservation()));
    task.setSearchableLocationAlternativeIdColumn(getTextWithoutAccentsAndCedilla(task.getLocationAlternativeId()));
    task.setSearchableLocationDescriptionColumn(getTextWithoutAccentsAndCedilla(task.getLocationDescription()));
    task.setSearchableLocationAddressColumn(getTextWithoutAccentsAndCedilla(task.getLocationAddress()));
    task.setSearchableObservationColumn(getTextWithoutAccentsAndCedilla(task.getObservation()));

    createOrUpdate(task);
    // Added after createOrUpdate for updated tasks as well as new ones, so an id repeated in one
    // run appears twice.
    confirmTasks.add(task.getId());
  }

  @Override
  public CrudService getService() {
    return taskService;
  }

  public String getTextWithoutAccentsAndCedilla(String original) {
    return cleanerAccentsAndCedilla.getCleanAndLowerCase(original);
  }

  /**
   * Concatenates the four cleaned values with " | " between them: alternative id, description,
   * address, then observation. The result has four parts and three separators.
   */
  public String getValueForSearchableColumnWithoutAccentsAndCedilla(String locationAlternativeId,
      String locationDescription, String locationAddress, String observation) {
    return cleanerAccentsAndCedilla.getCleanAndLowerCase(locationAlternativeId) + " | "
        + cleanerAccentsAndCedilla.getCleanAndLowerCase(locationDescription) + " | "
        + cleanerAccentsAndCedilla.getCleanAndLowerCase(locationAddress) + " | "
        + cleanerAccentsAndCedilla.getCleanAndLowerCase(observation);
  }

  @Override
  public void onExtractBegin() {
    systemParameters.setHasCreateLeastOneTask(false);
    taskService.clearTasksToShowOnActivityTasks();
    ids = taskService.retrieveAllIds();
  }

  @Override
  public void onExtractEnd() {
    // Runs after all records and makes one create call per collected id. The list is not cleared
    // afterwards.
    CrudService<Long> confirmTaskService = new TaskConferenceService(context);
    for (Long confirmId: confirmTasks) {
      confirmTaskService.create(confirmId);
    }
  }

}
