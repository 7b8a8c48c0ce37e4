/*
 * Checks that filter expressions over a custom entity's entries become SQL where clauses and
 * select the right entries, both through a list field's options and through the entry service
 * directly. setUp empties the four custom-entity tables and seeds entity 50 with three entries
 * whose custom field 60 holds 5, 15 and 40. It also adds one entry under entity 51 that must never
 * be selected, plus plain fields 101 and 102 and list field 106 backed by entity 50. Each test
 * shows an item page, answers the fields that F(...) operands read, and compares sorted
 * alternative ids, so the order the query returns rows in does not matter.
 */
package com.cyvavik.umovandroid.lib.expressions;

import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.MOMENT_FILTER_LIST;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.OBJECT_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.WHAT_REFUSE;
import static org.junit.Assert.assertEquals;

import com.cyvavik.umovandroid.component.TTList;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomEntityService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A list field whose options are the entries of custom entity 50 (a numeric custom field 60,
 * "power"), filtered by the field's list-filter expression.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionToSqlConverterTest {

	private ActivityExecution execution;
	/**
	 * The entity whose entries select() filters; its id 50 is also the one the C(50;...) operands
	 * and the list data of field 106 name.
	 */
	private CustomEntity pumps;

	@Before
	public void setUp() throws Exception {
		execution = new ActivityExecution();
		// Emptied before seeding so that each test sees only the rows created below.
		new CustomEntityService(execution.context).deleteAll();
		new CustomEntityEntryService(execution.context).deleteAll();
		new CustomFieldService(execution.context).deleteAll();
		new CustomFieldValueService(execution.context).deleteAll();

		pumps = new CustomEntity();
		pumps.setId(50L);
		pumps.setDescription("Pumps");
		new CustomEntityService(execution.context).create(pumps);
		CustomField power = new CustomField();
		// Central id 60 is the id that C(50;60;60) names and that entry() stores every value
		// under.
		power.setCentralId(60);
		power.setDescription("Power");
		power.setType("N");
		power.setOwnerEntityType(CustomFieldEntityType.CUSTOM_ENTITY);
		new CustomFieldService(execution.context).create(power);
		entry(1, 50, "P-1", "Small", "5");
		entry(2, 50, "P-2", "Medium", "15");
		// The apostrophe makes the converter double the quote in the SQL literal, giving
		// 'O''Brien'.
		entry(3, 50, "O'Brien", "Large", "40");
		// Entry 4 shares alternative id P-2 with entry 2 but belongs to entity 51, so a query
		// without the CUSTOMENTITYID = 50 clause would yield a second P-2 and break the expected
		// lists.
		entry(4, 51, "P-2", "Other entity", "99");

		// Field 101's answer is the power threshold the expressions compare with through F(101).
		execution.field(101, "N", "Minimum power", 5);
		execution.field(102, "A", "Chosen codes", 30);
		Field list = new Field();
		list.setId(106L);
		list.setSectionId(ActivityExecution.SECTION_ID);
		list.setFieldType("L");
		list.setListType("U");
		// The list field takes its options from the entries of custom entity 50.
		list.setListData("{\"customEntityId\":50}");
		list.setDescription("Pump");
		list.setVisible(true);
		list.setEditable(true);
		new FieldService(execution.context).create(list);
	}

	/**
	 * Creates an entry together with its value of custom field 60, stored as text and linked to
	 * the entry through its record id and its custom entity id.
	 */
	private void entry(long id, long customEntityId, String alternativeId, String description, String power) {
		CustomEntityEntry entry = new CustomEntityEntry();
		entry.setId(id);
		entry.setCustomEntityId(customEntityId);
		entry.setAlternativeId(alternativeId);
		entry.setDescription(description);
		new CustomEntityEntryService(execution.context).create(entry);
		CustomFieldValue value = new CustomFieldValue();
		value.setCustomFieldId(60);
		value.setEntityType(CustomFieldEntityType.CUSTOM_ENTITY);
		value.setRecordId(id);
		value.setCustomEntityId(customEntityId);
		value.setExternalValue(power);
		new CustomFieldValueService(execution.context).create(value);
	}

	/**
	 * Builds the expected list in the same sorted order as the results; with no arguments it gives
	 * the empty list.
	 */
	private static List<String> sorted(String... ids) {
		List<String> list = new ArrayList<String>(Arrays.asList(ids));
		Collections.sort(list);
		return list;
	}

	/**
	 * The alternative ids of the entries the DAO selects with the expression pasted in.
	 */
	private List<String> select(String expression, String negativeOrPositiveSentence) {
		// With "N" the entries matching the expression are kept, and with "P" the selection is
		// inverted, as the description~eq~Large case shows.
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setExpression(expression);
		vo.setNegativeOrPositiveSentence(negativeOrPositiveSentence);
		List<String> ids = new ArrayList<String>();
		for (CustomEntityEntry entry : new CustomEntityEntryService(execution.context)
				.retrieveByCustomEntityAndFilterWithFormula(pumps, vo, execution.manager).getQueryResult()) {
			ids.add(entry.getAlternativeId());
		}
		// Sorted so that the assertions ignore the order the query returns rows in.
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void listFilterExpressionSelectsTheEntriesOfTheListField() throws Exception {
		// The filter keeps entries whose power exceeds the answer to 101; with 10 that is P-2 (15)
		// and O'Brien (40), while P-1 (5) is dropped.
		execution.validation(OBJECT_FIELD, 106, MOMENT_FILTER_LIST, WHAT_REFUSE, "C(50;60;60)~gr~F(101)");
		execution.showPage(execution.item(1, "Valve"));
		execution.component(101).setAnswer("10");
		TTList list = (TTList) execution.component(106);
		// The answer 10 is given after the page is shown, so the buffered options are refreshed to
		// apply the filter with that value.
		list.getDataSource().forceRefreshBufferedData();

		List<String> options = new ArrayList<String>();
		for (SimpleModel option : list.getDataSource().getBufferedData().getOptions()) {
			options.add(option.getAlternativeId());
		}
		Collections.sort(options);
		assertEquals(sorted("O'Brien", "P-2"), options);
	}

	@Test
	public void comparisonsBecomeClausesOnTheEntriesColumns() throws Exception {
		execution.showPage(execution.item(1, "Valve"));
		execution.component(101).setAnswer("10");
		// Read by M(SPLIT;F(102)) in the ~in~ case below, which splits it into the ids P-1 and
		// O'Brien.
		execution.component(102).setAnswer("P-1,O'Brien");

		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setExpression("C(50;alternativeId;alternativeId)~eq~\"O'Brien\"");
		// The entity restriction comes first and is joined with and to the comparison, and the
		// quote in the constant is doubled.
		assertEquals(Arrays.asList("CustomEntityEntry.CUSTOMENTITYID = 50 and CustomEntityEntry.ALTERNATIVEID = 'O''Brien'"),
				new ExpressionToSqlConverter(execution.context, execution.manager).convertExpressionToSQLWhereClause(vo, ExpressionToSqlDynamicDataType.CUSTOMENTITY));
		assertEquals(sorted("O'Brien"), select(vo.getExpression(), "N"));

		// An unquoted constant is compared as text just like a quoted one.
		assertEquals(sorted("P-2"), select("C(50;alternativeId;alternativeId)~eq~P-2", "N"));
		// Powers 5 and 15 are at most 15, and 40 is not.
		assertEquals(sorted("P-1", "P-2"), select("C(50;60;60)~leeq~15", "N"));
		assertEquals(sorted("P-1", "P-2"), select("C(50;description;description)~eq~Large", "P"));
		// Power above 10 gives P-2 and O'Brien; description~neq~Large then removes O'Brien.
		assertEquals(sorted("P-2"), select("C(50;60;60)~gr~F(101)~and~C(50;description;description)~neq~Large", "N"));
		// Power below 10 gives P-1, and description Large adds O'Brien.
		assertEquals(sorted("O'Brien", "P-1"), select("C(50;60;60)~le~F(101)~or~C(50;description;description)~eq~Large", "N"));
		assertEquals(sorted("O'Brien", "P-1"), select("C(50;alternativeId;alternativeId)~in~M(SPLIT;F(102))", "N"));
		// An expression that reads no entry column is true or false for all rows at once: 10
		// equals 10 keeps all three entries of entity 50, and 10 greater than 10 keeps none.
		assertEquals(sorted("O'Brien", "P-1", "P-2"), select("F(101)~eq~10", "N"));
		assertEquals(sorted(), select("F(101)~gr~10", "N"));
	}
}
