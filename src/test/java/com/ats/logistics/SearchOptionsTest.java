/*
 * Runs searches from the search options screen and compares the load numbers the reply left in
 * WebBridge.results. The searches go by places, by radius and equipment, by ship date, and from
 * the device location when places are blank. One uses a place the service does not know.
 */
package com.ats.logistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ats.logistics.data.Load;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchOptionsTest extends AppTestBase {

	/**
	 * Joins the load numbers in reply order with single spaces, so the order the service returned
	 * is part of each expected string.
	 */
	private String loadNumbers() {
		StringBuilder sb = new StringBuilder();
		for (Load load : WebBridge.results) {
			sb.append(load.getLoadNumber()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void aSearchByPlacesFindsTheLoadsOnTheRoute() {
		// Lower-case input with a state still matches. A destination distance of 0.0 shows the
		// first load lies at the searched destination point.
		searchRoute("chicago, il", "Dallas");
		assertEquals("L1001 L1004", loadNumbers());
		assertEquals(0.0, WebBridge.results[0].getDestDist(), 0.0);
	}

	@Test
	public void theRadiusAndTheEquipmentChosenNarrowTheSearch() {
		AdvancedSearchActivity search = openSearchOptions();
		((EditText) search.findViewById(R.id.editOriginCity)).setText("Chicago");
		((Spinner) search.findViewById(R.id.comboDistToOrigin)).setSelection(2);
		search.findViewById(R.id.buttonEquipment).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Van", ((Button) search.findViewById(R.id.buttonEquipment)).getText().toString());

		search.findViewById(R.id.btnSearch2).performClick();
		awaitReply();
		assertEquals("L1001", loadNumbers());
	}

	@Test
	public void theShipDateSentIsTheDayOfTheLabelChosen() {
		AdvancedSearchActivity search = openSearchOptions();
		Spinner dates = (Spinner) search.findViewById(R.id.comboShipDate);
		// Position 1 of the date list is today's label. The search sends that day, so every load
		// returned carries today's date in MM/dd/yy form.
		assertEquals(new SimpleDateFormat("EEE, MMM-dd").format(new Date()), dates.getItemAtPosition(1));
		dates.setSelection(1);

		shadowOf(search).clickMenuItem(R.id.m1Search);
		awaitReply();

		assertEquals("L1001 L1003 L1007", loadNumbers());
		String today = new SimpleDateFormat("MM/dd/yy").format(new Date());
		for (Load load : WebBridge.results) {
			assertEquals(today, load.getDate());
		}
	}

	@Test
	public void blankPlacesSearchFromTheDeviceLocation() {
		AdvancedSearchActivity search = openSearchOptions();
		search.findViewById(R.id.btnSearch).performClick();
		awaitReply();
		// Without the location permission the search goes out with no origin.
		assertEquals(-1.0, WebBridge.results[0].getOrigDist(), 0.0);

		// Once permission and a fix are given, the same button searches from those coordinates and
		// finds only L1010.
		giveLocation(39.7392, -104.9903);
		search.findViewById(R.id.btnSearch).performClick();
		awaitReply();

		assertEquals("L1010", loadNumbers());
	}

	@Test
	public void anUnknownPlaceShowsTheServiceMessage() {
		AdvancedSearchActivity search = openSearchOptions();
		((EditText) search.findViewById(R.id.editOriginCity)).setText("Gotham");

		search.findViewById(R.id.btnSearch2).performClick();
		awaitReply();

		// The service's fault text reaches the dialog unchanged, and no results screen starts.
		assertEquals("The location 'Gotham' is not known. Please enter a city, or a city and state.", latestMessage());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}
}
