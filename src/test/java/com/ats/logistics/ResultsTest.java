/*
 * Checks the results list built from WebBridge.results. It covers the count line and each row's
 * distance, equipment code, date, route and description. It also covers the marker that changes
 * once a load is viewed, and rows for empty, missing and distance-less results. Some screens are
 * built with no intent, so they read whatever results were set just before.
 */
package com.ats.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.logistics.data.Load;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultsTest extends AppTestBase {

	/**
	 * Looks a view up inside one row, where the base class helper looks inside an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void oneRowPerLoadAndATapOpensItsDetails() {
		ResultsActivity results = searchRoute("Chicago", "Dallas");
		assertEquals(" 2 loads found...", text(results.getWindow().getDecorView(), R.id.textLoadCnt));

		ListView list = results.getListView();
		// The row is built through the adapter directly, so the check does not depend on the
		// list's layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("0.0 mi.", text(row, R.id.text_a1));
		assertEquals("V", text(row, R.id.text_a2));
		assertEquals(WebBridge.results[0].getDate() + " ", text(row, R.id.text_a3));
		assertEquals("Chicago, IL ... Dallas, TX", text(row, R.id.text_b1));
		assertEquals("Van 53', No touch freight", text(row, R.id.text_c1));
		ImageView marker = (ImageView) row.findViewById(R.id.imarrow);
		// A load not yet viewed shows the arrow marker. After the tap marks it viewed, a rebuilt
		// row shows the yellow ball.
		assertEquals(R.drawable.arrow24, shadowOf(marker.getDrawable()).getCreatedFromResId());

		shadowOf(list).performItemClick(0);
		assertSame(WebBridge.results[0], WebBridge.selectedLoad);
		assertTrue(WebBridge.selectedLoad.isViewed());
		next(results, DetailsActivity.class);
		row = list.getAdapter().getView(0, null, list);
		marker = (ImageView) row.findViewById(R.id.imarrow);
		assertEquals(R.drawable.yellowball24, shadowOf(marker.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aDestinationOnlySearchShowsTheDestinationDistance() {
		ResultsActivity results = searchRoute("", "Houston");
		ListView list = results.getListView();
		View row = list.getAdapter().getView(0, null, list);
		// With no origin searched, the origin distance stays at -1.0 and the row shows the
		// destination distance instead.
		assertEquals(WebBridge.results[0].getDestDist() + " mi.", text(row, R.id.text_a1));
		assertEquals(-1.0, WebBridge.results[0].getOrigDist(), 0.0);
	}

	@Test
	public void noLoadsSaysSo() {
		ResultsActivity results = searchRoute("Denver", "Atlanta");
		assertEquals(" 0 loads found.", text(results.getWindow().getDecorView(), R.id.textLoadCnt));
		assertEquals(0, results.getListView().getCount());

		// As when Android restores the screen in a new process, before any search.
		WebBridge.results = null;
		// With results null, the screen must still open and count zero loads.
		results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
		assertEquals(" 0 loads found.", text(results.getWindow().getDecorView(), R.id.textLoadCnt));
		assertEquals(0, results.getListView().getCount());
	}

	@Test
	public void aRecycledRowOfALoadWithoutDistancesShowsNone() {
		Load near = new Load();
		near.origDist = 12.5;
		// The second load keeps both distances at -1.0.
		WebBridge.results = new Load[] {near, new Load()};
		ListView list = Robolectric.buildActivity(ResultsActivity.class).setup().get().getListView();

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("12.5 mi.", text(row, R.id.text_a1));
		// Passing the first row back as the view to reuse checks that the distance text is cleared
		// when a load has no distance, rather than left at 12.5 mi.
		assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.text_a1));
	}
}
