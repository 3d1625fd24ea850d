/*
 * Robolectric tests of the settings screen, driven as a user would: choose equipment from its list
 * dialog, type a contact phone, then press back. Back is the save path. It either finishes the
 * screen after writing to the default shared preferences and the test server's registered
 * settings, or stays open with a toast when the contact data is invalid. The last test checks that
 * a change made from the search screen shows there once that screen resumes.
 */
package com.ats.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	/**
	 * Reaches the screen through the home menu item, so the activity under test is the one the
	 * home screen starts.
	 */
	private SettingsActivity openFromHomeMenu() {
		AtsMain main = startApp();
		shadowOf(main).clickMenuItem(R.id.m1Settings);
		return next(main, SettingsActivity.class);
	}

	@Test
	public void backSavesTheChangesAndRegistersThemAgain() {
		SettingsActivity settings = openFromHomeMenu();
		settings.findViewById(R.id.settingsBtnEquip).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) settings.findViewById(R.id.settingsEditPhone)).setText("312-555-0199");

		// Back both validates and saves, and it finishes the activity only when validation passes.
		settings.onBackPressed();

		assertTrue(settings.isFinishing());
		assertEquals("Your preferences have been saved.", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		// Preferences keep the equipment code, not the label shown in the list.
		assertEquals("F", prefs.getString(SettingsActivity.KEY_EQUIPMENT, null));
		assertEquals("312-555-0199", prefs.getString(SettingsActivity.KEY_CONTACT_PHONE, null));
		// The server copy is polled until the new phone shows up, so the equipment read next comes
		// from that same registration.
		waitFor(() -> "312-555-0199".equals(server.getSettings(AtsMain.androidID).get("contactPhone")));
		assertEquals("F", server.getSettings(AtsMain.androidID).get("equipment"));
	}

	@Test
	public void consentWithoutAValidPhoneKeepsTheScreenOpen() {
		SettingsActivity settings = openFromHomeMenu();

		// Contact is allowed by default (StartTest sees isAllowContact "Y"), so leaving with an
		// empty phone is refused.
		settings.onBackPressed();
		assertFalse(settings.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have chosen to allow us to contact you, but have not provided a contact number!"));

		((EditText) settings.findViewById(R.id.settingsEditPhone)).setText("555-0199");
		settings.onBackPressed();
		assertFalse(settings.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The phone number you have entered is invalid."));
	}

	@Test
	public void equipmentChangedFromTheSearchScreenIsChosenThereOnReturn() {
		AtsMain main = startApp();
		main.findViewById(R.id.btnAdvancedSearch).performClick();
		ActivityController<AdvancedSearchActivity> search =
				Robolectric.buildActivity(AdvancedSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		search.get().findViewById(R.id.btnSettings).performClick();
		SettingsActivity settings = next(search.get(), SettingsActivity.class);
		search.pause().stop();
		settings.findViewById(R.id.settingsBtnEquip).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) settings.findViewById(R.id.settingsEditPhone)).setText("312-555-0199");
		settings.onBackPressed();

		search.restart().resume();
		assertEquals("Reefer", ((Button) search.get().findViewById(R.id.buttonEquipment)).getText().toString());
	}
}
