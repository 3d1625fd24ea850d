/*
 * Tests MyDate's parsing and formatting of stop times in the "MM/dd/yy hh:mma" shape. It covers
 * noon and midnight, comparisons between date-only, date-time and time-only values, a bare day
 * under a day-first date format property, refusal of an impossible date, and what main prints.
 */
package com.tms.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;

public class MyDateTest {

	@Test
	public void aStopTimeParsesAndFormatsBackTheSame() throws Exception {
		// 09:05PM gives hour 21, and toString gives back the exact input text.
		MyDate date = MyDate.convertStringToDateTime("12/18/26 09:05PM");
		assertEquals(2026, date.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
		assertEquals(18, date.get(Calendar.DAY_OF_MONTH));
		assertEquals(21, date.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, date.get(Calendar.MINUTE));
		assertEquals("12/18/26 09:05PM", date.toString());
	}

	@Test
	public void noonAndMidnightStayOnTheirDay() throws Exception {
		// 12:30PM is hour 12 and 12:05AM is hour 0, both on the 18th, so neither moves to a
		// neighbouring day.
		MyDate noon = MyDate.convertStringToDateTime("12/18/26 12:30PM");
		assertEquals(18, noon.get(Calendar.DAY_OF_MONTH));
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		MyDate midnight = MyDate.convertStringToDateTime("12/18/26 12:05AM");
		assertEquals(18, midnight.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void aDateOnlyValueMeetsADateTimeAtMidnightAndATimeOnlyIsNotComparable() throws Exception {
		MyDate day = MyDate.convertStringToDate("12/18/26");
		// A date-only value equals the date-time at 12:00AM of that day.
		assertEquals(0, day.compareTo(MyDate.convertStringToDateTime("12/18/26 12:00AM")));
		// "00:01AM" is accepted as one minute after midnight, so the date-only value compares as
		// exactly -1, not just negative.
		assertEquals(-1, day.compareTo(MyDate.convertStringToDateTime("12/18/26 00:01AM")));
		// Comparing with a time-only value throws instead of returning an order.
		assertThrows(IllegalArgumentException.class, () -> day.compareTo(MyDate.convertStringToTime("9:15")));
	}

	@Test
	public void aDayAloneTakesTheCurrentMonthWhateverTheDateFormat() throws Exception {
		// A day-first format is set, and "5" must still be read as day 5 of the current month; the
		// finally block clears the property so other tests see the default.
		System.setProperty("loadmaster.date_format", "dd/MM/yy");
		try {
			MyDate date = MyDate.convertStringToDate("5");
			assertEquals(Calendar.getInstance().get(Calendar.MONTH), date.get(Calendar.MONTH));
			assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
		} finally {
			System.clearProperty("loadmaster.date_format");
		}
	}

	@Test
	public void anInvalidDayIsRefused() {
		// February 30 is rejected rather than rolled over into March.
		assertThrows(java.text.ParseException.class, () -> MyDate.convertStringToDate("02/30/26"));
	}

	@Test
	public void mainPrintsTheMonthsBetweenTwoDatesAndATime() {
		// System.out is restored in finally so a failing call does not leave output captured for
		// later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MyDate.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Two lines are expected, "38" then "10:00AM", each ending with the platform line
		// separator.
		assertEquals("38" + System.lineSeparator() + "10:00AM" + System.lineSeparator(), printed.toString());
	}
}
