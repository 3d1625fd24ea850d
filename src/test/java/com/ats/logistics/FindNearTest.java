/*
 * Covers the find-near button on the home screen. It tests a search from GPS's last fix, the
 * location permission flow with and without its rationale, a denial, and the messages for a device
 * with GPS missing or switched off. Each search waits for its progress dialog to close and then
 * reads the loads the reply left in WebBridge.results.
 */
package com.ats.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.ats.logistics.data.Load;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindNearTest extends AppTestBase {

	@Test
	public void findNearSearchesFromTheDeviceLocationWithTheSavedEquipment() {
		giveLocation(41.8781, -87.6298);
		// The saved equipment code R goes into the search. With it only L1002 comes back, found at
		// the searched point itself, 0.0 miles away.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(SettingsActivity.KEY_EQUIPMENT, "R").commit();
		AtsMain main = startApp();

		main.findViewById(R.id.btnFindNear).performClick();
		awaitReply();

		next(main, ResultsActivity.class);
		assertEquals(1, WebBridge.results.length);
		assertEquals("L1002", WebBridge.results[0].getLoadNumber());
		assertEquals(0.0, WebBridge.results[0].getOrigDist(), 0.0);
	}

	@Test
	public void aGrantAfterTheRationaleRunsTheSearch() {
		// With the rationale flag set, the click first shows the explanation dialog and asks for
		// the permission only after its button is clicked.
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		AtsMain main = startApp();

		main.findViewById(R.id.btnFindNear).performClick();
		assertEquals("Access to device Location is necessary in order to show the loads closest to you", latestMessage());
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

		// The fix is given before the grant result is delivered, so the search that the result
		// starts reads these coordinates. Every load found lies within 300 miles of them.
		giveLocation(39.7392, -104.9903);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		awaitReply();
		next(main, ResultsActivity.class);
		for (Load load : WebBridge.results) {
			assertTrue(load.getOrigDist() <= 300);
		}
		assertEquals("L1010", WebBridge.results[0].getLoadNumber());
	}

	@Test
	public void aDeniedPermissionIsToldAndNothingIsSearched() {
		AtsMain main = startApp();

		main.findViewById(R.id.btnFindNear).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		// A denial ends in a toast. No progress dialog is ever shown, so no request went out.
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

		assertEquals("Access to device Location is necessary in order to show the loads closest to you", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noGpsAndGpsOffAreTold() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With the permission granted but GPS disabled, the click shows the enable dialog and a
		// toast saying the location cannot be found.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AtsMain main = startApp();

		main.findViewById(R.id.btnFindNear).performClick();
		assertEquals("Please enable GPS to use this feature.", latestMessage());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot determine location."));

		// hasGPS lives for the process and is reset before each test. Setting it to false makes
		// the app treat the device as having no GPS, which gets a message of its own.
		AtsMain.hasGPS = false;
		main.findViewById(R.id.btnFindNear).performClick();
		assertTrue(latestMessage().startsWith("Device requires GPS to use this feature."));
	}
}
