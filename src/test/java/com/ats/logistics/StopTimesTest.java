/*
 * Tests the My Loads screen, where a driver records stop arrival and departure times through a
 * date-time dialog. Each accepted time goes to the test server, and the client copy in
 * WebBridge.myStops and the screen are then checked. Future times and times before the previous
 * recorded time are refused with a message and no change. The other tests cover the enabling of
 * the time buttons per load, and the dispatch call and navigation intents for the selected load.
 */
package com.ats.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.ats.logistics.data.Stop;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StopTimesTest extends AppTestBase {

	/**
	 * Month is zero-based, as with the Calendar constants; seconds are zeroed but milliseconds
	 * keep the current value. For example, at(2026, Calendar.DECEMBER, 1, 9, 0) is 9:00 AM on 1
	 * December 2026.
	 */
	private static Calendar at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, hour, minute, 0);
		return c;
	}

	/**
	 * The time is fixed at 10:00, so -1 is always in the past and +1 always in the future,
	 * whatever time the test runs.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return at(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 10, 0);
	}

	/** Opens the time dialog of the button, picks the time (or keeps the one shown) and sets it. */
	private AlertDialog pick(MyLoadsActivity myLoads, int button, Calendar when) {
		myLoads.findViewById(button).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// A null time keeps whatever the dialog presets, which is used to submit an unchanged
		// value.
		if (when != null) {
			((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(
					when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
			TimePicker tp = (TimePicker) picker.findViewById(R.id.timePicker);
			// setHour takes a 24-hour value, so HOUR_OF_DAY is passed rather than HOUR.
			tp.setHour(when.get(Calendar.HOUR_OF_DAY));
			tp.setMinute(when.get(Calendar.MINUTE));
		}
		// The set button is what validates the choice and sends it; a refusal shows up as a later
		// dialog, read by latestMessage.
		picker.findViewById(R.id.btnSetDateTime).performClick();
		return picker;
	}

	/**
	 * Linear search of the client's stop list by id; it gives null when no stop has that id.
	 */
	private static Stop stop(String stopId) {
		for (Stop stop : WebBridge.myStops) {
			if (stop.getStopId().equals(stopId)) {
				return stop;
			}
		}
		return null;
	}

	@Test
	public void anAcceptedArrivalGoesToTheServiceAndTheScreenRedraws() {
		MyLoadsActivity myLoads = openMyLoads("13125550147");
		Calendar yesterday = daysFromNow(-1);

		pick(myLoads, R.id.btnArrivalTime, yesterday);
		// The stop is only updated from the service reply, so the test waits for the reply before
		// checking it.
		awaitReply();

		String sent = new SimpleDateFormat("MM/dd/yy hh:mma").format(yesterday.getTime());
		assertEquals(sent, stop("S2").getActualArrival());
		assertEquals(sent.replace(' ', '\n'), text(myLoads, R.id.stopArrival));
		// Departure becomes available only once an arrival is recorded.
		assertTrue(myLoads.findViewById(R.id.btnDepartTime).isEnabled());
	}

	@Test
	public void anArrivalInTheFutureOrBeforeTheLastDepartureIsRefused() {
		MyLoadsActivity myLoads = openMyLoads("13125550147");

		pick(myLoads, R.id.btnArrivalTime, daysFromNow(1));
		assertEquals("Future date/times are not allowed.", latestMessage());

		// 9:00 AM falls before the 09:45 AM in the message, which is the earliest time this
		// arrival may take.
		pick(myLoads, R.id.btnArrivalTime, at(2026, Calendar.DECEMBER, 1, 9, 0));
		assertEquals("The time entered cannot be before 12/01/26 09:45AM", latestMessage());
		// Neither refused pick changes the stored arrival.
		assertEquals(null, stop("S2").getActualArrival());
	}

	@Test
	public void aDepartureMustFollowTheArrivalAndMovesToTheNextStop() {
		MyLoadsActivity myLoads = openMyLoads("13125550147");
		((Spinner) myLoads.findViewById(R.id.comboMyLoads)).setSelection(1);
		// Runs the pending selection handling, so the second load's stops are on screen before the
		// buttons are used.
		idle();

		AlertDialog unchanged = pick(myLoads, R.id.btnArrivalTime, null);
		// No newer dialog means submitting the unchanged arrival produced no message.
		assertSame(unchanged, ShadowAlertDialog.getLatestAlertDialog());

		pick(myLoads, R.id.btnDepartTime, at(2026, Calendar.DECEMBER, 17, 6, 0));
		assertEquals("The time entered cannot be before 12/17/26 06:30AM", latestMessage());

		pick(myLoads, R.id.btnDepartTime, at(2026, Calendar.DECEMBER, 17, 7, 15));
		awaitReply();
		// A departure marks the stop "D" and moves the screen to the next stop, here the load's
		// final one.
		assertEquals("D", stop("S3").getStopStatus());
		assertEquals("12/17/26 07:15AM", stop("S3").getActualDepart());
		assertEquals("NEXT STOP: #2 (final)", text(myLoads, R.id.stopNext));
		assertEquals("Front Range Supply", text(myLoads, R.id.stopLocation));
	}

	@Test
	public void aFinishedLoadLocksItsTimesButNotThoseOfTheNextLoad() {
		MyLoadsActivity myLoads = openMyLoads("13125550147");
		// An arrival two days back followed by a departure one day back keeps both in the past and
		// in order.
		pick(myLoads, R.id.btnArrivalTime, daysFromNow(-2));
		awaitReply();
		pick(myLoads, R.id.btnDepartTime, daysFromNow(-1));
		awaitReply();
		assertFalse(myLoads.findViewById(R.id.btnArrivalTime).isEnabled());
		assertFalse(myLoads.findViewById(R.id.btnDepartTime).isEnabled());

		((Spinner) myLoads.findViewById(R.id.comboMyLoads)).setSelection(1);
		idle();
		// The lock applies only to the finished load, so selecting another load enables its times
		// again.
		assertTrue(myLoads.findViewById(R.id.btnArrivalTime).isEnabled());
	}

	@Test
	public void dispatchIsCalledAndTheStopNavigatedTo() {
		MyLoadsActivity myLoads = openMyLoads("13125550147");

		myLoads.findViewById(R.id.btnCall).performClick();
		// The call is confirmed first, and only the positive button starts the ACTION_CALL intent.
		assertEquals("Call Example Freight?", latestMessage());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(myLoads).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:214-555-0100", call.getDataString());

		shadowOf(myLoads).clickMenuItem(R.id.m1Nav);
		// The navigation query is the stop's address with each space replaced by '+'.
		assertEquals("google.navigation:q=4500+Harry+Hines+Blvd+Dallas+TX", shadowOf(myLoads).getNextStartedActivity().getDataString());

		((Spinner) myLoads.findViewById(R.id.comboMyLoads)).setSelection(1);
		idle();
		shadowOf(myLoads).clickMenuItem(R.id.m1Call);
		// After changing the selection, the call menu dials the second load's number, so the
		// number follows the selected load.
		assertEquals("tel:800-555-0100", shadowOf(myLoads).getNextStartedActivity().getDataString());
	}
}
