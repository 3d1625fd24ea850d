/*
 * Drives the load details and info screens the way a driver reaches them: a route search against
 * the service, a tap on the first result, then the screen that tap started. The checks cover the
 * text fields filled from that load and the intents that its call, email and map actions start.
 * The info screen is built with no intent, so what it shows comes from what the earlier tap left
 * behind, here the Chicago to Dallas load L1001.
 */
package com.ats.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class DetailsTest extends AppTestBase {

	/** Searches the route and opens the first load found, as the driver does. */
	private DetailsActivity openFirstLoad(String origin, String dest) {
		// The search waits for the service's reply before returning. The item click then sets the
		// chosen load and starts the details screen, which next builds from that intent.
		ResultsActivity results = searchRoute(origin, dest);
		shadowOf(results.getListView()).performItemClick(0);
		return next(results, DetailsActivity.class);
	}

	@Test
	public void detailsShowTheLoadAndReachItsContact() {
		DetailsActivity details = openFirstLoad("Chicago", "Dallas");
		assertEquals("Load #: L1001", text(details, R.id.detail0));
		assertEquals("Chicago, IL", text(details, R.id.detail1));
		assertEquals("Dallas, TX", text(details, R.id.detail2));
		assertEquals("Van 53'", text(details, R.id.detail3));
		assertEquals("$2400", text(details, R.id.detail4));
		assertEquals("No touch freight", text(details, R.id.detail5));
		assertEquals("Dana Ruiz", text(details, R.id.detail6));
		assertEquals("312-555-0110", text(details, R.id.detail7));

		// The call button starts the dialer directly with the load's phone as a tel: URI, so the
		// intent action is ACTION_CALL and no chooser is shown.
		details.findViewById(R.id.btnCall).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:312-555-0110", call.getDataString());

		shadowOf(details).clickMenuItem(R.id.m1Email);
		Intent mail = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"dana@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Load #L1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The map link puts the origin coordinates in saddr and the destination coordinates in
		// daddr, as the reply gave them.
		shadowOf(details).clickMenuItem(R.id.m1Map);
		assertEquals("http://maps.google.com/maps?saddr=41.8781,-87.6298&daddr=32.7767,-96.7970",
				shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void callAndEmailItemsAreEnabledOnlyWhenTheLoadHasThem() {
		// The first Detroit to Memphis load has a phone but no email. Its rate field shows "$
		// CALL", where the Chicago load shows its rate.
		DetailsActivity details = openFirstLoad("Detroit", "Memphis");
		assertEquals("$ CALL", text(details, R.id.detail4));

		// The menu is filled by hand because the prepare step, not creation, decides which items
		// are enabled.
		Menu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		details.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.m1Call).isEnabled());
		assertFalse(menu.findItem(R.id.m1Email).isEnabled());

		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony the call item is disabled even though the load has a phone, so prepare
		// is run again to recompute it.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		details.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.m1Call).isEnabled());
	}

	@Test
	public void infoShowsTheSameLoadInItsOwnForm() {
		openFirstLoad("Chicago", "Dallas");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Load number: L1001", text(info, R.id.detail0));
		assertEquals("Origin: Chicago, IL", text(info, R.id.detail1));
		assertEquals("Phone: 312-555-0110", text(info, R.id.detail7));

		// The info screen's call item starts the same tel: URI as the call button on the details
		// screen.
		shadowOf(info).clickMenuItem(R.id.m1Call);
		assertEquals("tel:312-555-0110", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.btnEmail).performClick();
		assertEquals("http://maps.google.com/maps?saddr=41.8781,-87.6298&daddr=32.7767,-96.7970",
				shadowOf(info).getNextStartedActivity().getDataString());
	}
}
