/*
 * Checks the two failures that the home screen reports: a service that cannot be reached gets the
 * generic message, and a fault the service answers with gets its own text.
 */
package com.ats.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;

public class ErrorsTest extends AppTestBase {

	@Test
	public void anUnreachableServiceEndsInTheErrorDialog() {
		giveLocation(41.8781, -87.6298);
		AtsMain main = startApp();
		// Stopping the server after the screen is up makes the search's request fail on its worker
		// thread, and no results screen starts.
		server.stop();

		main.findViewById(R.id.btnFindNear).performClick();
		awaitReply();

		assertTrue(latestMessage().startsWith("The load board service could not be reached."));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aServiceFaultShowsItsMessage() {
		// The permission is granted but no line number is set, so the request goes out without a
		// phone.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
		AtsMain main = startApp();

		main.findViewById(R.id.btnMyLoads).performClick();
		awaitReply();

		assertEquals("No phone number was sent, so your loads cannot be found.", latestMessage());
	}
}
