/*
 * Tests the named search store on its own, with no Android screens. Each test starts and ends with
 * the file deleted and the store reloaded, so saves from one test do not reach another.
 */
package com.ats.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tms.common.loadmaster.dsp.LoadboardSearchParams;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SavedSearchTest {

	@Before
	@After
	public void removeTheFile() {
		// Deleting the file alone would leave the loaded names in memory; the reload after it is
		// what leaves the store empty.
		new File(SavedSearch.fileName).delete();
		SavedSearch.load();
	}

	private static LoadboardSearchParams search(String origin, int distanceToOrigin, String equipment) {
		LoadboardSearchParams params = new LoadboardSearchParams();
		params.setOrigin(origin);
		params.setDistanceToOrigin(distanceToOrigin);
		params.setEquipment(equipment);
		return params;
	}

	@Test
	public void aSavedSearchComesBackByName() {
		assertEquals(0, SavedSearch.getNames().length);
		SavedSearch.save(search("Chicago, IL", 100, "V|R"), "home");

		LoadboardSearchParams back = SavedSearch.getSearch("home");
		assertEquals("Chicago, IL", back.getOrigin());
		assertEquals(100, back.getDistanceToOrigin());
		assertNull(back.getDest());
		// A destination radius that was never set comes back as 300.
		assertEquals(300, back.getDistanceToDest());
		assertEquals("V|R", back.getEquipment());
		assertNull(back.getDate());
		assertArrayEquals(new String[] {"home"}, SavedSearch.getNames());
	}

	@Test
	public void theLaterOfTwoSavesUnderOneNameWins() {
		SavedSearch.save(search("Chicago, IL", 100, ""), SavedSearch.LAST_SEARCH);
		SavedSearch.save(search("Dallas", 50, "F"), SavedSearch.LAST_SEARCH);
		// Reloading reads the file back, where the second save under the same name replaced the
		// first rather than adding one.
		SavedSearch.load();

		assertEquals("Dallas", SavedSearch.getLastSearch().getOrigin());
		assertEquals(50, SavedSearch.getLastSearch().getDistanceToOrigin());
		assertEquals(1, SavedSearch.getNames().length);
	}
}
