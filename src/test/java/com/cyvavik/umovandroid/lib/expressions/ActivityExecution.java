/*
 * Builds one activity in execution, activity 700 with section 710, in the app's database and
 * TaskExecutionManager, so that tests can run the fields screen's logic without opening the
 * screen. The constructor empties the field, section, item, expression and field answer stores,
 * resets the pages manager and the execution, stores a historical and the section, and sets them
 * current. Tests then add fields, items and expressions with field, item, validation and value,
 * open a page with showPage and save it with savePage. components is shared: showPage replaces it,
 * and savePage and component read it, so showPage has to come first.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity in execution as the fields screen finds it: its section, fields, items and
 * expressions stored through the app's services, the TaskExecutionManager holding the task,
 * activity, historical, section and item, and a page of components made the way
 * ActivityFieldsBase.showPage makes them.
 */
public class ActivityExecution {

	public static final long ACTIVITY_ID = 700;
	public static final long SECTION_ID = 710;

	public final Context context = RuntimeEnvironment.getApplication();
	public final TaskExecutionManager manager;
	public final Section section = new Section();
	/**
	 * Not final: each showPage puts a new list here.
	 */
	public List<TTComponent> components = new ArrayList<TTComponent>();

	public ActivityExecution() {
		new FieldService(context).deleteAll();
		new SectionService(context).deleteAll();
		new ItemService(context).deleteAll();
		new ValidationExpressionService(context).deleteAll();
		new ValueExpressionService(context).deleteAll();
		new FieldHistoricalDAO(context).deleteAll();
		// The stores are emptied and both singletons reset before getInstance, so the manager is
		// taken only after the clearing.
		FieldsPagesManager.releaseInstance();
		TaskExecutionManager.clearExecution();
		manager = TaskExecutionManager.getInstance();

		// The task and activity task are only set on the manager; the historical and the section
		// are stored.
		Task task = new Task();
		task.setId(1L);
		task.setDescription("Task");
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(ACTIVITY_ID);
		activityTask.setDescription("Inspection");
		ActivityHistorical historical = new ActivityHistorical();
		historical.setTaskId(1L);
		historical.setActivityId(ACTIVITY_ID);
		new ActivityHistoricalService(context).create(historical);
		section.setId(SECTION_ID);
		section.setActivityId(ACTIVITY_ID);
		section.setDescription("Pumps");
		new SectionService(context).create(section);

		manager.setCurrentTask(task);
		manager.setCurrentActivityTask(activityTask);
		manager.setCurrentActivityHistorical(historical);
		manager.setCurrentSection(section);
	}

	public Field field(long id, String type, String description, int size) {
		// Whole numbers: the decimal size is 0.
		return field(id, type, description, size, 0);
	}

	public Field field(long id, String type, String description, int size, int decimalSize) {
		Field field = new Field();
		field.setId(id);
		field.setSectionId(SECTION_ID);
		field.setFieldType(type);
		field.setListType("");
		field.setDescription(description);
		field.setFieldSize(size);
		field.setDecimalSize(decimalSize);
		// The order index is the id, e.g. field 3 gets index 3.
		field.setOrderIndex((int) id);
		field.setVisible(true);
		field.setEditable(true);
		// Every field made here is visible, editable and may be left empty.
		field.setAcceptNull(true);
		new FieldService(context).create(field);
		return field;
	}

	public Item item(long id, String description) {
		Item item = new Item();
		item.setId(id);
		item.setDescription(description);
		// The alternative id is "ALT" plus the id, e.g. ALT5 for item 5.
		item.setAlternativeId("ALT" + id);
		new ItemService(context).create(item);
		return item;
	}

	public ValidationExpressionVO validation(int objectType, long objectId, int moment, int whatDoIfReturnsFalse, String expression) {
		// Defaults the sentence to "N".
		return validation(objectType, objectId, moment, whatDoIfReturnsFalse, expression, "N");
	}

	/**
	 * @param negativeOrPositiveSentence "P" refuses what the expression describes
	 */
	public ValidationExpressionVO validation(int objectType, long objectId, int moment, int whatDoIfReturnsFalse, String expression,
			String negativeOrPositiveSentence) {
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setNegativeOrPositiveSentence(negativeOrPositiveSentence);
		vo.setObjectType(objectType);
		vo.setObjectId(objectId);
		vo.setMoment(moment);
		vo.setWhatDoIfReturnsFalse(whatDoIfReturnsFalse);
		vo.setExpression(expression);
		// The message names the expression, so a test can tell which validation refused.
		vo.setValidationMessage("Refused: " + expression);
		new ValidationExpressionService(context).create(vo);
		return vo;
	}

	public void value(long fieldId, String expression, boolean convertEmptyValuesToZero) {
		ValueExpressionVO vo = new ValueExpressionVO();
		// A field expression: the object and the field are both the given field.
		vo.setObjectType(ExpressionsController.OBJECT_FIELD);
		vo.setObjectId(fieldId);
		vo.setFieldId(fieldId);
		vo.setExpression(expression);
		vo.setConvertEmptyValuesToZero(convertEmptyValuesToZero);
		new ValueExpressionService(context).create(vo);
	}

	/**
	 * The item becomes the current one, with the activity's fields as the app loads them.
	 */
	public void openItem(Item item) {
		manager.setCurrentItem(item);
		// The fields are loaded for the current activity task, whose id is ACTIVITY_ID.
		manager.setCurrentActivityFields(new FieldService(context).retrieveActivityTaskSectionFields(manager.getCurrentActivityTask()).getQueryResult());
	}

	/**
	 * Opens the item's page of fields as ActivityFieldsBase.showPage does: the components the
	 * factory makes for the section's fields, then the controller's pre-field expressions.
	 */
	public List<TTComponent> showPage(Item item) {
		openItem(item);
		FieldService fieldService = new FieldService(context);
		// Keeps only the loaded fields that belong to this section.
		List<Field> fields = fieldService.filterFieldsOfSection(manager.getCurrentActivityFields(), section);
		components = fieldService.createComponentsForFields(fields, FieldsPagesManager.getInstance());
		manager.setCurrentComponents(components);
		// The ids keep the order of the fields.
		long[] fieldIds = new long[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			fieldIds[i] = fields.get(i).getId();
		}
		// The editable field ids are set before the pre-field expressions run.
		manager.getExpressionsController().setCurrentEditableFieldsIds(fieldIds, manager);
		manager.getExpressionsController().executePreFieldExpressions(manager);
		return components;
	}

	/**
	 * Saves the page's answers for the current item, as ActivityFieldsBase.savePage does.
	 */
	public void savePage() {
		FieldHistoricalService service = new FieldHistoricalService(context);
		for (TTComponent component : components) {
			// One save per component, each for the current item and this section.
			service.saveFieldHistoricalToCurrentActivity(component, manager.getCurrentItem(), section, manager);
		}
	}

	public TTComponent component(long fieldId) {
		// Linear search: the first component with the field id wins, and null comes back when none
		// matches.
		for (TTComponent component : components) {
			if (component.getField().getId() == fieldId) {
				return component;
			}
		}
		return null;
	}
}
