/*
 * Shows the load held in WebBridge.selectedLoad as labelled text lines and lets the user phone its
 * contact or open a route map. onCreate copies that shared selection once into the load field,
 * which both launchers later read. Buttons and menu items lead to the same two launchers, each of
 * which builds a URI and starts another activity.
 */
package com.ats.logistics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ats.logistics.data.Load;

/** This activity displays details about a load */
public class InfoActivity extends Activity {

	// data for the load that we are displaying
	private Load load = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		ImageButton bc = (ImageButton) findViewById(R.id.btnCall);
		bc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchDialer();
			}
		});

		ImageButton be = (ImageButton) findViewById(R.id.btnEmail);
		be.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchGoogleMaps();
			}
		});

		// The selection is static state set elsewhere and is read only here, so later changes to
		// it do not reach this screen; an empty Load stands in when nothing is selected so the
		// getters below have an object.
		load = WebBridge.selectedLoad;
		if (load == null) {
			load = new Load();
		}

		// Display the details
		TextView t0 = (TextView) findViewById(R.id.detail0);
		t0.setText("Load number: " + load.getLoadNumber());

		TextView t1 = (TextView) findViewById(R.id.detail1);
		t1.setText("Origin: " + load.getOrigin());
		TextView t2 = (TextView) findViewById(R.id.detail2);
		t2.setText("Dest: " + load.getDest());
		TextView t3 = (TextView) findViewById(R.id.detail3);
		t3.setText("Equipment: " + load.getEquipment());

		TextView t4 = (TextView) findViewById(R.id.detail4);
		t4.setText("Pay rate: $");

		TextView t5 = (TextView) findViewById(R.id.detail5);
		// Only this field has a fallback; the others are joined with string concatenation, so a
		// null value shows as the text "null".
		if (load.getInfo() == null) {
			t5.setText("Info: Please call");
		} else {
			t5.setText("Info: " + load.getInfo());
		}

		TextView t6 = (TextView) findViewById(R.id.detail6);
		t6.setText("Contact: " + load.getContact());
		TextView t7 = (TextView) findViewById(R.id.detail7);
		t7.setText("Phone: " + load.getPhone());

	}

	private void launchGoogleMaps() {
		String o, d;
		// create a map with the origin and destination
		if (load.getOriginLat() != null && load.getOriginLon() != null
				&& load.getDestLat() != null && load.getDestLon() != null) {
			// A minus sign is put before the stored longitude, so lat 41.8 and lon 87.6 give
			// "41.8,-87.6".
			o = load.getOriginLat() + ",-" + load.getOriginLon();
			d = load.getDestLat() + ",-" + load.getDestLon();
		} else {
			o = Uri.encode(load.getOrigin());
			d = Uri.encode(load.getDest());
		}

		String uri = "http://maps.google.com/maps?saddr=" + o + "&daddr=" + d;
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(uri));
		startActivity(intent);
	}

	private void launchDialer() {
		String uri = "tel:" + load.getPhone();
		// ACTION_CALL places the call at once and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailsmenu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.m1Call:
			launchDialer();
			break;
		case R.id.m1Map:
			launchGoogleMaps();
			break;
		}
		// Returns true for every item, including ids that match neither case.
		return true;
	}

}
