/*
 * Checks the DataResult constructor that merges two results, both directly and through
 * MediaHistoricalService.changeTaskIds, which folds the result of each change into one. A merge
 * fails when either side fails and joins the failure messages with a newline. It appends the right
 * side's records after the left side's, and it leaves both inputs as they were. Null messages and
 * null record lists merge into an empty success.
 */
package com.cyvavik.umovandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.service.MediaHistoricalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The merge of two results, as MediaHistoricalService.changeTaskIds folds the DAO result of each
 * task id change into one.
 */
@RunWith(RobolectricTestRunner.class)
public class DataResultTest {

	@Test
	public void changeTaskIdsMergesTheResultOfEachChange() {
		MediaHistoricalService service = new MediaHistoricalService(RuntimeEnvironment.getApplication());
		MediaHistorical media = new MediaHistorical();
		media.setTaskId(-5);
		media.setIdentifier("photo");
		// Only one record is stored, with task id -5, so only the first of the two changes below
		// matches a row.
		service.create(media);

		// The -6 change matches no record, yet the merged result is still an empty success.
		DataResult<MediaHistorical> merged = service.changeTaskIds(Arrays.asList(new TaskIdChange(-5, 500), new TaskIdChange(-6, 600)));
		assertTrue(merged.isOk());
		assertEquals("", merged.getMessage());
		assertTrue(merged.isOkAndEmpty());
		// The stored record now carries the new id 500.
		assertEquals(500, service.retrieveById(media.getId()).getTaskId());

		// No change at all: the initial success comes back untouched.
		DataResult<MediaHistorical> none = service.changeTaskIds(Collections.<TaskIdChange>emptyList());
		// With no changes there is nothing to fold, so the result stays ok, has no records and has
		// an empty message.
		assertTrue(none.isOkAndEmpty());
		assertEquals("", none.getMessage());
	}

	@Test
	public void mergeFailsWhenEitherFailsAndKeepsBothMessagesAndRecords() {
		DataResult<String> success = new DataResult<>(true, "", new ArrayList<>(Arrays.asList("a")));
		// Mutable lists let the last two assertions show that merging did not add to either input.
		DataResult<String> failure = new DataResult<>(false, "update failed", new ArrayList<>(Arrays.asList("b", "c")));

		DataResult<String> merged = new DataResult<>(success, failure);
		assertFalse(merged.isOk());
		assertFalse(merged.isOkAndNotEmpty());
		// Only the failing side's message remains; the success's empty message adds no newline.
		assertEquals("update failed", merged.getMessage());
		assertEquals(Arrays.asList("a", "b", "c"), merged.getQueryResult());
		// The left side's records come first, so the first element is "a".
		assertEquals("a", merged.getFirstElementFromQueryResult());

		DataResult<String> twoFailures = new DataResult<>(failure, new DataResult<String>(false, "second", null));
		assertFalse(twoFailures.isOk());
		// Two failures keep both messages in merge order, joined by a newline.
		assertEquals("update failed\nsecond", twoFailures.getMessage());

		// Merging leaves the merged results as they were.
		assertEquals(Arrays.asList("a"), success.getQueryResult());
		assertEquals(2, failure.getQueryResult().size());
	}

	@Test
	public void emptyResultsMergeIntoAnEmptySuccess() {
		// Null and empty messages and null record lists on both sides.
		DataResult<String> merged = new DataResult<>(new DataResult<String>(true, null, null), new DataResult<String>(true, "", null));
		assertTrue(merged.isOkAndEmpty());
		assertNull(merged.getFirstElementFromQueryResult());
		List<String> records = merged.getQueryResult();
		// Merged null record lists come back as an empty list, not null.
		assertTrue(records.isEmpty());
	}
}
