package com.cyvavik.umovandroid.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static start.AppUser.finalizeActivity;
import static start.AppUser.logInAna;
import static start.AppUser.rows;

import android.app.Activity;

import com.google.gson.JsonObject;

import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;

import start.AppTest;

/**
 * The working journey (feature 1060) from the app's start: the activities that start and end the
 * journey and a rest send the agent's work intervals, and the activities of a task under journey
 * control send the task's daily resume once the task is finalized.
 */
public class WorkingJourneyTest extends AppTest {

	@BeforeClass
	public static void giveData() throws Exception {
		// Turns on feature 1060, the working journey both tests exercise.
		server.addRecord("{\"entity\": \"FEATURETOGGLE\", \"featureId\": 1060}");
		// The shift: activities that control the journey, the task kept after each.
		task(1003, "Work shift", "{today}070000", 0);
		// The four activities differ only in their workingJourneyControl value; the first test
		// finalizes them in the order listed.
		activity(1003, 411, "Start journey", 2, 0);
		activity(1003, 412, "Start rest", 4, 0);
		activity(1003, 413, "End rest", 5, 0);
		activity(1003, 414, "End journey", 3, 0);
		// A round of two visits under journey control, each finalizing its activity; its type
		// counts a late start.
		server.addRecord("{\"entity\": \"TASKTYPE\", \"centralId\": 31, \"description\": \"Round\", \"hasLateStart\": true}");
		// A date and time long past, so finalizing a visit now comes after it and the round's type
		// reports LATE_START.
		task(1004, "Morning round", "20200101080000", 31);
		activity(1004, 415, "First visit", 0, 2);
		activity(1004, 416, "Second visit", 0, 2);
	}

	/**
	 * Each task goes to ana.demo at location 101, with a TASKCONFERENCE record under the same id.
	 */
	private static void task(long id, String observation, String dateAndTime, long taskTypeId) {
		server.addRecord("{\"entity\": \"TASK\", \"agent\": \"ana.demo\", \"id\": " + id + ", \"locationId\": 101, \"dateAndTime\": \"" + dateAndTime
				+ "\", \"observation\": \"" + observation + "\", \"locationDescription\": \"Central Pharmacy\", \"taskTypeId\": " + taskTypeId + "}");
		server.addRecord("{\"entity\": \"TASKCONFERENCE\", \"agent\": \"ana.demo\", \"taskId\": " + id + "}");
	}

	/**
	 * An activity of the task with one page of one optional field, its section finishing it.
	 */
	private static void activity(long taskId, long id, String description, int workingJourneyControl, int executionType) {
		// exhibitionOrder reuses the id, so a task's activities are ordered by id, e.g. 415 before
		// 416.
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": " + id + ", \"description\": \"" + description + "\", \"exhibitionOrder\": " + id
				+ ", \"mandatory\": false, \"executionType\": " + executionType + ", \"activityTypeId\": 1, \"alternativeId\": \"A" + id
				+ "\", \"considerWorkingJourney\": true, \"workingJourneyControl\": " + workingJourneyControl + ", \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": " + id + ", \"description\": \"Notes\", \"activityId\": " + id + ", \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		// The only field accepts null, so an activity can be finalized without typing anything.
		server.addRecord("{\"entity\": \"FIELD\", \"id\": " + id + ", \"sectionId\": " + id + ", \"description\": \"Note\", \"fieldSize\": 20, \"fieldType\": \"A\", \"visible\": true, \"editable\": true, \"page\": 1, \"orderIndex\": 1, \"acceptNull\": true}");
		// The relationship id is offset from the activity id, e.g. 415 gives 9415, so each one is
		// distinct.
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": " + taskId + ", \"activityTaskId\": " + id + ", \"id\": " + (9000 + id) + "}");
	}

	/**
	 * Waits for the stand-in to hold what the app sends on its own threads after a sync.
	 */
	private static <T> T received(Supplier<T> what) throws InterruptedException {
		// Polls every 50 ms for up to 10 seconds; on timeout it returns the last null, so the test
		// fails at its first use of the result.
		long deadline = System.currentTimeMillis() + 10_000;
		T found = what.get();
		while (found == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			found = what.get();
		}
		return found;
	}

	private static JsonObject interval(int sequence, String type) {
		for (JsonObject sent : server.getWorkIntervals()) {
			// Only closed intervals count: a send with an empty finalHour is skipped, and received
			// keeps polling until the closed one arrives.
			if (sent.get("sequence").getAsInt() == sequence && sent.get("type").getAsString().equals(type) && !sent.get("finalHour").getAsString().isEmpty()) {
				return sent;
			}
		}
		return null;
	}

	/**
	 * Each activity is synced as it is finalized, so the rest is sent before the journey ends.
	 */
	@Test
	public void aRestBetweenTheStartAndTheEndOfTheJourneySendsBothIntervalsClosed() throws Exception {
		Activity screen = finalizeActivity(logInAna(), true, "Work shift", "Start journey");
		screen = finalizeActivity(screen, true, "Start rest");
		screen = finalizeActivity(screen, true, "End rest");
		finalizeActivity(screen, true, "End journey");

		JsonObject work = received(() -> interval(1, "WORK"));
		assertEquals("Start journey", work.get("description").getAsString());
		assertFalse(work.get("initialHour").getAsString().isEmpty());
		// No wait here: the rest is finalized and synced before the journey ends, so it has
		// arrived once the work interval has.
		assertFalse(interval(2, "REST").get("initialHour").getAsString().isEmpty());
		// Every interval sent, closed or not, has to carry an initial hour.
		for (JsonObject sent : server.getWorkIntervals()) {
			assertFalse(sent.toString(), sent.get("initialHour").getAsString().isEmpty());
		}
		// Nothing is left in the local table once the intervals are sent.
		assertEquals(0, rows("TIMEWORKINTERVALS"));
	}

	/**
	 * The task's type counts a start after its date and time as late.
	 */
	@Test
	public void theSecondVisitFinalizesTheRoundAndSendsItsDailyResumeWithTheLateStart() throws Exception {
		Activity screen = finalizeActivity(logInAna(), true, "Morning round", "First visit");
		// After the first visit the journey row is kept locally; the resume is sent only when the
		// second visit finalizes the task.
		assertEquals(1, rows("WORKINGJOURNEY"));
		finalizeActivity(screen, true, "Morning round", "Second visit");

		JsonObject resume = received(() -> server.getWorkingJourneys().isEmpty() ? null : server.getWorkingJourneys().get(0));
		assertEquals(1004, resume.get("taskId").getAsLong());
		// Both activities appear, in id order.
		assertEquals("[415,416]", resume.get("activitiesIds").toString());
		assertEquals(2, resume.get("totalExecutedActivities").getAsInt());
		assertEquals("[\"LATE_START\"]", resume.get("nonconformities").toString());
		// The local row is removed once the resume is sent.
		assertEquals(0, rows("WORKINGJOURNEY"));
	}
}
