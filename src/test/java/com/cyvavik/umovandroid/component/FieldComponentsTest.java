/*
 * Drives the fields screen under Robolectric: each test fills the TaskExecutionManager singleton
 * with a section, an item, an execution and a list of Field records, builds ActivityFieldsNew, and
 * then works on the TTComponent objects the manager holds as its current components. Each
 * component is matched to a child of the screen's components container by the same position.
 * Answers go in through setAnswer, and the main looper is idled before anything is read back, so
 * that work posted to it has run. The SINGLE_ANSWERS table feeds the per-type test, the
 * required-field test and answer(), so a row added there is used by all three. The tests rely on
 * components and child views following the order of the field list, which field() also uses for
 * ids and order indexes.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.component.duration.TTChronometer;
import com.cyvavik.umovandroid.component.duration.TTDuration;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each field type on the fields screen: the component the factory makes for it takes an answer,
 * shows it and gives it back, and a required field left empty stops the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldComponentsTest {

	/**
	 * The list data every field gets, with ids 1 to 3. The unique list row answers "2" and expects
	 * "No" back as its external value; the multiple list expects ids 1 and 3 to tick the first and
	 * third boxes.
	 */
	private static final String OPTIONS = "[{\"id\":\"1\",\"value\":\"Yes\"},{\"id\":\"2\",\"value\":\"No\"},{\"id\":\"3\",\"value\":\"Maybe\"}]";
	/**
	 * Kept as the address component's answer, while its readable text is passed to setAnswer
	 * separately.
	 */
	private static final String ADDRESS = "{\"street\":\"Rua A\",\"streetNumber\":\"10\",\"city\":\"Porto Alegre\"}";

	/**
	 * Field type, list type, component made for it, answer given, answer given back, external
	 * value given back, the view of the component that shows the answer (0: none shown as text
	 * or visibility) and what it shows ("visible" for a view that appears with the answer).
	 */
	private static final Object[][] SINGLE_ANSWERS = {
			{ "A", "", TTTextBoxNew.class, "Pump 3", "Pump 3", "", R.id.ttTextBoxEditTextNew, "Pump 3" },
			{ "N", "", TTTextBoxNew.class, "42", "42", "", R.id.ttTextBoxEditTextNew, "42" },
			{ "E", "", TTTextBoxNew.class, "Read only", "Read only", "", R.id.ttTextBoxEditTextNew, "Read only" },
			{ "Q", "", TTTextBoxNew.class, "Query", "Query", "", R.id.ttTextBoxEditTextNew, "Query" },
			{ "RA", "", UMovReader.class, "[\"AB1\",\"CD2\"]", "[\"AB1\",\"CD2\"]", "", 0, null },
			{ "RN", "", UMovReader.class, "[\"11\"]", "[\"11\"]", "", 0, null },
			{ "L", "U", TTUniqueListNew.class, "2", "2", "No", R.id.ttUniqueList, "No" },
			{ "B", "", TTLogic.class, "Sim", "Sim", "", R.id.ttLogicalValue, "Sim" },
			{ "D", "", TTDateNew.class, "2024-03-15", "2024-03-15", "", R.id.ttDateClearButton, "visible" },
			{ "T", "", TTTimeNew.class, "14:30", "14:30", "", R.id.ttTimeButton, "14:30" },
			{ "I", "", TTImageNew.class, "/sdcard/photo.jpg", "/sdcard/photo.jpg", "", 0, null },
			{ "DC", "", TTDocument.class, "/sdcard/doc.pdf", "/sdcard/doc.pdf", "", R.id.deleteDocument, "visible" },
			{ "VD", "", TTVideoRecorder.class, "/sdcard/video.mp4", "/sdcard/video.mp4", "", R.id.deleteVideo, "visible" },
			{ "AR", "", TTAudioRecorder.class, "/sdcard/audio.3gp", "/sdcard/audio.3gp", "", R.id.playerLayout, "visible" },
			{ "G", "", TTGeocoordinateNew.class, "-30.03,-51.23", "-30.03,-51.23", "", 0, null },
			{ "CR", "", TTChronometer.class, "00:01:05", "00:01:05", "", 0, null },
			{ "DU", "", TTDuration.class, "01:02:03", "01:02:03", "", R.id.minuteText, "02" },
	};

	/**
	 * Every field here accepts null, so nothing is refused; the test only checks what each
	 * component keeps and shows.
	 */
	@Test
	public void eachFieldTypeTakesItsAnswerShowsItAndGivesItBack() throws Exception {
		List<Field> fields = new ArrayList<Field>();
		for (Object[] row : SINGLE_ANSWERS) {
			// Ids start at 1, so the field for table row i has id i + 1 and sits at component
			// index i.
			fields.add(field(fields.size() + 1, (String) row[0], (String) row[1], true));
		}
		// The address field goes after all the table rows, at index SINGLE_ANSWERS.length, because
		// it is answered through the three-argument setAnswer.
		fields.add(field(fields.size() + 1, "R", "", true));
		ActivityFieldsNew screen = showFieldsScreen(fields);
		// Read once, after the screen is built; later indexes into it follow the field list's
		// order.
		List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();

		for (int i = 0; i < SINGLE_ANSWERS.length; i++) {
			Object[] row = SINGLE_ANSWERS[i];
			String type = (String) row[0];
			TTComponent component = components.get(i);
			// assertSame on the class demands the exact component class, not a subclass; the type
			// code is the failure message.
			assertSame(type, row[2], component.getClass());

			component.setAnswer((String) row[3]);
			// Lets updates the component posted to the main looper reach its views before they are
			// read.
			idle();

			assertEquals(type, row[4], component.getAnswer());
			// Empty for every row but the unique list, where answer "2" is looked up in OPTIONS
			// and gives back "No".
			assertEquals(type, row[5], component.getAnswerExternalValue());
			// 0 skips the view check. Otherwise the view is compared by visibility when the
			// expected value is "visible", and by its text otherwise; for example, the DU row
			// answers "01:02:03" and expects the minute view to show "02".
			int shownIn = (Integer) row[6];
			if (shownIn != 0) {
				View shown = componentView(screen, i).findViewById(shownIn);
				assertEquals(type, row[7], "visible".equals(row[7]) ? visibility(shown) : ((TextView) shown).getText().toString());
			}
		}

		// The duration's clear button empties its answer.
		int durationIndex = SINGLE_ANSWERS.length - 1;
		// durationIndex takes the last row of the table, so the DU row has to stay last for this
		// check to reach the duration component.
		componentView(screen, durationIndex).findViewById(R.id.cancel).performClick();
		idle();
		assertEquals("", components.get(durationIndex).getAnswer());

		// The address keeps its data as the answer and shows the readable text, its external value.
		int addressIndex = SINGLE_ANSWERS.length;
		// The field appended after the table rows.
		TTComponent address = components.get(addressIndex);
		assertSame(TTAddress.class, address.getClass());
		// Answer data, readable text and no list value; getAnswer must give back the data and
		// getAnswerExternalValue the text.
		address.setAnswer(ADDRESS, "Rua A, 10 - Porto Alegre", null);
		idle();
		assertEquals(ADDRESS, address.getAnswer());
		assertEquals("Rua A, 10 - Porto Alegre", address.getAnswerExternalValue());
		assertEquals("Rua A, 10 - Porto Alegre", ((TextView) componentView(screen, addressIndex).findViewById(R.id.ttAddressEditText)).getText().toString());
	}

	@Test
	public void multipleAndRankingListsTakeTheirOptionsAndGiveThemBack() throws Exception {
		// List type M builds the multiple list and R builds the ranking list; both take their
		// options from OPTIONS.
		ActivityFieldsNew screen = showFieldsScreen(Arrays.asList(field(1, "L", "M", true), field(2, "L", "R", true)));
		List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();
		TTComponent multiple = components.get(0);
		TTComponent ranking = components.get(1);
		assertSame(TTMultipleList.class, multiple.getClass());
		assertSame(TTRankingList.class, ranking.getClass());

		// List components take their answer as SimpleModel options; the string answer and external
		// value are passed empty.
		multiple.setAnswer("", "", Arrays.asList(new SimpleModel("1", "Yes", ""), new SimpleModel("3", "Maybe", "")));
		// Option 3 is given first and option 1 second, so option 3 takes position 1 and option 1
		// takes position 2.
		ranking.setAnswer("", "", Arrays.asList(new SimpleModel("3", "", ""), new SimpleModel("1", "", "")));
		idle();

		// Options are compared by alternative id, through ids().
		assertEquals(Arrays.asList("1", "3"), ids(multiple.getAnswerListValue()));
		assertEquals("", multiple.getAnswer());
		ViewGroup checkBoxes = componentView(screen, 0).findViewById(R.id.ttMultipleListLayoutCheckBoxes);
		boolean[] checked = new boolean[checkBoxes.getChildCount()];
		for (int i = 0; i < checked.length; i++) {
			checked[i] = ((CheckBox) checkBoxes.getChildAt(i).findViewById(R.id.ttMultipleListItemCheckBox)).isChecked();
		}
		// The boxes follow the OPTIONS order Yes, No, Maybe, so ids 1 and 3 tick the first and
		// third boxes.
		assertTrue(Arrays.equals(new boolean[] { true, false, true }, checked));

		// The ranking gives back the options in their positions; each option shows its position.
		assertEquals(Arrays.asList("3", "1"), ids(ranking.getAnswerListValue()));
		// The description was passed empty and comes back as "Maybe", the OPTIONS value for id 3.
		assertEquals("Maybe", ranking.getAnswerListValue().get(0).getDescription());
		ViewGroup options = componentView(screen, 1).findViewById(R.id.ttRankingOptionsContainer);
		// Option rows follow the OPTIONS order. Yes (id 1) shows position 2, No was not ranked and
		// shows nothing, and Maybe (id 3) shows position 1.
		assertEquals("2", ((TextView) options.getChildAt(0).findViewById(R.id.rankingItemValue)).getText().toString());
		assertEquals("", ((TextView) options.getChildAt(1).findViewById(R.id.rankingItemValue)).getText().toString());
		assertEquals("1", ((TextView) options.getChildAt(2).findViewById(R.id.rankingItemValue)).getText().toString());
	}

	/**
	 * All the fields of the first page required: going forward, the first one left empty stops
	 * the page with the mandatory field message naming it, until each one is answered; then the
	 * page's answers are kept and the next page is shown.
	 */
	@Test
	public void aRequiredFieldLeftEmptyStopsThePage() throws Exception {
		List<Field> fields = new ArrayList<Field>();
		// The list and address fields come first, so field 1 is the multiple list whose kept
		// answer is checked at the end.
		fields.add(field(1, "L", "M", false));
		fields.add(field(2, "L", "R", false));
		fields.add(field(3, "R", "", false));
		for (Object[] row : SINGLE_ANSWERS) {
			// Type E is left out; field() makes that type not editable.
			if (!"E".equals(row[0])) {
				fields.add(field(fields.size() + 1, (String) row[0], (String) row[1], false));
			}
		}
		// The only field moved to page 1; the others keep their default page.
		Field nextPageField = field(fields.size() + 1, "A", "", false);
		nextPageField.setPage(1);
		List<Field> allFields = new ArrayList<Field>(fields);
		allFields.add(nextPageField);
		ActivityFieldsNew screen = showFieldsScreen(allFields);
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		List<TTComponent> components = manager.getCurrentComponents();
		// Only the first page's fields are current components; nextPageField is not among them.
		assertEquals(fields.size(), components.size());
		String mandatory = screen.getString(R.string.mandatoryFieldMessage);

		// Each round expects the refusal to name field i, the first one still empty, and then
		// answers it. For field 1 the message reads the mandatory text, a space and "Field 1 LM".
		for (int i = 0; i < fields.size(); i++) {
			screen.goToNextPage();
			idle();
			AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(fields.get(i).getDescription(), refusal);
			assertTrue(refusal.isShowing());
			assertEquals(mandatory + " " + fields.get(i).getDescription(), Shadows.shadowOf(refusal).getMessage().toString());
			refusal.dismiss();
			// Without the reset the next round, and the final assertNull, would still see this
			// dismissed dialog.
			ShadowAlertDialog.reset();

			answer(components.get(i));
			idle();
		}

		// With every first-page field answered, no dialog follows, and the first current component
		// belongs to the page 1 field.
		screen.goToNextPage();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(nextPageField.getId(), manager.getCurrentComponents().get(0).getField().getId());
		FieldHistoricalService answers = new FieldHistoricalService(screen);
		for (Field field : fields) {
			// The 1L arguments match the ids showFieldsScreen gives the section, the item and the
			// execution.
			FieldHistorical kept = answers.retrieveCurrentFieldHistorical(1L, 1L, field.getId(), 0L, manager);
			assertNotNull(field.getDescription(), kept);
		}
		// Field 1 is the multiple list, which answer() gave the single option "2".
		assertEquals(Arrays.asList("2"), ids(answers.retrieveCurrentFieldHistorical(1L, 1L, 1L, 0L, manager).getListValue()));
	}

	/**
	 * A code a scanner read for a field comes back to the screen under the field's order index:
	 * a text field takes it as its answer, a reader field adds it to the codes it collects.
	 */
	@Test
	public void aCodeReadForAFieldBecomesItsAnswer() {
		// field() sets each order index to the id, so these fields take request codes 1 and 2.
		ActivityFieldsNew screen = showFieldsScreen(Arrays.asList(field(1, "A", "", true), field(2, "RA", "", true)));
		List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();

		// The request code picks the field by its order index: code 1 reaches the text field, and
		// codes 2 reach the reader.
		Shadows.shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000"));
		Shadows.shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AB1"));
		// A second read for the reader is added to the first rather than replacing it.
		Shadows.shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CD2"));
		idle();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("7891000", components.get(0).getAnswer());
		// The reader's answer is a JSON array of the codes in the order they were read.
		assertEquals("[\"AB1\",\"CD2\"]", components.get(1).getAnswer());
		ViewGroup codes = componentView(screen, 1).findViewById(R.id.uMovReaderValuesContainer);
		// One child view per code collected.
		assertEquals(2, codes.getChildCount());
	}

	/**
	 * Answers the component with the answer its type takes in the tables above.
	 */
	private static void answer(TTComponent component) throws Exception {
		// Takes the same path as the tests above: the address gets its data and text, the multiple
		// and ranking lists get option "2", and any other type gets its table answer.
		Field field = component.getField();
		if ("R".equals(field.getFieldType())) {
			component.setAnswer(ADDRESS, "Rua A, 10 - Porto Alegre", null);
		} else if ("L".equals(field.getFieldType()) && !"U".equals(field.getListType())) {
			component.setAnswer("", "", Arrays.asList(new SimpleModel("2", "No", "")));
		} else {
			// Each type code appears in one row, so one setAnswer call is made; list type U
			// matches the table's L row.
			for (Object[] row : SINGLE_ANSWERS) {
				if (row[0].equals(field.getFieldType())) {
					component.setAnswer((String) row[3]);
				}
			}
		}
	}

	/**
	 * The alternative id of each model, in list order.
	 */
	private static List<String> ids(List<SimpleModel> models) {
		List<String> ids = new ArrayList<String>();
		for (SimpleModel model : models) {
			ids.add(model.getAlternativeId());
		}
		return ids;
	}

	/**
	 * Anything not VISIBLE, whether invisible or gone, counts as "hidden".
	 */
	private static String visibility(View view) {
		return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
	}

	/**
	 * Every field shares section 1 and OPTIONS. The description is "Field", the id, then type and
	 * list type run together, for example "Field 2 LR".
	 */
	private static Field field(long id, String type, String listType, boolean acceptNull) {
		Field field = new Field();
		field.setId(id);
		field.setSectionId(1L);
		// The order index equals the id, which the scanner test uses as its request code.
		field.setOrderIndex((int) id);
		field.setFieldType(type);
		field.setListType(listType);
		field.setListData(OPTIONS);
		field.setDescription("Field " + id + " " + type + listType);
		field.setFieldSize(50);
		field.setVisible(true);
		field.setEditable(!"E".equals(type));
		field.setAcceptNull(acceptNull);
		// The B row answers with this true value, "Sim".
		field.setTrueBooleanValue("Sim");
		field.setFalseBooleanValue("Não");
		return field;
	}

	/**
	 * The fields screen for an item of a section whose fields are the given ones, on their pages.
	 */
	private static ActivityFieldsNew showFieldsScreen(List<Field> fields) {
		Section section = new Section();
		section.setId(1L);
		section.setDescription("Section");
		Item item = new Item();
		item.setId(1L);
		item.setDescription("Item");

		// The manager has to hold the section, item, execution and fields before the activity is
		// built, since the screen's components come from them.
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		manager.setCurrentSection(section);
		manager.setCurrentItem(item);
		ActivityHistorical execution = new ActivityHistorical();
		execution.setId(1L);
		execution.setIdentifier("execution1");
		manager.setCurrentActivityHistorical(execution);
		// A copy, so the list the manager holds is separate from the caller's.
		manager.setCurrentActivityFields(new ArrayList<Field>(fields));
		// The screen the worker comes from (the items) is the one resumed last while this opens.
		ViewController.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());

		// setup() runs the activity through create, start and resume; the idle that follows runs
		// what those steps posted.
		ActivityFieldsNew screen = Robolectric.buildActivity(ActivityFieldsNew.class).setup().get();
		idle();
		return screen;
	}

	/**
	 * Child views stand in the same order as the current components.
	 */
	private static View componentView(ActivityFieldsNew screen, int index) {
		ViewGroup container = screen.findViewById(R.id.activity_fields_components);
		return container.getChildAt(index);
	}

	/**
	 * Runs every task queued on the main looper, which Robolectric otherwise holds back.
	 */
	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
