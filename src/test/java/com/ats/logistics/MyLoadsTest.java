/*
 * Exercises the my-loads screen reached from the home screen by line number. It checks the stops
 * shown for a driver's loads, the message for a number with no stops, and the phone permission
 * request and its denial.
 */
package com.ats.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyLoadsTest extends AppTestBase {

	@Test
	public void myLoadsShowsTheCurrentStopAndTheSpinnerSwitchesLoads() {
		// This number has two loads. The first one shown is at its final stop and not yet arrived,
		// so arrival is blank and departure cannot be recorded.
		MyLoadsActivity myLoads = openMyLoads("13125550147");

		assertEquals("NEXT STOP: #2 (final)", text(myLoads, R.id.stopNext));
		assertEquals("Gulf Grocers", text(myLoads, R.id.stopLocation));
		assertEquals("Early: 12/03/26 07:00AM", text(myLoads, R.id.stopSchedEarly));
		assertEquals("", text(myLoads, R.id.stopArrival));
		assertFalse(myLoads.findViewById(R.id.btnDepartTime).isEnabled());

		((Spinner) myLoads.findViewById(R.id.comboMyLoads)).setSelection(1);
		// Idling lets the spinner's selection reach the screen before the second load's fields are
		// read.
		idle();
		assertEquals("NEXT STOP: #1", text(myLoads, R.id.stopNext));
		assertEquals("Lakeside Steel", text(myLoads, R.id.stopLocation));
		// The arrival time is shown as the date and the time on two lines.
		assertEquals("12/17/26\n06:30AM", text(myLoads, R.id.stopArrival));
	}

	@Test
	public void aPhoneWithNoStopsIsNotAssigned() {
		// The service replies with no stops for this number, so the home screen shows a dialog and
		// starts no screen.
		givePhone("15555550100");
		AtsMain main = startApp();
		main.findViewById(R.id.btnMyLoads).performClick();
		awaitReply();

		assertEquals("You currently are not assigned to any loads.", latestMessage());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myLoadsAsksForThePhoneNumberAndToastsWhenDenied() {
		// No permission is granted here, so the click asks for the phone-number permission instead
		// of calling the service.
		AtsMain main = startApp();
		main.findViewById(R.id.btnMyLoads).performClick();

		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_NUMBERS}, request.requestedPermissions);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Phone number access is required in order to use the load tracking features", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
