/*
 * Checks a first launch: the home button labels, the replaced bold typeface, and the device
 * settings that the test server receives when the device registers.
 */
package com.ats.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Typeface;
import android.widget.Button;

import com.ats.lib.Util;

import java.util.Map;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startOpensHomeAndRegistersTheDevice() {
		givePhone("13125550147");
		giveLocation(41.8781, -87.6298);
		AtsMain main = startApp();

		assertEquals("Find Loads Near Me", ((Button) main.findViewById(R.id.btnFindNear)).getText().toString());
		assertEquals("Search Options", ((Button) main.findViewById(R.id.btnAdvancedSearch)).getText().toString());
		assertEquals("My Loads", ((Button) main.findViewById(R.id.btnMyLoads)).getText().toString());
		// Util.defaultTypefaceBold must have been replaced by the app and not left as the
		// platform's bold face.
		assertNotSame(Typeface.DEFAULT_BOLD, Util.defaultTypefaceBold);

		waitFor(() -> server.getSettings(AtsMain.androidID) != null);
		Map<String, String> settings = server.getSettings(AtsMain.androidID);
		assertEquals("312-555-0147", settings.get("devicePhone"));
		assertEquals("41.8781,-87.6298", settings.get("location"));
		assertEquals("1.0", settings.get("appVersion"));
		// "*" is the default equipment, and the server's search treats it as no equipment filter.
		assertEquals("*", settings.get("equipment"));
		assertEquals("Y", settings.get("isAllowContact"));
	}
}
