/*
 * Checks the WHERE text that Criteria writes, both on its own and as the DAOs use it against a new
 * database. Before each test the DataBaseManager singleton is closed, its static instance field is
 * cleared by reflection and UMOV.db is deleted, so every test starts from empty tables. The first
 * test pins how values are rendered. The second creates rows through several DAOs and checks which
 * ids their criteria select.
 */
package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.AgentDAO;
import com.cyvavik.umovandroid.dao.CustomEntityEntryDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The WHERE clause Criteria writes, and the rows it selects through the DAOs that build it.
 */
@RunWith(RobolectricTestRunner.class)
public class CriteriaTest {

	/**
	 * Set in the setup method and used by every DAO the tests build.
	 */
	private Context context;

	@Before
	public void openTheAppsDatabase() throws Exception {
		// The manager is a process-wide singleton that the application opened on its start; a
		// new one opens this test's database, in a new file.
		context = RuntimeEnvironment.getApplication();
		// The open database is closed before its file is deleted. Clearing the instance field
		// makes the next getInstance call build a new manager.
		DataBaseManager.getInstance(context).closeDataBase();
		Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context.deleteDatabase("UMOV.db");
	}

	@After
	public void closeTheDatabase() {
		DataBaseManager.getInstance(context).closeDataBase();
	}

	@Test
	public void rendersValuesListsNestingAndEmptyCriteria() {
		// An empty criteria renders as "1 = 1", which matches every row.
		assertEquals("1 = 1", new Criteria().toString());
		// Quotes in a string are doubled, true is written as 1, and and/or join left to right
		// without parentheses.
		assertEquals("name = 'O''Brien' AND active = 1 OR count <> 3",
				new Criteria("name", "O'Brien").and("active", true).or("count", "<>", 3).toString());
		// Numbers in a list go in unquoted and comma-joined; the operator keeps the case it was
		// given.
		assertEquals("id IN (1,2,3)", new Criteria("id", "IN", Arrays.asList(1L, 2L, 3L)).toString());
		assertEquals("type not in ('M','a''b')", new Criteria("type", "not in", new String[] { "M", "a'b" }).toString());
		// A string value for IN that already starts with a parenthesis is kept as it is; "4, 7"
		// without one is wrapped, giving "(4, 7)".
		assertEquals("id in (4, 7)", new Criteria("id", "in", "(4, 7)").toString());
		assertEquals("id IN (4, 7)", new Criteria("id", "IN", "4, 7").toString());
		// A nested criteria is put in parentheses; a criteria built from one adds another pair,
		// and null renders as IS NULL.
		assertEquals("taskId = 5 AND (a = 1 OR b = 'x') AND ((c IS NULL))",
				new Criteria("taskId", 5).and(new Criteria("a", 1).or("b", "x")).and(new Criteria(new Criteria("c", null)))
						.toString());
		// false is written as 0, and the empty criteria nests as "(1 = 1)".
		assertEquals("(done = 0) OR (1 = 1)", new Criteria(new Criteria("done", false)).or(new Criteria()).toString());
	}

	@Test
	public void daoCriteriaSelectTheRightRows() {
		CustomEntityEntryDAO entries = new CustomEntityEntryDAO(context);
		entries.create(entry(1, "A"));
		entries.create(entry(2, "O'Brien"));
		entries.create(entry(3, "C"));
		assertEquals("[1, 3]", entryIds(entries.retrieveByIds(Arrays.asList(1L, 3L))));
		// The string "(2,3)" selects entries 2 and 3.
		assertEquals("[2, 3]", entryIds(entries.retrieveCustomEntityEntryByCustomFieldValue("(2,3)")));
		// The quote in "O'Brien" is doubled in the query, so entry 2 is found.
		assertEquals("[2]", entryIds(entries.retrieveByCustomEntityIdAndAlternativeIdentifier(10, "O'Brien")));

		ActivityHistoricalDAO historicals = new ActivityHistoricalDAO(context);
		for (long activityId = 1; activityId <= 3; activityId++) {
			ActivityHistorical historical = new ActivityHistorical();
			historical.setTaskId(5);
			historical.setActivityId(activityId);
			historicals.create(historical);
		}
		// Activities 1 and 3 are excluded, which leaves only activity 2.
		DataResult<ActivityHistorical> notIn = historicals.retrieveByTaskIdAndActivityIdNotIn(5, Arrays.asList(1L, 3L));
		assertEquals(1, notIn.getQueryResult().size());
		assertEquals(2, notIn.getQueryResult().get(0).getActivityId());
		// An empty exclusion list excludes nothing, so all three rows come back.
		assertEquals(3, historicals.retrieveByTaskIdAndActivityIdNotIn(5, Collections.<Long>emptyList()).getQueryResult().size());

		ActivityTaskDAO activityTasks = new ActivityTaskDAO(context);
		activityTasks.create(activityTask(1, ActivityTaskStructuralFunctionType.CHECKIN, true));
		activityTasks.create(activityTask(2, ActivityTaskStructuralFunctionType.CHECKOUT, true));
		activityTasks.create(activityTask(3, ActivityTaskStructuralFunctionType.PROFILE, true));
		activityTasks.create(activityTask(4, ActivityTaskStructuralFunctionType.CHECKIN, false));
		// Task 4 is CHECKIN but not activated, and task 3 is PROFILE, so only 1 and 2 match.
		assertEquals("[1, 2]", activityTaskIds(activityTasks.retrieveActivityByTemplateTypes(new ActivityTaskStructuralFunctionType[] {
				ActivityTaskStructuralFunctionType.CHECKIN, ActivityTaskStructuralFunctionType.CHECKOUT })));
		activityTasks.deleteByIds(Arrays.asList(1L, 3L));
		// deleteByIds removes 1 and 3, which leaves 2 and 4.
		assertEquals("[2, 4]", activityTaskIds(activityTasks.retrieveAll()));

		// The agent's criteria is empty: it reaches the one stored agent.
		AgentDAO agents = new AgentDAO(context);
		Agent agent = new Agent();
		agent.setPassword("plain");
		agents.create(agent);
		// Called with no id; the single stored agent is the one updated.
		agents.updatePasswordEncrypted("encrypted");
		assertEquals("encrypted", agents.retrievePassword());
	}

	private static CustomEntityEntry entry(long id, String alternativeId) {
		CustomEntityEntry entry = new CustomEntityEntry();
		entry.setId(id);
		// Entity id 10 is the one the lookup by alternative id asks for.
		entry.setCustomEntityId(10);
		entry.setDescription("entry " + id);
		entry.setAlternativeId(alternativeId);
		return entry;
	}

	private static ActivityTask activityTask(long id, ActivityTaskStructuralFunctionType templateType, boolean activated) {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(id);
		activityTask.setDescription("activity " + id);
		activityTask.setActivityTaskTemplate(true);
		activityTask.setActivityTaskTemplateType(templateType.getType());
		activityTask.setActivated(activated);
		return activityTask;
	}

	/**
	 * A TreeSet sorts the ids, so the string, such as "[1, 3]", does not depend on the order of
	 * the query.
	 */
	private static String entryIds(DataResult<CustomEntityEntry> result) {
		TreeSet<Long> ids = new TreeSet<>();
		for (CustomEntityEntry entry : result.getQueryResult()) {
			ids.add(entry.getId());
		}
		return ids.toString();
	}

	private static String activityTaskIds(DataResult<ActivityTask> result) {
		TreeSet<Long> ids = new TreeSet<>();
		List<ActivityTask> activityTasks = result.getQueryResult();
		for (ActivityTask activityTask : activityTasks) {
			ids.add(activityTask.getId());
		}
		return ids.toString();
	}
}
