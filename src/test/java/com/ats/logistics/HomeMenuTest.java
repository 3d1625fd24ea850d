/*
 * Checks the home screen's options menu. Each page item opens its URL from the string resources in
 * a view intent, and feedback, once its dialog is confirmed, starts an email to the developer
 * address.
 */
package com.ats.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;

public class HomeMenuTest extends AppTestBase {

	@Test
	public void theMenuOpensThePagesAndTheFeedbackMail() {
		AtsMain main = startApp();
		int[] items = {R.id.m1About, R.id.m1Privacy, R.id.m1Terms, R.id.m1Contact};
		int[] urls = {R.string.about_url, R.string.privacy_url, R.string.terms_url, R.string.contact_url};
		// The two arrays are read in parallel, so each item and its URL resource must stay at the
		// same index.
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			Intent page = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(main.getString(urls[i]), page.getDataString());
		}

		shadowOf(main).clickMenuItem(R.id.m1Feedback);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {AtsMain.devEmail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
