/*
 * Pins NumberFormatter's rounding, separators and time-span conversions under a Brazilian
 * Portuguese default locale. It also checks WorkingJourneyService's span arithmetic and the
 * number-to-time formula operand, both of which take a formatter. Each test runs between setUp and
 * tearDown, which swap the JVM locale, so the comma expectations hold on any machine. The journey
 * test feeds one execution into the service and reads the task, worked and not-worked spans back
 * as text.
 */
package com.cyvavik.umovandroid.lib.util;

import static org.junit.Assert.assertEquals;

import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.ConvertNumberToTimeFunctionOperand;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.WorkingJourneyService;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Numbers of numeric fields as the text boxes store and show them, and the "HH:mm:ss" spans of
 * the working journey.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

	/**
	 * Holds the JVM default taken before each test so tearDown can put it back; without it pt-BR
	 * would stay the default for later test classes in the same JVM.
	 */
	private Locale defaultLocale;

	@Before
	public void setUp() {
		defaultLocale = Locale.getDefault();
		// pt-BR makes the comma the shown decimal separator, which every "2,35"-style expectation
		// below depends on.
		Locale.setDefault(new Locale("pt", "BR"));
	}

	@After
	public void tearDown() {
		// Restores the locale saved in setUp, even when the test failed.
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void numericAnswersAreStoredWithADotAndShownWithTheDeviceSeparator() {
		// Stored answer (TTTextBox.getAnswer): the field's decimals, a dot, rounded half up.
		assertEquals("3.50", new NumberFormatter("3,5").toString(2, false));
		assertEquals("1234.57", new NumberFormatter("1234.567").toString(2, false));
		// With zero decimals, leading zeros drop and no separator is written: "007" comes back as
		// "7".
		assertEquals("7", new NumberFormatter("007").toString(0, false));
		// Rounding of -0.125 gives -0.13, so the half moves away from zero for negatives too.
		assertEquals("-0.13", new NumberFormatter("-0.125").toString(2, false));

		// Shown text (getFormattedResult, the +/- buttons): the locale's separator; rounding or cut.
		assertEquals("2,35", new NumberFormatter("2.345").toString(2, true, true));
		// The third argument chooses between rounding and cutting: 2.345 shows as 2,35 with true
		// and as 2,34 with false.
		assertEquals("2,34", new NumberFormatter("2.345").toString(2, true, false));
		// 2.50 + 1 as a double is 3.5, whose String.valueOf is "3.5"; the formatter pads it back
		// to two decimals as 3,50.
		assertEquals("3,50", new NumberFormatter(String.valueOf(Double.valueOf("2.50") + 1)).toString(2, true, true));
		// What is shown reads back as the stored answer.
		assertEquals("3.50", new NumberFormatter("3,50").toString(2, false));

		// Text that is no number is left as typed.
		assertEquals("abc", new NumberFormatter("abc").toString(2, false));
		// With the shown-format flag set, empty text and null both pass through unchanged.
		assertEquals("", new NumberFormatter("").toString(2, true));
		assertEquals(null, new NumberFormatter(null).toString(2, true));
	}

	@Test
	public void workingJourneySpansAreWrittenAsHoursMinutesAndSeconds() {
		WorkingJourneyService service = new WorkingJourneyService(RuntimeEnvironment.getApplication());
		NumberFormatter numberFormatter = new NumberFormatter();
		DateFormatter dateFormatter = new DateFormatter();

		WorkingJourney journey = new WorkingJourney();
		// The journey's first execution uses the ISO form with a T, while the execution below uses
		// the compact yyyyMMddHHmmss form.
		journey.setDateHourFirstExecution("2024-05-10T08:00:00");
		// Forty minutes are already counted as worked before this execution is added.
		journey.setTotalWorkedTime("00:40:00");
		ActivityHistorical execution = new ActivityHistorical();
		execution.setDateAndTimeStart("20240510080000");
		// Start 08:00:00 and finish 10:15:00 on the same day give a span of 02:15:00.
		execution.setDateAndTimeFinish("20240510101500");
		ActivityTask activityTask = new ActivityTask();
		activityTask.setConsiderWorkingJourney(true);

		journey.setTotalTaskTime(service.getTotalTaskTime(journey, execution, dateFormatter, numberFormatter));
		journey.setTotalWorkedTime(service.getTotalWorkedTime(activityTask, journey, execution, dateFormatter, numberFormatter));
		assertEquals("02:15:00", journey.getTotalTaskTime());
		// Worked time is the earlier 00:40:00 plus the 02:15:00 execution, which gives 02:55:00.
		assertEquals("02:55:00", journey.getTotalWorkedTime());
		// The expected value equals the task time 02:15:00 less the worked time 02:55:00; a
		// negative span is written with its sign in front.
		assertEquals("-00:40:00", service.getTotalNotWorkedTime(journey, numberFormatter));

		// Hours pass 24; "HH:mm" and an empty span read too.
		assertEquals("25:00:01", numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(90001000L));
		// "01:30" is read as hours and minutes: one and a half hours is 5,400,000 ms.
		assertEquals(Long.valueOf(5400000L), numberFormatter.getMillisecondsFromHoursMinutesAndSeconds("01:30"));
		// Empty text reads as zero rather than null.
		assertEquals(Long.valueOf(0L), numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(""));
		// "-00:01:30" is 90 seconds, negated to -90,000 ms.
		assertEquals(Long.valueOf(-90000L), numberFormatter.getMillisecondsFromHoursMinutesAndSeconds("-00:01:30"));
	}

	@Test
	public void minutesFormulaWritesHoursAndMinutes() {
		ConvertNumberToTimeFunctionOperand toTime = new ConvertNumberToTimeFunctionOperand();
		toTime.setFieldOperand(new ConstantOperand("135"));
		// 135 minutes is 2 hours and 15 minutes, written with two-digit hours.
		assertEquals("02:15", toTime.getValue().toString());
		ConvertNumberToTimeFunctionOperand notMinutes = new ConvertNumberToTimeFunctionOperand();
		notMinutes.setFieldOperand(new ConstantOperand("1.5"));
		// A value that is not a whole number of minutes gives empty text rather than a time.
		assertEquals("", notMinutes.getValue().toString());
		// The same 135 minutes with false as the second argument comes back without the hour's
		// leading zero.
		assertEquals("2:15", new NumberFormatter().convertMinutesToHourAndMinutes(135, false));
	}
}
