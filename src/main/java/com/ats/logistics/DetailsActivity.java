/*
 * Shows the load held in WebBridge.selectedLoad and offers call, email and map actions for it.
 * onCreate copies that load into a field once. When no load is selected, it substitutes an empty
 * Load so the getters can still fill every row. The buttons and menu items then launch dialer,
 * email or maps intents built from the field. onPrepareOptionsMenu rereads WebBridge.selectedLoad
 * instead, so with no selected load both contact items stay disabled while an empty screen is
 * shown.
 */
package com.ats.logistics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.lib.Util;
import com.ats.logistics.data.Load;

public class DetailsActivity extends Activity {
	private Load load = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

        ImageButton imageButton = (ImageButton) findViewById(R.id.btnCall);
        imageButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				launchDialer();
			}
		});
		// Devices reported as having no phone lose the call button; onPrepareOptionsMenu disables
		// the call item in the menu for them too.
		if (!Util.hasPhone(this)) {
			imageButton.setVisibility(View.GONE);
		}
		
        ImageButton imageButton1 = (ImageButton) findViewById(R.id.btnEmail);
        imageButton1.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				launchEmail();
			}
		});
		
		load = WebBridge.selectedLoad;
		if (load==null) {
			load = new Load();
		}
		
		//formatting stuff
        TextView tv = (TextView) findViewById(R.id.d_header);
        tv.setTypeface(Util.defaultTypefaceBold);

        TextView tv0 = (TextView) findViewById(R.id.detail0);
        tv0.setText("Load #: "+load.getLoadNumber());
        tv0.setTypeface(Util.defaultTypefaceBold);

        TextView tv1h = (TextView) findViewById(R.id.detail1h);
        tv1h.setTypeface(Util.defaultTypefaceBold);
		TextView tv1 = (TextView) findViewById(R.id.detail1);
		tv1.setText(load.getOrigin());
        tv1.setTypeface(Util.defaultTypeface);

        TextView tv2h = (TextView) findViewById(R.id.detail2h);
        tv2h.setTypeface(Util.defaultTypefaceBold);
		TextView tv2 = (TextView) findViewById(R.id.detail2);
		tv2.setText(load.getDest());
        tv2.setTypeface(Util.defaultTypeface);

        TextView tv3h = (TextView) findViewById(R.id.detail3h);
        tv3h.setTypeface(Util.defaultTypefaceBold);
		TextView tv3 = (TextView) findViewById(R.id.detail3);
		tv3.setText(load.getEquipment());
        tv3.setTypeface(Util.defaultTypeface);

        TextView tv31h = (TextView) findViewById(R.id.detail31h);
        tv31h.setTypeface(Util.defaultTypefaceBold);
		TextView tv31 = (TextView) findViewById(R.id.detail31);
		tv31.setText(load.getDate());
        tv31.setTypeface(Util.defaultTypeface);

        TextView tv4h = (TextView) findViewById(R.id.detail4h);
        tv4h.setTypeface(Util.defaultTypefaceBold);
		TextView tv4 = (TextView) findViewById(R.id.detail4);
		tv4.setTypeface(Util.defaultTypeface);
		// A missing pay rate reads "$ CALL". Otherwise the value gets a dollar prefix, so a rate
		// of "1500" shows as "$1500".
		if (load.getPayRate()==null) {
			tv4.setText("$ CALL");
		} else {
			tv4.setText("$"+load.getPayRate());
		}

        TextView tv5h = (TextView) findViewById(R.id.detail5h);
        tv5h.setTypeface(Util.defaultTypefaceBold);
		TextView tv5 = (TextView) findViewById(R.id.detail5);
		tv5.setTypeface(Util.defaultTypeface);
		if (load.getInfo()==null) {
			tv5.setText("Please call");
		} else {
			tv5.setText(load.getInfo());
		}

        TextView tv6h = (TextView) findViewById(R.id.detail6h);
        tv6h.setTypeface(Util.defaultTypefaceBold);
		TextView tv6 = (TextView) findViewById(R.id.detail6);
		tv6.setTypeface(Util.defaultTypeface);
		tv6.setText(load.getContact());

        TextView tv7h = (TextView) findViewById(R.id.detail7h);
        tv7h.setTypeface(Util.defaultTypefaceBold);
		TextView tv7 = (TextView) findViewById(R.id.detail7);
		tv7.setTypeface(Util.defaultTypeface);
		tv7.setText(load.getPhone());
	}
	
	/**
	 * Opens directions from origin to destination. Coordinates are used only when all four are
	 * present; if any is missing, both ends fall back to the place text, encoded for the URL, so
	 * the URL never mixes text and coordinates.
	 */
	private void launchGoogleMaps() {
		String origin,dest;
		if (load.getOriginLat()==null ||
			load.getOriginLon()==null ||
			load.getDestLat()==null ||
			load.getDestLon()==null) {
			origin = Uri.encode(load.getOrigin());
			dest = Uri.encode(load.getDest());
		} else {
			// A minus sign is written before each stored longitude, so an origin at 41.8 and 87.6
			// becomes "41.8,-87.6".
			origin = load.getOriginLat()+",-"+load.getOriginLon();
			dest = load.getDestLat()+",-"+load.getDestLon();
		}
		String uriStr = "http://maps.google.com/maps?saddr="+origin+
				"&daddr="+dest;
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW, 
				Uri.parse(uriStr)); 

		// If no app can handle the view intent, the user gets a toast instead of a crash.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Google Maps was not found on this device", 
					Toast.LENGTH_LONG).show();
		}
	}
	
	private void launchDialer() {
		String number = "tel:"+load.getPhone();
		// ACTION_CALL starts the call directly rather than opening the dialer with the number
		// filled in.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));         
		startActivity(callIntent);
	}
	
	private void launchEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] {load.getEmail()});
		// The subject carries the load number, so load 12345 gives "Load #12345".
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
				"Load #"+load.getLoadNumber());
		startActivity(emailIntent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.m1Call:
				launchDialer();
				break;
				
			case R.id.m1Email:
				launchEmail();
				break;
				
			case R.id.m1Map:
				launchGoogleMaps();
				break;
				
				default:
					break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Load load = WebBridge.selectedLoad;
		//enable call and email items only when there is something to use
		if (load!=null && Util.hasPhone(this) && load.getPhone()!=null && load.getPhone().length()>0) {
			menu.getItem(0).setEnabled(true);
		} else {
			menu.getItem(0).setEnabled(false);
		}
		
		if (load!=null && load.getEmail()!=null && load.getEmail().length()>0) {
			menu.getItem(1).setEnabled(true);
		} else {
			menu.getItem(1).setEnabled(false);
		}
		return true;
	}
}
