/*
 * Round-trips dates between Date objects and the app's texts through DateFormatter,
 * SectionFieldValuesConverter, FieldHistoricalService and the weekday operand. friday is a fixed
 * local date and time with seconds. setUp sets the default locale to Brazilian Portuguese so that
 * day names and display formats are predictable, and tearDown restores the previous default for
 * later tests. Bad input is expected to give null Dates or empty strings.
 */
package com.cyvavik.umovandroid.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CurrentDayOfWeekFunctionOperand;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The date texts the app writes and reads: the internal format of tasks, historicals and syncs,
 * the DB formats of date and time answers, the ISO texts of the working journey.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

	private final DateFormatter dateFormatter = new DateFormatter();

	/**
	 * Seconds are set so that the internal format can be seen keeping them while the DB time
	 * format drops them.
	 */
	private final Date friday = new GregorianCalendar(2024, Calendar.MAY, 10, 8, 30, 5).getTime();

	/**
	 * Saved in setUp so that tearDown can restore it.
	 */
	private Locale defaultLocale;

	@Before
	public void setUp() {
		defaultLocale = Locale.getDefault();
		Locale.setDefault(new Locale("pt", "BR"));
	}

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void internalFormatOfSyncsAndTasksRoundTripsAndSplitsIntoDbDateAndTime() {
		// The internal format is a four-digit year followed by two digits each for month, day,
		// hour, minute and second, with no separators.
		String internal = dateFormatter.convertDateAndTimeToStringInternalFormat(friday);
		assertEquals("20240510083005", internal);
		// Seconds survive the round trip, so the parsed Date equals friday exactly.
		assertEquals(friday, dateFormatter.convertStringInternalFormatToDateAndTime(internal));

		// As TaskDAO sends a task's start to the web router, and AgentService stores a situation.
		assertEquals("2024-05-10 08:30", dateFormatter.convertStringInternalFormatToStringDateDBFormat(internal)
				+ " " + dateFormatter.convertStringInternalFormatToStringTimeDBFormat(internal));
		// The two flags choose the date part, the time part or both; the time part has no seconds.
		Date parsed = dateFormatter.convertStringInternalFormatToDateAndTime(internal);
		assertEquals("2024-05-10", dateFormatter.convertDateToStringDBFormat(parsed, true, false));
		assertEquals("08:30", dateFormatter.convertDateToStringDBFormat(parsed, false, true));
	}

	@Test
	public void dateAndTimeAnswersAreStoredInDbFormatAndShownInTheDeviceFormat() {
		SectionFieldValuesConverter converter = new SectionFieldValuesConverter();
		// Date and time answers are stored in the DB formats, a dash-separated date and
		// hours:minutes.
		String dateAnswer = converter.convertDateToFormatedText(friday, true, false);
		String timeAnswer = converter.convertDateToFormatedText(friday, false, true);
		assertEquals("2024-05-10", dateAnswer);
		assertEquals("08:30", timeAnswer);
		// Parsing a date answer gives midnight of that day.
		assertEquals(new GregorianCalendar(2024, Calendar.MAY, 10).getTime(), converter.convertFormatedTextToDate(dateAnswer, true, false));
		// The time answer is checked by formatting its Date back, so the date part it gets is not
		// asserted.
		assertEquals("08:30", dateFormatter.convertDateToStringDBFormat(converter.convertFormatedTextToDate(timeAnswer, false, true), false, true));
		assertEquals("", converter.convertDateToFormatedText(null, true, false));

		// A custom field value may hold a date and a time, a date or a time.
		assertEquals("2024-05-10 08:30", dateFormatter.convertDateToStringDBFormat(dateFormatter.convertStringDBFormatToDate("2024-05-10 08:30"), true, true));
		// A date without a time parses to midnight, shown as 00:00 when both parts are formatted.
		assertEquals("2024-05-10 00:00", dateFormatter.convertDateToStringDBFormat(dateFormatter.convertStringDBFormatToDate("2024-05-10"), true, true));
		assertEquals("08:30", dateFormatter.convertDateToStringDBFormat(dateFormatter.convertStringDBFormatToDate("08:30"), false, true));

		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(RuntimeEnvironment.getApplication());
		// Date answers are shown in the locale's day-first slash form, time answers as stored; a
		// date value already in that display form cannot be read as a DB date and gives an empty
		// text.
		assertEquals("10/05/2024", fieldHistoricalService.getFormattedAnswer(answer("D", dateAnswer), RuntimeEnvironment.getApplication()));
		assertEquals("08:30", fieldHistoricalService.getFormattedAnswer(answer("T", timeAnswer), RuntimeEnvironment.getApplication()));
		assertEquals("", fieldHistoricalService.getFormattedAnswer(answer("D", "10/05/2024"), RuntimeEnvironment.getApplication()));
	}

	@Test
	public void workingJourneyIsoTextsRoundTrip() {
		// The ISO text separates date and time with T and keeps seconds, and a date-only ISO text
		// parses to midnight.
		assertEquals("2024-05-10T08:30:05", dateFormatter.parseDateToDateTimeISOFormat(friday));
		assertEquals(friday, dateFormatter.parseISOFormatToDate("2024-05-10T08:30:05"));
		assertEquals(new GregorianCalendar(2024, Calendar.MAY, 10).getTime(), dateFormatter.parseISOFormatToDate("2024-05-10"));
		assertEquals("2024-05-10", dateFormatter.parseDateToOnlyDateISOFormat(friday));
		assertEquals("08:30", dateFormatter.parseDateToOnlyTimeWithoutSecondsISOFormat(friday));
	}

	@Test
	public void malformedOrMissingDatesGiveNullOrEmptyText() {
		// Texts in another layout, with an impossible day, empty or null, give null instead of a
		// rolled-over date.
		assertNull(dateFormatter.convertStringInternalFormatToDateAndTime("2024-05-10"));
		assertNull(dateFormatter.convertStringInternalFormatToDateAndTime("20240231083000"));
		assertNull(dateFormatter.convertStringInternalFormatToDateAndTime(""));
		assertNull(dateFormatter.convertStringInternalFormatToDateAndTime(null));
		assertEquals("", dateFormatter.convertStringInternalFormatToStringDateDBFormat("not a date"));
		// Out-of-range months, days, hours and minutes are refused instead of rolled over.
		assertNull(dateFormatter.convertStringDBFormatToDate("2024-13-40"));
		assertNull(dateFormatter.convertStringDBFormatToDate("25:99"));
		assertNull(dateFormatter.parseISOFormatToDate("10/05/2024"));
		assertEquals("", dateFormatter.convertDateToStringDBFormat(null, true, true));
		assertEquals("", dateFormatter.convertDateToStringLocalizedFormat(null));
	}

	@Test
	public void weekdayFormulaNamesTheDayOfADateAnswer() {
		CurrentDayOfWeekFunctionOperand weekday = new CurrentDayOfWeekFunctionOperand();
		// The operand names the weekday of the DB-format date it reads; under the pt-BR locale
		// that name is Portuguese.
		weekday.setFieldOperand(new ConstantOperand("2024-05-10"));
		assertEquals("sexta-feira", weekday.getValue().toString());
		assertEquals(Calendar.FRIDAY, dateFormatter.getDayOfWeekByDate(friday));
	}

	/**
	 * Builds a historical with only the type and the raw stored value that getFormattedAnswer
	 * reads.
	 */
	private FieldHistorical answer(String fieldType, String value) {
		FieldHistorical fieldHistorical = new FieldHistorical();
		fieldHistorical.setFieldType(fieldType);
		fieldHistorical.setValue(value);
		return fieldHistorical;
	}
}
