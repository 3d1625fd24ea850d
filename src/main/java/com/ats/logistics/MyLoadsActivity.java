/*
 * Shows the active stop of a driver's selected load and lets the driver record actual arrival and
 * departure times for it. onCreate fills a spinner with the distinct load numbers in
 * WebBridge.myStops and wires the buttons, then loadStopData groups the stops by load and picks
 * the current stop and the stop before it. Both fields are shared with the time buttons, whose
 * dialogs check the picked time and send a RequestUpdateStop through WebBridge.updateMyLoad. Once
 * the handler hears back, loadStopData runs again and redraws from the shared stop array. The call
 * and navigation actions build dialer and map intents from the same current stop.
 */
package com.ats.logistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ats.lib.Util;
import com.ats.logistics.data.RequestUpdateStop;
import com.ats.logistics.data.Stop;
import com.tms.common.lib.MyDate;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class MyLoadsActivity extends Activity {
	
	/**
	 * Stops grouped by load number; loadStopData clears and rebuilds this map on every call.
	 */
	private HashMap<String, Vector<Stop>> hmStops = new HashMap<String, Vector<Stop>>();
	/**
	 * Stop just before currentStop within the selected load; its actual departure is the lower
	 * bound for a new arrival time.
	 */
	private Stop previousStop = null;
	/**
	 * First stop of the selected load whose status is "A", or the load's last stop when none is;
	 * loadStopData sets it, and the button handlers read it.
	 */
	private Stop currentStop = null;
	
	 /**
	  * Ids passed to onCreateDialog to choose which time picker it builds.
	  */
	 static final int ARRIVAL_TIME_DIALOG_ID = 0;
	 static final int DEPART_TIME_DIALOG_ID = 1;
	
	/**
	 * Starting hour and minute that onCreateDialog hands to TimePickerDialog.
	 */
	private int mHour = 0;  
	private int mMinute = 0;
	
	private Button btnArriveTime = null;
	private Button btnDepartTime = null;
	
	private TextView tvStopArrival;
	private TextView tvStopDepart;
	/**
	 * Date/time dialog now on screen; its own Set and Cancel buttons dismiss it through this
	 * field, which is assigned before show so it is never null by the time they are clicked.
	 */
	private AlertDialog alert;
	
	 /**
	  * Writes the picked time as "HH:MM" (for example 9 and 5 give "09:05") and enables the depart
	  * button, since departure needs an arrival first.
	  */
	 private TimePickerDialog.OnTimeSetListener mTimeArrivalSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
	            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            	tvStopArrival.setText(new StringBuilder().append(pad(hourOfDay)).append(":").append(pad(minute)));
	            	btnDepartTime.setEnabled(true);
	            }
	        };
	        
	        private TimePickerDialog.OnTimeSetListener mTimeDepartSetListener =
	    	        new TimePickerDialog.OnTimeSetListener() {
	    	            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	            	tvStopDepart.setText(new StringBuilder().append(pad(hourOfDay)).append(":").append(pad(minute)));
	    	            }
	    	        };
	 
	@Override
	public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);    
    setContentView(R.layout.myloads);
    
    TextView lblComboMyLoads = (TextView) findViewById(R.id.lblComboMyLoads);
    lblComboMyLoads.setTypeface(Util.defaultTypeface);
    
    TextView mlHeader = (TextView) findViewById(R.id.ml_header);
    mlHeader.setTypeface(Util.defaultTypefaceBold);
    
	// The map listener is attached, but the button is hidden at once, so the map action is not
	// offered from this button.
	final ImageButton btnNav = (ImageButton) findViewById(R.id.btnNav);
	btnNav.setOnClickListener(new View.OnClickListener()
	{ public void onClick(View v){
			launchMaps();
	     }
	});
	btnNav.setVisibility(View.GONE);
	final ImageButton btnCall = (ImageButton) findViewById(R.id.btnCall);
	btnCall.setOnClickListener(new View.OnClickListener()
	{ public void onClick(View v){
		 
		   // ask before dialing
		   AlertDialog.Builder alertbox = new AlertDialog.Builder(MyLoadsActivity.this);
		   alertbox.setMessage("Call Example Freight?");
	 
		   alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	 
		    //listener on Yes button
		    public void onClick(DialogInterface arg0, int arg1) {
		    	launchDialer();
		    }
		      });
		    
		    //set the negative button
		    alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    //listener for the Negative button
		    public void onClick(DialogInterface arg0, int arg1) {
		    }
		    });
		    //display the alert dialog
		    alertbox.show();
	     }
	}
	);
	
	
	tvStopArrival = (TextView) findViewById(R.id.stopArrival);
	tvStopArrival.setTypeface(Util.defaultTypefaceBold);
	
	tvStopDepart = (TextView) findViewById(R.id.stopDepart);
	tvStopDepart.setTypeface(Util.defaultTypefaceBold);
	
	btnArriveTime= (Button) findViewById(R.id.btnArrivalTime);
	btnArriveTime.setTypeface(Util.defaultTypefaceBold);
	btnArriveTime.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v){
			
			// A fresh picker layout is inflated on every click, so no state carries over from an
			// earlier dialog.
			final ScrollView DTPicker = (ScrollView) View.inflate(MyLoadsActivity.this, R.layout.datetimepicker, null);
			
			final Button btnSet = (Button) DTPicker.findViewById(R.id.btnSetDateTime);
			
			
			final DatePicker dp = (DatePicker) DTPicker.findViewById(R.id.datePicker);
			final TimePicker tp = (TimePicker) DTPicker.findViewById(R.id.timePicker);
			
			// Starts the pickers at the stop's recorded arrival, or at the current time when none
			// is recorded or it fails to parse.
			MyDate date = stringToMyDate(currentStop.getActualArrival());
			
			
			if (date != null)
			{
				dp.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),null);
				tp.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
				tp.setCurrentMinute(date.get(Calendar.MINUTE));
			}
			else
			{
				Calendar calendar = Calendar.getInstance();
				dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
				tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
			btnSet.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					
					// The dialog is closed before the checks, so a rejected time leaves the driver
					// at the main screen with only the error box.
					alert.dismiss();
				
					MyDate date = pickersToDate(dp,tp);
					
					MyDate before = stringToMyDate(currentStop.getActualArrival());
					
					// A picked time equal to the stored one sends nothing to the server.
					if (before != null && before.compareTo(date) ==0)
					{
						return;
					}
					
					MyDate dateNow = new MyDate();
					
					if (date.compareTo(dateNow)>0)
					{
						Util.showOkDialog(MyLoadsActivity.this,"Future date/times are not allowed.",null);
						return;
					}
					else
					
					if (previousStop != null)
					{
						MyDate lastDepart = stringToMyDate(previousStop.getActualDepart());
						if (date.compareTo(lastDepart) <0)
						{
							Util.showOkDialog(MyLoadsActivity.this,"The time entered cannot be before " + lastDepart.toString(),null);
							return;
						}
					}
					
					RequestUpdateStop params = new RequestUpdateStop();
					params.androidId = AtsMain.androidID;
					params.devicePhone = AtsMain.devicePhone;
					
					// Only the stop id and the new arrival are set; actualDepart is left unset in
					// this request.
					params.stopId = currentStop.getStopId();
					params.actualArrival = date.toString();
					
					final ProgressDialog dialog = ProgressDialog.show(MyLoadsActivity.this, null, "Updating system ...", true);
					// The handler runs on the UI thread when a message reaches it; it closes the
					// progress box and then shows WebBridge's shared exception, or reloads the
					// screen from fresh data.
					final Handler handler = new Handler()
					{
						@Override
						public void handleMessage(Message msg) {
							dialog.dismiss();
							if (WebBridge.isException())
							{
								WebBridge.showException(MyLoadsActivity.this);
							}
							else
							{
								loadStopData();
							}
						}
					};
					
					WebBridge.updateMyLoad(handler, params);
				}
			});
			
			final Button btnCancel = (Button) DTPicker.findViewById(R.id.btnCancelDateTime);
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					alert.dismiss();
				}
			});
		
			alert = new AlertDialog.Builder(MyLoadsActivity.this).create();
			alert.setTitle("Arrive Time");
			alert.setView(DTPicker);

			alert.show();
		}
	});

	
	btnDepartTime = (Button) findViewById(R.id.btnDepartTime);
	btnDepartTime.setTypeface(Util.defaultTypefaceBold);
	
	btnDepartTime.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v){
			
			
			final ScrollView DTPicker = (ScrollView) View.inflate(MyLoadsActivity.this, R.layout.datetimepicker, null);
			
			final Button btnSet = (Button) DTPicker.findViewById(R.id.btnSetDateTime);
			
			
			final DatePicker dp = (DatePicker) DTPicker.findViewById(R.id.datePicker);
			final TimePicker tp = (TimePicker) DTPicker.findViewById(R.id.timePicker);
			
			MyDate date = stringToMyDate(currentStop.getActualDepart());
			
			
			if (date != null)
			{
				dp.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH),null);
				tp.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
				tp.setCurrentMinute(date.get(Calendar.MINUTE));
			}
			else
			{
				Calendar calendar = Calendar.getInstance();
				dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
				tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
			btnSet.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					alert.dismiss();
				
					MyDate date = pickersToDate(dp,tp);
					// Same rules as the arrival dialog, except that the lower bound is this stop's
					// own recorded arrival.
					MyDate before = stringToMyDate(currentStop.getActualDepart());
						
					if (before != null && before.compareTo(date) ==0)
					{
						//nothing changed
						return;
					}
					
					MyDate dateNow = new MyDate();
					
					if (date.compareTo(dateNow)>0)
					{
						Util.showOkDialog(MyLoadsActivity.this,"Future date/times are not allowed.",null);
						return;
					}
					MyDate arrive = stringToMyDate(currentStop.getActualArrival());
					
					// Departure earlier than the stop's arrival is refused, which keeps arrival
					// before departure.
					if (date.compareTo(arrive) < 0)
					{
						Util.showOkDialog(MyLoadsActivity.this,"The time entered cannot be before " + arrive.toString(),null);
						return;
					}
					
						RequestUpdateStop params = new RequestUpdateStop();
						params.androidId = AtsMain.androidID;
						params.devicePhone = AtsMain.devicePhone;
						
						params.stopId = currentStop.getStopId();
						params.actualDepart = date.toString();
						
						final ProgressDialog dialog = ProgressDialog.show(MyLoadsActivity.this, "Please wait...", "Updating system ...", true);
						final Handler handler = new Handler()
						{
							@Override
							public void handleMessage(Message msg) {
								dialog.dismiss();
								if (WebBridge.isException())
								{
									WebBridge.showException(MyLoadsActivity.this);
								}
								else
								{
									loadStopData();
								}
							}
						};
						
						WebBridge.updateMyLoad(handler, params);
				}
			
			});
			
			final Button btnCancel = (Button) DTPicker.findViewById(R.id.btnCancelDateTime);
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					alert.dismiss();
				}
			});
		
			alert = new AlertDialog.Builder(MyLoadsActivity.this).create();
			alert.setTitle("Depart Time");
			alert.setView(DTPicker);

			alert.show();
		}
	});

	
	// Collects each load number once, in the order it first appears in WebBridge.myStops, so the
	// spinner lists no duplicates.
	Vector<String> vLoads = new Vector<String>();
	for (int i=0; i<WebBridge.myStops.length; i++)
	{
		Stop stop = WebBridge.myStops[i];
		if (!vLoads.contains(stop.getLoadNumber()))
			vLoads.add(stop.getLoadNumber());
	}

	final Spinner spinner = (Spinner) findViewById(R.id.comboMyLoads);
	ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, vLoads.toArray(new String[vLoads.size()]));
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner.setAdapter(adapter);
	// The first load is selected before loadStopData runs, because loadStopData reads the
	// spinner's selection to pick the load.
	spinner.setSelection(0);
		
	loadStopData();

	// With one load or none there is nothing to switch to, so the spinner is disabled and gets no
	// listener.
	if (hmStops.size() <= 1)
		spinner.setEnabled(false);
	else
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	    	loadStopData();
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	    }
	});
	
  }
  
  /**
   * Builds a 24-hour TimePickerDialog for the given id; it starts at mHour:mMinute, which is set
   * to 00:00 whenever the matching label already holds text, and returns null for an unknown id.
   */
  protected Dialog onCreateDialog(int id) {
      switch (id) {
      case ARRIVAL_TIME_DIALOG_ID:
      	{
    	  	String text = (String) tvStopArrival.getText();	
      	
    	  	if (text != null && text.length() > 0)
      		{
      			mHour = 0;
      			mMinute =0;
    	  	}
      	
    	  	return new TimePickerDialog(this,
            mTimeArrivalSetListener, mHour, mMinute, true);
      	}
      case DEPART_TIME_DIALOG_ID:
      {
      		
    	  	String text = (String) tvStopDepart.getText();	
      	
    	  	if (text != null && text.length() > 0)
      		{
      			mHour = 0;
      			mMinute =0;
    	  	}
    	  	
    	  	return new TimePickerDialog(this, mTimeDepartSetListener, mHour, mMinute, true);
    }
      }
      
		return null;
  }


/**
 * Sets the starting picker time from the arrival label: 00:00 when the label has text, otherwise
 * the current hour and minute.
 */
private void setTimePickerDefaults(TextView tv)
{
	String text = (String) tvStopArrival.getText();	
	
	if (text != null && text.length() > 0)
	{
		mHour = 0;
		mMinute =0;
	}
	else
	{
		// current time
		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}
	
}
			
	  /**
	   * Left-pads one-digit values with a zero: 7 gives "07", 12 gives "12".
	   */
	  private static String pad(int c) {
	        if (c >= 10)
	            return String.valueOf(c);
	        else
	            return "0" + String.valueOf(c);
	    }
	  
	  private void updateArrival(int hourOfDay, int minute)
	  {
		  	Vector<Stop> arrivalStops = hmStops.get(currentStop.getLoadNumber());
	  }
	  
	  private void updateDeparture(int hourOfDay, int minute)
	  {
		  
	  }

	  private Date getDate(int hour, int minute)
	  {
		  Date dt = new Date();
		  return dt;
	  }
	  
	  /**
	   * Rebuilds hmStops, finds the current and previous stop of the selected load, and redraws
	   * every stop field and both time buttons.
	   */
	  private void loadStopData()
	  {
			// Both stop fields are cleared first, so nothing from the previously selected load
			// carries over.
			hmStops.clear();
			currentStop = null;
			previousStop = null;
			
			
			int i;
			Vector<Stop> stops;
			
			// group all stops by load number
			for (i=0; i<WebBridge.myStops.length; i++)
			{
				Stop stop = WebBridge.myStops[i];
	            	// Stops keep their order from WebBridge.myStops within each load, and the
	            	// current-stop scan below depends on that order.
	            	stops = hmStops.get(stop.getLoadNumber());
	            if (stops == null)
	            {
	            		stops = new Vector<Stop>();
	            		hmStops.put(stop.getLoadNumber(), stops);
	            }
	            stops.add(stop);
			}
			
			final Spinner spinner = (Spinner) findViewById(R.id.comboMyLoads);
			String loadNumber = (String) spinner.getSelectedItem();
			stops = hmStops.get(loadNumber);

			// the current stop is the first one with status "A", otherwise the last one
			Stop stop = null;
			// Walks the load until the first "A" stop; each stop passed over becomes previousStop.
			// Example: statuses D, A, D give i = 1, the second stop as current and the first as
			// previous. If no stop is "A", the loop ends with i equal to the size, and the last
			// stop becomes both current and previous.
			for (i=0; i<stops.size(); i++) {
				stop =  stops.get(i);
				
				if ("A".equals(stop.getStopStatus()) )
					break;
				previousStop = stop;
			}
			currentStop = stop;
			
			
			boolean isLastStop = false;
			 
			// With three stops, i = 1 gives false, while i = 2 (the last stop) or i = 3 (no "A"
			// stop found) gives true.
			if (i >= stops.size()-1)
				isLastStop=true;
			else
				isLastStop=false;
			
			TextView stopNext = (TextView) findViewById(R.id.stopNext);
			stopNext.setTypeface(Util.defaultTypeface);
			stopNext.setText("NEXT STOP: #" + currentStop.getStopNbr() + (isLastStop?" (final)":""));
			
			TextView stopLocation = (TextView) findViewById(R.id.stopLocation);
			stopLocation.setTypeface(Util.defaultTypeface);
			stopLocation.setText(currentStop.getLocationName());

			TextView stopAddress = (TextView) findViewById(R.id.stopAddress);
			stopAddress.setTypeface(Util.defaultTypeface);
			stopAddress.setText(currentStop.getAddress());

			TextView stopCityState = (TextView) findViewById(R.id.stopCityState);
			stopCityState.setTypeface(Util.defaultTypeface);
			stopCityState.setText(currentStop.getCityState());


			TextView stopSchedEarly = (TextView) findViewById(R.id.stopSchedEarly);
			stopSchedEarly.setTypeface(Util.defaultTypeface);
			if (Util.isEmptyString(currentStop.getSchedEarly()))
				stopSchedEarly.setText("Early:");
			else
				stopSchedEarly.setText("Early: " + currentStop.getSchedEarly());
			
			
			TextView stopSchedLate = (TextView) findViewById(R.id.stopSchedLate);
			stopSchedLate.setTypeface(Util.defaultTypeface);
			if (Util.isEmptyString(currentStop.getSchedLate()))
				stopSchedLate.setText("Late:");
			else
				stopSchedLate.setText("Late: " + currentStop.getSchedLate());
			
			String actualArrive = currentStop.getActualArrival(); 
			TextView stopArrival = (TextView) findViewById(R.id.stopArrival);
			stopArrival.setTypeface(Util.defaultTypeface);
			// A value with a space, such as "DATE TIME", is split at its first space so the date
			// and the time show on two lines; a space at index 0 is left alone.
			if (!Util.isEmptyString(actualArrive) && actualArrive.indexOf(" ")>0)
			{
				int idx = actualArrive.indexOf(" ");
				actualArrive = actualArrive.substring(0,idx) + "\n" + actualArrive.substring(idx+1);
			} 
			stopArrival.setText(actualArrive);
		
		
			String actualDepart = currentStop.getActualDepart(); 
			if (!Util.isEmptyString(actualDepart) && actualDepart.indexOf(" ")>0)
			{
				int idx = actualDepart.indexOf(" ");
				actualDepart = actualDepart.substring(0,idx) + "\n" + actualDepart.substring(idx+1);
			}	
			TextView stopDepart = (TextView) findViewById(R.id.stopDepart);
			stopDepart.setTypeface(Util.defaultTypeface);
			stopDepart.setText(actualDepart);

			// Departure cannot be entered until an arrival exists.
			if (actualArrive == null || actualArrive.length() == 0)
			{
				btnDepartTime.setEnabled(false);
			}
			else
			{
				btnDepartTime.setEnabled(true);
			}
			
			// On the last stop with status "D", both time buttons are disabled; on any other stop
			// arrival can be entered.
			if (isLastStop && "D".equals(currentStop.stopStatus))
			{
				btnArriveTime.setEnabled(false);
				btnDepartTime.setEnabled(false);
			}
			else
			{
				btnArriveTime.setEnabled(true);
			}
	  }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myloadsmenu, menu);
		return true;
	}
	
		/**
		 * Handles a selection in the options menu
		 * @param item the item selected
		 */
		public boolean onOptionsItemSelected(MenuItem item)
		{
			// Every item returns true, including ones this switch does not handle.
			switch (item.getItemId()) 
			{
			case R.id.m1Call: //Call Dispatch
				launchDialer();
				break;
			case R.id.m1Nav: //Navigation
				launchNavigation();
				break;
			default:
				break;
			}
			return true;
		}
		
		private void launchMaps()
		{
			if (currentStop == null)
				return;
			
			// Builds the address text for the map query from the stop's street address and
			// city/state.
			StringBuffer sb = new StringBuffer();
			
				if (!Util.isEmptyString(currentStop.getAddress()))
				{
					sb.append(currentStop.getAddress());
				}
				
				if (!Util.isEmptyString(currentStop.getCityState()))
				{
					if (sb.length() > 0)
					{
						sb.append(", ");
						sb.append(currentStop.cityState);
					}
				if (sb.length() > 0)
				{
					try
					{
						System.out.println(sb.toString());
						// The address is URL-encoded as UTF-8 so spaces and commas survive inside
						// the URI.
						String uriStr = "geo:0,0?=" + URLEncoder.encode(sb.toString(), "utf-8"); 
						System.out.println(uriStr);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(uriStr));
						// Names the maps activity outright, so a device without that app throws
						// ActivityNotFoundException, which the first catch turns into a toast.
						intent.setClassName("com.google.android.apps.maps", 
										"com.google.android.maps.MapsActivity");
						startActivity(intent);
					}
					catch (ActivityNotFoundException aex)
					{
						Toast.makeText(this, "Google Maps was not found on this device", Toast.LENGTH_LONG).show();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				}
		}
		
	   private void launchDialer()
	   {
		   if (currentStop == null)
				return;
		   
		   String number = "tel:";
		   
		   // Uses a fixed fallback number when the stop has no operations phone; either way the
		   // number is prefixed with "tel:" before it goes to Util.launchDialer.
		   if (currentStop.getOpsPhone() == null)
		   {
			   number = number + "800-555-0100";
		   }
		   else
		   {
			   number = number + currentStop.getOpsPhone();
		   }
		   Util.launchDialer(this,number);
	   }
		
		private void updateStop()
		{
		
		}
		
		/**
		 * Combines the date picker's year, month and day with the time picker's hour and minute
		 * into one MyDate with its time part turned on; the month is zero-based, as in Calendar.
		 */
		private static MyDate pickersToDate(DatePicker dp, TimePicker tp)
		{
			
			MyDate date = new MyDate(true,false);
			date.setHasTime(true);
			date.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), 
					tp.getCurrentHour(), tp.getCurrentMinute()); 					
			return date;
		}
		
		/**
		 * Returns null for a null or blank string, and also when parsing throws; callers test for
		 * null to fall back to the current time or to skip a comparison.
		 */
		private static MyDate stringToMyDate(String strDate)
		{
			MyDate date = null;
			if (strDate != null && strDate.trim().length() > 0)
			{
				try
				{
					date = MyDate.convertStringToDateTime(strDate);						
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

			}
			return date;
		}

		@Override
		protected void onResume() {
			super.onResume();
			System.out.println("stop");
			
		}
		
		  /**
		   * Renders a throwable's stack trace as a String.
		   */
		  public static String getStackString (Throwable e) {
			    	ByteArrayOutputStream out = new ByteArrayOutputStream();
			    	PrintWriter writer = new PrintWriter( out);
			         Throwable nestedException = e;
			        	if (nestedException != e)
			        		writer.write("Exception received from server:\n");
			        // dump this exception
			        nestedException.printStackTrace( writer);
			        // PrintWriter buffers its output, so it must be flushed before the byte stream
			        // is read, or the text comes back empty or cut short.
			        writer.flush();
			        return out.toString();
							 
		    	}

		  
		  /**
		   * Builds a navigation query by splitting the address and city/state on spaces, commas
		   * and periods and joining the pieces with "+": "12 Main St." and "Springfield, IL" give
		   * "12+Main+St+Springfield+IL".
		   */
		  private void launchNavigation()
		  {
			  if (currentStop == null)
					return;
				
				StringBuffer sb = new StringBuffer();
				StringTokenizer st;
				
					if (!Util.isEmptyString(currentStop.getAddress()))
					{
						st = new StringTokenizer(currentStop.getAddress(), " ,.");
						while (st.hasMoreTokens())
						{
							if (sb.length() > 0)
								sb.append("+");
							sb.append(st.nextToken());
						}
					}
					
					if (!Util.isEmptyString(currentStop.getCityState()))
					{
					st = new StringTokenizer(currentStop.cityState, " ,.");
					while (st.hasMoreTokens())
					{
						if (sb.length() > 0)
							sb.append("+");
						sb.append(st.nextToken());
					}
					}
					if (sb.length() > 0)
					{
						System.out.println(sb.toString());
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							Uri.parse("google.navigation:q=" + sb.toString())); 
					    // Only starting the activity is guarded, so a device with no app for the
					    // navigation URI gets a toast instead of a crash.
					    try {
					        startActivity(intent);
					    } catch(ActivityNotFoundException ex  ) {
					    	Toast.makeText(this, "Google Navigation was not found on this device", Toast.LENGTH_LONG).show();
					    }
						
					}

		  }
		
   }
