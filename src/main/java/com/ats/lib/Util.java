/*
 * Static Android helpers shared across the app. They read the device's phone number and last known
 * location, launch browser, map, navigation, dialer and email intents, show a simple OK dialog,
 * and do small string and pixel conversions. The two typeface fields are shared static state that
 * screens read when styling views, and they stay null until something assigns them.
 */
package com.ats.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.tms.common.loadmaster.dsp.LoadboardSearchParams;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class Util
{
	public static Typeface defaultTypeface = null;
	public static Typeface defaultTypefaceBold = null;

	
	public static String getDevice10DigitPhone(Context c)
	{
		String result = null;

		// Without READ_PHONE_NUMBERS granted, the method returns null and never queries
		// TelephonyManager.
		if(isHasPermission(c, Manifest.permission.READ_PHONE_NUMBERS)) {

			TelephonyManager mTelephonyMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			String phone = mTelephonyMgr.getLine1Number();

			if (!isEmptyString(phone) && phone.length() >= 10) {

				// Keeps the last ten digits and formats them as 3-3-4. For example, "11234567890"
				// gives startAt 1 and the result "123-456-7890". A number shorter than ten digits
				// yields null.
				int startAt = phone.length() - 10;
				result = phone.substring(startAt, startAt + 3) + "-" + phone.substring(startAt + 3, startAt + 3 + 3)
						+ "-" + phone.substring(startAt + 3 + 3);
			}
		}

		return result;
	}

	
	 public static void goToWebUrl(int urlStringResourceId, Context fromActivity) {
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fromActivity.getResources().getString(urlStringResourceId)));
		 fromActivity.startActivity(intent);
	 }
	
     public static String getStackString(Throwable e) {
          // Renders the throwable's printed stack trace into a String in memory. The flush before
          // toString is needed because PrintWriter can hold text in its own buffer.
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          PrintWriter writer = new PrintWriter(out);
          Throwable nestedException = e;
          if (nestedException != e) {
              writer.write("Exception received from server:\n");
          }
          nestedException.printStackTrace(writer);
 
          writer.flush();
          return out.toString();
      }
     
	
	 public static void showOkDialog(Context c, String msg, final String toastMsg)
	 {
		 AlertDialog.Builder alertbox = new AlertDialog.Builder(c);
		 alertbox.setMessage(msg);
		 // With no toast text, Ok simply closes the dialog. Otherwise the neutral button closes it
		 // and then shows the toast for a long duration.
		 if(toastMsg == null) {
			 alertbox.setNegativeButton("Ok", null);			 
		 } else {
			 alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dlg, int which) {
					 if(toastMsg != null) {
						 Toast.makeText(c, toastMsg, Toast.LENGTH_LONG).show();
					 }
				 }
			 });
		 }
		 alertbox.show();
	 }
	 
	    
	 public static void launchGoogleMaps(Activity fromActivity, String origin, String dest) throws Exception
	 {
			// origin and dest go into the saddr and daddr query parameters exactly as given; no
			// encoding is applied here.
			String uriStr = "http://maps.google.com/maps?" 
									+ "saddr=" + origin 
									+ "&daddr=" + dest 
									;
	
		 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriStr)); 
		 fromActivity.startActivity(intent);
	 }

	 public static void launchNavigation(Activity fromActivity)
	 {
		 // The navigation target is fixed by this URI, because the method takes no destination
		 // argument.
		 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=New+York+NY")); 
		 fromActivity.startActivity(intent);
	 }
	 
	 
	 public static void launchDialer(Context c, String phoneNumber)
	 {
		 // The tel: scheme is added only when it is missing, compared without regard to case, so
		 // "TEL:555" is left as it is. ACTION_CALL places the call directly, which Android permits
		 // only with the CALL_PHONE permission.
		 if(phoneNumber != null && !phoneNumber.toLowerCase().startsWith("tel:"))
			 phoneNumber = "tel:" + phoneNumber;
		 Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
		 c.startActivity(callIntent);
	 }
	 
	 
	 public static void launchEmail(Context c, String to, String subject, String body)
	 {
		 	Intent emailIntent = new Intent(Intent.ACTION_SEND);
		 	emailIntent.setType("text/html");
		 	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ to });
		 	emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		 	emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			c.startActivity(emailIntent);
	 }	
	 
	 
	 public static boolean isEmptyString(String value)
	 {
		 return isEmptyString(value, false);
	 }
	 
	 
	 /**
	  * With trimString true, whitespace-only text such as "  " also counts as empty. The
	  * one-argument form does not trim.
	  */
	 public static boolean isEmptyString(String value, boolean trimString)
	 {
		 return (value == null || value.length() == 0 || (trimString && value.trim().length() == 0));
	 }
	 
	 
	 public static boolean setOriginFromDeviceLocation(Context c, LoadboardSearchParams searchParams)
	 {
		 boolean result = false;
		 LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		 Criteria criteria = new Criteria();
		 // Passing false lets getBestProvider name a provider that is currently disabled. Only the
		 // cached last fix is read, and only with the location permission; no new location is
		 // requested.
		 String provider = locationManager.getBestProvider(criteria, false);
		 Location location = isHasPermission(c, Manifest.permission.ACCESS_FINE_LOCATION)
				 ? locationManager.getLastKnownLocation(provider) : null;
		 // Use the last known position as "lat,lng" origin
		 if (location != null) {
		     // For example, a fix at 40.7, -74.0 sets the origin to "40.7,-74.0". Without a fix,
		     // searchParams is left untouched and false is returned.
		     searchParams.setOrigin(location.getLatitude() + "," + location.getLongitude());
		     result = true;
		 }		 
		 
		 return result;
	 }

	 
	 public static boolean hasPhone(Context c)
	 {
		 TelephonyManager telManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		 return telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	 }

	 
	 public static int dipToPixels(Context c, int dips)
	 {
		 final float scale = c.getResources().getDisplayMetrics().density;
		 // Adding 0.5 before truncating rounds to the nearest pixel. For example, 7 dips at
		 // density 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11.
		 int pixels = (int) (dips * scale + 0.5f);
		 return pixels;
	 }

	public static boolean isHasPermission(Context c, String permission)
	{
		// Context.checkSelfPermission is available from API level 23.
		int permissionCheck = c.checkSelfPermission(permission);
		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

}
