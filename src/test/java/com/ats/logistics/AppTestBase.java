package com.ats.logistics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import loadboard.LoadBoardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Starts the service stand-in on a free port for each test and points the app at it; helpers
 * start the app's screens as Android does and wait for the service's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.LocationNeedsPermission.class)
public abstract class AppTestBase {
	/** As on Android, the last known location may be read only with a location permission. */
	@Implements(LocationManager.class)
	public static class LocationNeedsPermission extends ShadowLocationManager {
		@Implementation
		@Override
		protected Location getLastKnownLocation(String provider) {
			if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("no location permission");
			}
			return super.getLastKnownLocation(provider);
		}
	}

	protected LoadBoardServer server;
	protected String serviceUrl;

	@Before
	public void startService() throws Exception {
		// Both live for the process; each test starts as a fresh process would.
		AtsMain.hasGPS = null;
		Field lastEquipment = AdvancedSearchActivity.class.getDeclaredField("lastEquipSearched");
		lastEquipment.setAccessible(true);
		lastEquipment.set(null, null);
		server = new LoadBoardServer(Paths.get("stubs", "server", "data"));
		serviceUrl = "http://localhost:" + server.start(0) + "/LoadService";
		System.setProperty(WebBridge.URL_PROPERTY, serviceUrl);
		WebBridge.results = null;
		WebBridge.selectedLoad = null;
		WebBridge.myStops = null;
	}

	@After
	public void stopService() {
		server.stop();
		System.clearProperty(WebBridge.URL_PROPERTY);
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants the phone permission and gives the device a line number. */
	protected void givePhone(String line1Number) {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(line1Number);
	}

	/** Grants the location permission and gives GPS a last known fix. */
	protected void giveLocation(double lat, double lon) {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	protected AtsMain startApp() {
		return Robolectric.buildActivity(AtsMain.class).setup().get();
	}

	protected AdvancedSearchActivity openSearchOptions() {
		AtsMain main = startApp();
		main.findViewById(R.id.btnAdvancedSearch).performClick();
		return next(main, AdvancedSearchActivity.class);
	}

	/** Searches the route from the search options screen and opens the results. */
	protected ResultsActivity searchRoute(String origin, String dest) {
		AdvancedSearchActivity search = openSearchOptions();
		((EditText) search.findViewById(R.id.editOriginCity)).setText(origin);
		((EditText) search.findViewById(R.id.editDestCity)).setText(dest);
		search.findViewById(R.id.btnSearch2).performClick();
		awaitReply();
		return next(search, ResultsActivity.class);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens my loads from the home screen for the driver with that line number. */
	protected MyLoadsActivity openMyLoads(String line1Number) {
		givePhone(line1Number);
		AtsMain main = startApp();
		main.findViewById(R.id.btnMyLoads).performClick();
		awaitReply();
		return next(main, MyLoadsActivity.class);
	}

	/** Starts the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the alert dialog shown last. */
	protected void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** The message of the alert dialog shown last. */
	protected String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits until the progress dialog shown for a service call is dismissed by its reply. */
	protected void awaitReply() {
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the service");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}
}
