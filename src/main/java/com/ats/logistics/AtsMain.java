/*
 * Serves as the app's home screen. onCreate prepares state that other code reads through statics:
 * default typefaces on Util, the device ID and phone number, the cached default preferences, and
 * the WebBridge user settings holding the last known location and app version, which are then
 * registered. The find-nearby and my-loads buttons each check a runtime permission first. A grant
 * arrives in onRequestPermissionsResult, which runs the same action again. Once permitted, an
 * action shows a progress dialog and passes WebBridge a Handler whose message dismisses the dialog
 * and checks WebBridge.isException before opening the next screen.
 */
package com.ats.logistics;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ats.lib.Util;
import com.ats.logistics.data.RequestParams;
import com.ats.logistics.data.UserSettings;
import com.tms.common.loadmaster.dsp.LoadboardSearchParams;

public class AtsMain extends Activity {
	public static final boolean IS_EMULATOR = Settings.Secure.ANDROID_ID == null;
	public static final String devEmail = "dev@appmaker.example";
	/**
	 * Set only in onCreate, so getAppSettings returns null until this activity has been created
	 * once in the process.
	 */
	private static SharedPreferences appSettings = null;
	public static String androidID = null;
	public static String devicePhone = null;
	
	/**
	 * Null means not yet probed. Because the field is static, the provider list is checked once
	 * per process and later onCreate calls reuse the answer.
	 */
	static Boolean hasGPS = null;
	
	private static final String msgNoLocation = 
			"Access to device Location is necessary in order to show the loads closest to you";
	private static final String msgNoReadPhone = 
			"Phone number access is required in order to use the load tracking features";
	/**
	 * These request codes only need to differ from each other; onRequestPermissionsResult uses
	 * them to send each grant back to the action that asked.
	 */
	private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 911;
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE = 912;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Any exception below is printed and ends setup, so every later step is skipped; for
		// example, a failure while registering device settings leaves all three buttons without
		// listeners.
		try {
			//prep fonts
			try {
				// If either font asset fails to load, both typefaces are reset to the system
				// normal and bold faces, so Util never ends up with one custom face and one null
				// face.
				Util.defaultTypeface = Typeface.createFromAsset(
						getAssets(), "fonts/DroidSans.ttf");
				Util.defaultTypefaceBold = Typeface.createFromAsset(
						getAssets(), "fonts/DroidSans-Bold.ttf");
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				Util.defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
				Util.defaultTypefaceBold = Typeface.defaultFromStyle(Typeface.BOLD);
			}

			androidID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
			if (androidID == null) {
				//this isn't a known phone type.
				androidID = "Unknown";
			}
			
			devicePhone = Util.getDevice10DigitPhone(this);
			
			appSettings = PreferenceManager.getDefaultSharedPreferences(
					getBaseContext());
	    	
			//Do location setup
			LocationManager locMan = (LocationManager) getSystemService(
					Context.LOCATION_SERVICE);

			if (hasGPS==null) {
				//check once whether the device has a GPS provider
				hasGPS = locMan.getAllProviders().contains( 
						LocationManager.GPS_PROVIDER );
			}
			
			Location myLoc = null;
			if (hasGPS) { 
				Criteria locationCriteria = new Criteria();
				// Passing false lets getBestProvider return a provider even when it is disabled,
				// and its last known fix may still be available. The fix is read only with the
				// location permission, which is not granted yet on a first launch.
				String locationProvider = locMan.getBestProvider(locationCriteria,false);
				if (locationProvider!=null && Util.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					myLoc = locMan.getLastKnownLocation(locationProvider);
				}
			}
			//set location to last known, if there is one
			UserSettings userSettings = WebBridge.getUserSettings();
			
			if (myLoc!=null) {
				// Stored as "lat,lon" text, so a fix at 41.5, -87.25 becomes "41.5,-87.25".
				// Without a fix, the location in the user settings is left as it was.
				userSettings.setLocation( Double.toString(myLoc.getLatitude())+","+
				Double.toString(myLoc.getLongitude()) );
			} 

			//register the device settings, including the app version
			PackageInfo pInfo = getPackageManager()
						.getPackageInfo(getPackageName(), 0);
			userSettings.setAppVersion( pInfo.versionName );
			WebBridge.registerDeviceSettings(true);

			Button btnFindNear = (Button)findViewById(R.id.btnFindNear);
			btnFindNear.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					// On devices without a GPS provider, this button never reaches actionSearch;
					// the alert sends the user to the search options screen instead.
					if (!hasGPS) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(AtsMain.this);
						alertbox.setMessage("Device requires GPS to use this "+
								"feature. Please use \"Search Options\" button and "+ 
								"provide location.");
						alertbox.show();
					} else {
						actionSearch();
					}
				}
			});
	        btnFindNear.setTypeface(Util.defaultTypefaceBold);
	 
	        Button btnAdvancedSearch = (Button)findViewById(R.id.btnAdvancedSearch);
			btnAdvancedSearch.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					startActivity( new Intent(AtsMain.this,  AdvancedSearchActivity.class));
				}
			});
			btnAdvancedSearch.setTypeface(Util.defaultTypefaceBold);
			
			Button btnMyLoads = (Button)findViewById(R.id.btnMyLoads);
	        btnMyLoads.setTypeface(Util.defaultTypefaceBold);
	 		btnMyLoads.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					actionMyLoads();
				}
			});
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.m1Settings:
				startActivity( new Intent(this,  SettingsActivity.class));
				break;
				
			case R.id.m1About:
				Util.goToWebUrl(R.string.about_url, this);
				break;
				
			case R.id.m1Privacy:
				Util.goToWebUrl(R.string.privacy_url, this);
				break;
				
			case R.id.m1Terms:
				Util.goToWebUrl(R.string.terms_url, this);
				break;
				
			case R.id.m1Contact:
				Util.goToWebUrl(R.string.contact_url, this);
				break;
				
			case R.id.m1Feedback:
				actionFeedback();
				break;
				
				default:
					break;
		}

		return true;
	}
	
	/**
	 * Without the location permission, this method only requests it and returns. The grant
	 * callback calls it again, so the search parameters are rebuilt each time, including the
	 * equipment read from preferences when that key holds a value.
	 */
	private void actionSearch() {
		LoadboardSearchParams searchParams = new LoadboardSearchParams();
		searchParams.setAndroidId( androidID );
		String equip = getAppSettings().getString(SettingsActivity.KEY_EQUIPMENT, null);
		if (equip!=null) {
			searchParams.setEquipment(equip);
		}
		if (!Util.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			// When a rationale is due, the explanation dialog is made non-cancelable, so its only
			// exit is OK, which issues the permission request.
			if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setMessage(msgNoLocation);
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						requestPermissions(
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								MY_PERMISSIONS_REQUEST_FINE_LOCATION);
					}
				});
				//don't let this user just bail on dialog
				alertbox.setCancelable(false); 
				alertbox.show();
			} else {
				//no rationale needed, ask directly
				requestPermissions(
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_FINE_LOCATION);
			}
		} else {
			LocationManager locMan = (LocationManager) getSystemService(
					Context.LOCATION_SERVICE);

			Criteria locationCriteria = new Criteria();
			String locationProvider = locMan.getBestProvider(locationCriteria, false);

			Location myLoc = null;
			if (locationProvider != null) {
				myLoc = locMan.getLastKnownLocation(locationProvider);
			}
			System.out.println("Location provider used is " + locationProvider);

			// Without a fix, the search still runs with no origin as long as GPS is enabled. Only
			// when GPS is disabled does the method offer the settings screen, show a toast and
			// stop.
			if (myLoc != null) {
				System.out.println(Double.toString(myLoc.getLatitude()) + "," +
						Double.toString(myLoc.getLongitude()));
				//search from the current location
				searchParams.setOrigin(Double.toString(myLoc.getLatitude()) + "," +
						Double.toString(myLoc.getLongitude()));
			} else {
				// This check and the one below test the same condition. When GPS is off, the
				// settings dialog and the toast appear together and the method returns before any
				// search starts.
				if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setMessage("Please enable GPS to use this feature.");

					alertbox.setPositiveButton("GPS settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface arg0, int arg1) {
							// No onActivityResult in this class reacts to the settings screen
							// closing, so the user has to tap search again after enabling GPS.
							Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							AtsMain.this.startActivityForResult(intent, 0);
						}
					});

					alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface arg0, int arg1) {
							// Do nothing
						}
					});
					alertbox.show();
				}
				//without a location and with GPS off, stop here
				if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Toast.makeText(this, "Cannot determine location. Please check " +
							"GPS settings and try again, or use the \"More Options\" " +
							"button.", Toast.LENGTH_LONG).show();
					return;
				}
			}

			final ProgressDialog dialog = ProgressDialog.show(this, null,
					"Searching available loads ...", true);
			// The no-argument Handler is tied to the UI thread that creates it, so handleMessage
			// can dismiss the dialog and start activities. The dialog is dismissed before either
			// outcome, so an error never leaves it on screen.
			Handler phandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dialog.dismiss();
					if (WebBridge.isException()) {
						WebBridge.showException(AtsMain.this);
					} else {
						startActivity(new Intent(AtsMain.this, ResultsActivity.class));
					}
				}
			};

			WebBridge.getAvailableLoads(phandler, searchParams);
		}
	}

	/**
	 * The phone permission is requested only when no number is known and the permission is
	 * missing. If the permission is held but the number still cannot be read, the request is sent
	 * with a null phone.
	 */
	private void actionMyLoads() {
		if (devicePhone == null) {
			//if we didn't get phone number earlier on app startup, try again.
			devicePhone = Util.getDevice10DigitPhone(this);
		}
		if (devicePhone == null && !Util.isHasPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_NUMBERS)) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setMessage(msgNoReadPhone);
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						requestPermissions(
								new String[]{Manifest.permission.READ_PHONE_NUMBERS},
								MY_PERMISSIONS_REQUEST_READ_PHONE);
					}
				});
				//don't let this user just bail on dialog
				alertbox.setCancelable(false);
				alertbox.show();
			} else {
				requestPermissions(
						new String[]{Manifest.permission.READ_PHONE_NUMBERS},
						MY_PERMISSIONS_REQUEST_READ_PHONE);
			}
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.setAndroidId(androidID);
			requestParams.setDevicePhone(devicePhone);
			final ProgressDialog dialog = ProgressDialog.show(this, null,
					"Finding my loads ...", true);
			Handler phandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dialog.dismiss();
					if (WebBridge.isException()) {
						WebBridge.showException(AtsMain.this);
					} else {
						// A null or empty stop list counts as no assignment and keeps the user
						// here with an OK dialog.
						if (WebBridge.myStops == null || WebBridge.myStops.length == 0) {
							Util.showOkDialog(AtsMain.this, "You currently are not assigned to any loads.", null);
						} else {
							startActivity(new Intent(AtsMain.this, MyLoadsActivity.class));
						}
					}
				}
			};

			WebBridge.getMyLoads(phandler, requestParams);
		}
	}
	
	/**
	 * Choosing the positive button sends an ACTION_SEND intent with the feedback address and a
	 * fixed subject; the body is left to the user.
	 */
	private void actionFeedback() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("If you have feedback on how we can make"+
				" this app better, we would like to hear about it!");

		alertbox.setPositiveButton("Email "+AtsMain.devEmail, 
				new DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface arg0, int arg1) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] {AtsMain.devEmail});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
						"Load Board App - feedback");
				startActivity(emailIntent);
			}
		});

		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface arg0, int arg1) {
				// Do nothing
			}
		});
		alertbox.show();
	}
	
	/**
	 * Static, so other classes can read preferences without a Context; it returns null before
	 * onCreate has run.
	 */
	public static SharedPreferences getAppSettings() {
		return appSettings;
	}

	/**
	 * A cancelled request delivers an empty grantResults, which the length check treats as a
	 * denial; the user gets a toast and the action is not retried.
	 */
	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		switch (permsRequestCode) {
			case MY_PERMISSIONS_REQUEST_FINE_LOCATION:
				boolean locationAccepted = grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (locationAccepted) {
					actionSearch();
				} else {
					Toast toast = Toast.makeText(this, msgNoLocation, Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case MY_PERMISSIONS_REQUEST_READ_PHONE:
				boolean readPhoneAccepted = grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (readPhoneAccepted) {
					actionMyLoads();
				} else {
					Toast toast = Toast.makeText(this, msgNoReadPhone, Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			default:
				break;
		}
	}
}
