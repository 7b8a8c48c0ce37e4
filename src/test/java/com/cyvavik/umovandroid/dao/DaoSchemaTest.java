package com.cyvavik.umovandroid.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Every DAO of the dao package creates, retrieves, updates and deletes a sample of its model in
 * the database that DataBaseCreator made, opened through DataBaseManager as the app opens it.
 * The sample fills each property of the model with its own value; what the DAO reads back must
 * give the same column values it wrote, so a column missing from the schema, or read into
 * another property, fails. Each column of the table must be one the DAO writes, but for the few
 * that the DAO writes on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSchemaTest {

	/** Tables the app reads and writes through HistoricalRowDAO. */
	private static final String[] HISTORICAL_ROW_TABLES = { "INFOHISTORICAL", "LOCATIONDATAHISTORICAL",
			"DUPLICATEDTASKHISTORICAL" };

	/** Columns a DAO writes outside its model: the routing flag of a task, the old logos. */
	private static final List<String> WRITTEN_ON_THEIR_OWN = Arrays.asList("TASK.taskRoutingByRadius",
			"SYSTEMPARAMETERS.logo1", "SYSTEMPARAMETERS.logo2");

	private Context context;

	@Before
	public void openTheAppsDatabase() throws Exception {
		// The manager is a process-wide singleton that the application opened on its start; a
		// new one opens this test's database, in a new file.
		context = RuntimeEnvironment.getApplication();
		// Closes the manager the application opened, before it is dropped.
		DataBaseManager.getInstance(context).closeDataBase();
		Field instance = DataBaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes the next getInstance build a new manager.
		instance.set(null, null);
		// Deleting the file makes the next open create the schema anew, so each test starts with
		// no rows.
		context.deleteDatabase("UMOV.db");
	}

	@After
	public void closeTheDatabase() {
		DataBaseManager.getInstance(context).closeDataBase();
	}

	@Test
	public void everyDaoCreatesRetrievesUpdatesAndDeletesItsModel() throws Exception {
		List<String> failures = new ArrayList<>();
		List<Class<?>> daoClasses = daoClasses();
		// Guards against a scan that finds few or no DAOs and so passes with nothing checked.
		assertTrue("DAOs found: " + daoClasses, daoClasses.size() > 50);

		for (Class<?> daoClass : daoClasses) {
			// HistoricalRowDAO is built per table and works on row maps. The changed row keeps id
			// 7, so the update reaches the same row.
			if (daoClass == HistoricalRowDAO.class) {
				for (String table : HISTORICAL_ROW_TABLES) {
					HistoricalRowDAO dao = new HistoricalRowDAO(table, context);
					checkCrud(dao, table, historicalRow(table, 100), historicalRow(table, 201), failures);
				}
			} else {
				@SuppressWarnings("unchecked")
				DAO<Object> dao = (DAO<Object>) daoClass.getConstructor(Context.class).newInstance(context);
				Class<?> modelClass = modelClass(daoClass);
				// Create values start at 1000 and update values at 2001, so an update that is not
				// stored shows up as a difference.
				Object model = newSample(modelClass, 1000);
				checkCrud(dao, daoClass.getSimpleName(), model, null, failures);
			}
		}

		assertTrue(String.join("\n", failures), failures.isEmpty());
	}

	/**
	 * Creates the model, reads it back, updates every property but those its comparison criteria
	 * names (or, for a row map, takes the given changed row), reads it back and deletes it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void checkCrud(DAO dao, String name, Object model, Object changed, List<String> failures) throws Exception {
		DataResult<?> created = dao.create(model);
		if (!created.isOk()) {
			// Failures are collected rather than thrown, so one run reports every DAO.
			failures.add(name + " create: " + created.getMessage());
			return;
		}
		if (!sameRow(dao, name + " retrieve after create", model, failures)) {
			return;
		}
		ContentValues written = new ContentValues();
		dao.setContentValuesToCreateOrUpdate(model, written);
		for (String column : columns(dao.getTableName()).keySet()) {
			if (!written.containsKey(column) && !WRITTEN_ON_THEIR_OWN.contains(dao.getTableName() + "." + column)) {
				failures.add(name + ": column " + column + " of " + dao.getTableName() + " is never written");
			}
		}
		if (dao.retrieveAll().getQueryResult().size() != 1) {
			failures.add(name + " retrieveAll: " + dao.retrieveAll().getQueryResult().size() + " rows");
		}

		Object updated = changed != null ? changed : changeAllButKey(dao, model, 2001);
		DataResult<?> update = dao.update(updated);
		if (!update.isOk()) {
			failures.add(name + " update: " + update.getMessage());
			return;
		}
		if (!sameRow(dao, name + " retrieve after update", updated, failures)) {
			return;
		}

		DataResult<?> deleted = dao.delete(updated);
		// The table held only this row, so no rows may be left after the delete.
		if (!deleted.isOk() || dao.getRecordsCount() != 0) {
			failures.add(name + " delete: " + deleted.getMessage() + ", rows left " + dao.getRecordsCount());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean sameRow(DAO dao, String what, Object model, List<String> failures) {
		DataResult<?> result = dao.retrieve(model);
		if (!result.isOk() || result.getQueryResult().size() != 1) {
			failures.add(what + ": " + result.getMessage() + " "
					+ (result.getQueryResult() == null ? null : result.getQueryResult().size() + " rows"));
			return false;
		}
		ContentValues written = new ContentValues();
		dao.setContentValuesToCreateOrUpdate(model, written);
		ContentValues read = new ContentValues();
		// The row that was read goes through the same writer, so both sides are column maps. They
		// are compared as sorted text because byte arrays are otherwise equal only when they are
		// the same object.
		dao.setContentValuesToCreateOrUpdate(result.getQueryResult().get(0), read);
		if (!sorted(written).equals(sorted(read))) {
			failures.add(what + ": wrote " + sorted(written) + "\n   read " + sorted(read));
			return false;
		}
		return true;
	}

	private static String sorted(ContentValues values) {
		StringBuilder text = new StringBuilder();
		values.keySet().stream().sorted().forEach(key -> text.append(key).append('=')
				.append(values.get(key) instanceof byte[] ? Arrays.toString((byte[]) values.get(key)) : values.get(key))
				.append(' '));
		return text.toString();
	}

	/** The concrete DAO classes compiled from the dao package. */
	private static List<Class<?>> daoClasses() throws Exception {
		// This works only when the classes are loaded from a directory, not from a jar.
		File directory = new File(DAO.class.getResource("DAO.class").toURI()).getParentFile();
		List<Class<?>> classes = new ArrayList<>();
		for (String file : directory.list()) {
			// A "$" marks a nested or anonymous class.
			if (file.endsWith("DAO.class") && !file.contains("$")) {
				Class<?> type = Class.forName("com.cyvavik.umovandroid.dao." + file.replace(".class", ""));
				if (DAO.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
					classes.add(type);
				}
			}
		}
		// Sorted by name, so the DAOs run and report in a stable order.
		classes.sort(Comparator.comparing(Class::getSimpleName));
		return classes;
	}

	private static Class<?> modelClass(Class<?> daoClass) {
		// The DAO's direct superclass must be parameterized; its first type argument is the model,
		// and a generic model gives its raw type.
		Type model = ((ParameterizedType) daoClass.getGenericSuperclass()).getActualTypeArguments()[0];
		return (Class<?>) (model instanceof ParameterizedType ? ((ParameterizedType) model).getRawType() : model);
	}

	/** A model whose every settable property holds its own value, numbered from base. */
	private static Object newSample(Class<?> modelClass, int base) throws Exception {
		// A model that is itself a plain value, such as a String, is its own sample.
		Object sample = sampleValue(modelClass, base);
		if (sample != null) {
			return sample;
		}
		Object model = modelClass.getConstructor().newInstance();
		int n = base;
		for (Method setter : setters(modelClass)) {
			set(model, setter, n++);
		}
		return model;
	}

	/**
	 * Gives each property a new value, except a property that changes the criteria the DAO finds
	 * the row by.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object changeAllButKey(DAO dao, Object model, int base) throws Exception {
		// A plain value has no properties to change, so it is returned as it is.
		if (sampleValue(model.getClass(), 0) != null) {
			return model;
		}
		int n = base;
		for (Method setter : setters(model.getClass())) {
			// The criteria are read before each change; if a change alters them, the old value is
			// put back so the update still finds the row.
			String key = String.valueOf(dao.getDefaultCriteriaToCompare(model));
			Object old = getter(model.getClass(), setter) != null ? getter(model.getClass(), setter).invoke(model) : null;
			set(model, setter, n++);
			if (!key.equals(String.valueOf(dao.getDefaultCriteriaToCompare(model)))) {
				setter.invoke(model, old);
			}
		}
		return model;
	}

	private static List<Method> setters(Class<?> modelClass) {
		List<Method> setters = new ArrayList<>();
		for (Method method : modelClass.getMethods()) {
			if (method.getName().startsWith("set") && method.getParameterCount() == 1
					&& !Modifier.isStatic(method.getModifiers())
					&& sampleValue(method.getParameterTypes()[0], 1) != null) {
				setters.add(method);
			}
		}
		// getMethods gives no fixed order, so the setters are sorted to keep the numbering the
		// same on every run.
		setters.sort(Comparator.comparing(Method::toString));
		return setters;
	}

	private static Method getter(Class<?> modelClass, Method setter) {
		String property = setter.getName().substring(3);
		for (String prefix : Arrays.asList("get", "is")) {
			try {
				Method getter = modelClass.getMethod(prefix + property);
				if (sampleValue(getter.getReturnType(), 1) == null) {
					continue;
				}
				// A getter counts only if its type yields the same kind of value as the setter's
				// parameter, e.g. boolean and Boolean both yield Boolean.
				if (sampleValue(getter.getReturnType(), 1).getClass()
						== sampleValue(setter.getParameterTypes()[0], 1).getClass()) {
					return getter;
				}
			} catch (NoSuchMethodException e) {
				// tries the next prefix
			}
		}
		return null;
	}

	private static void set(Object model, Method setter, int n) throws Exception {
		setter.invoke(model, sampleValue(setter.getParameterTypes()[0], n));
	}

	/** A value of the type numbered n, or null for a type that is not a column value. */
	private static Object sampleValue(Class<?> type, int n) {
		if (type == long.class || type == Long.class) {
			return (long) n;
		} else if (type == int.class || type == Integer.class) {
			return n;
		} else if (type == short.class || type == Short.class) {
			return (short) n;
		} else if (type == double.class || type == Double.class) {
			// The half survives only in a column that keeps fractions.
			return n + 0.5;
		} else if (type == float.class || type == Float.class) {
			return n + 0.5f;
		} else if (type == boolean.class || type == Boolean.class) {
			return n % 2 == 0;
		} else if (type == char.class || type == Character.class) {
			// Cycles through A to Z; for n = 1000, 1000 % 26 = 12 gives 'M'.
			return (char) ('A' + n % 26);
		} else if (type == String.class) {
			return String.valueOf(n);
		} else if (type == byte[].class) {
			return new byte[] { (byte) n };
		} else if (type == Date.class) {
			// n minutes after a fixed instant; 60000L keeps the product in long.
			return new Date(1600000000000L + n * 60000L);
		} else if (type.isEnum()) {
			Object[] constants = type.getEnumConstants();
			// Enum values cycle through the constants.
			return constants[n % constants.length];
		}
		return null;
	}

	/** The columns of the table with their declared types. */
	private HashMap<String, String> columns(String table) {
		HashMap<String, String> columns = new HashMap<>();
		Cursor cursor = DataBaseManager.getInstance(context).getSqLiteDatabase()
				.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				columns.put(cursor.getString(1), cursor.getString(2));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	/** A row of the table with each column's own value, its id 7. */
	private HashMap<String, Object> historicalRow(String table, int n) {
		HashMap<String, Object> row = new HashMap<>();
		HashMap<String, String> columns = columns(table);
		// Columns are taken in name order, so each one gets the same number on every call.
		for (String column : new TreeSet<>(columns.keySet())) {
			String type = columns.get(column);
			if (column.equals("id")) {
				// Both the created and the changed row have id 7, so the update and the delete
				// reach the same row.
				row.put(column, 7L);
			} else if (type.equals("INTEGER")) {
				row.put(column, (long) n++);
			} else if (type.equals("REAL")) {
				row.put(column, n++ + 0.5);
			} else {
				row.put(column, "v" + n++);
			}
		}
		return row;
	}
}
