/*
 * Drives the advanced load-search screen, with origin and destination fields, two distance
 * spinners, an equipment chooser and a ship-date spinner. A search collects these into
 * LoadboardSearchParams, falls back to the device location when both places are blank, and passes
 * the request to WebBridge along with a Handler. On completion the Handler either shows the stored
 * exception or opens the results screen. The last searched equipment lives in a static field, so a
 * fresh instance of the screen preselects it. Opening settings records the saved equipment
 * preference, so onResume can pick up a change made there.
 */
package com.ats.logistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.lib.Util;
import com.tms.common.loadmaster.dsp.LoadboardSearchParams;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class AdvancedSearchActivity extends Activity 
{
	private static final int DATE_DIALOG_ID = 0;
	
    private TextView mDateDisplay;
    /**
     * These fields hold the date chosen in the picker. mMonth is zero-based, as DatePicker reports
     * it, and all three fields are 0 until a date is set.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,  int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
};

    /**
     * Maps each ship-date label shown in the spinner to the yyyy/MM/dd text that is sent as the
     * search date.
     */
    private HashMap<String, String> dateMap = new HashMap<String, String>();
	/**
	 * Wraps the equipment button, and its current selection becomes the search's equipment
	 * parameter.
	 */
	private EquipmentTypes equipmentTypes=null;
    /**
     * Holds the equipment preference read just before settings opens. It is non-null only between
     * that click and the next onResume.
     */
    private String beforeEquip=null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advancedsearch);

        TextView view = (TextView)findViewById(R.id.as_header);
        view.setTypeface(Util.defaultTypefaceBold);
        
        view = (EditText)findViewById(R.id.editOriginCity);
        view.setTypeface(Util.defaultTypeface);        

        view = (EditText)findViewById(R.id.editDestCity);
        view.setTypeface(Util.defaultTypeface);

        Spinner s = (Spinner) findViewById(R.id.comboDistToOrigin);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.distance_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        // Position 4 of distance_array is the default radius for both distance spinners.
        s.setSelection(4);

        
        s = (Spinner) findViewById(R.id.comboDistToDest);
        adapter = ArrayAdapter.createFromResource(
                this, R.array.distance_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setSelection(4);
        
        equipmentTypes = new EquipmentTypes(this, R.id.buttonEquipment);
        
        // The selection follows a fixed priority: first the equipment from the last search in this
        // process, then the chooser's own selection, then the saved equipment preference.
        if(!Util.isEmptyString(AdvancedSearchActivity.lastEquipSearched)) {
    		equipmentTypes.setSelected(AdvancedSearchActivity.lastEquipSearched);        	
        } else if(Util.isEmptyString(equipmentTypes.getSelected())) {
        	
    		SharedPreferences sp = AtsMain.getAppSettings();
    		String equip = sp.getString(SettingsActivity.KEY_EQUIPMENT, null); 
    		if(!Util.isEmptyString(equip))
    			equipmentTypes.setSelected(equip);
        }
        
        dateMap.clear();
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM-dd");
        Calendar c = Calendar.getInstance();
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // "Any" sits at position 0 as the default and means no date filter is sent.
        adapter1.add("Any");
        // Fourteen labels follow, starting from today. Each label is stored in dateMap with the
        // yyyy/MM/dd value of its own day before the Calendar moves forward one day.
        for(int i=0; i<14; i++) {
        	String display = sdf.format(c.getTime()); 
        	adapter1.add(display);
        	dateMap.put(display, formatter.format(c.getTime()));
        	c.add(Calendar.DAY_OF_YEAR, 1);
        }
        Spinner spinner = (Spinner) findViewById(R.id.comboShipDate);
        spinner.setAdapter(adapter1);
        spinner.setSelection(0);
        
	    Button btnSearch = (Button)findViewById(R.id.btnSearch2);
	    btnSearch.setOnClickListener(new View.OnClickListener() 
	    	{
		        @Override
		        public void onClick(View v)	{
		    		actionSearch();
		        } 
		  } );
	    btnSearch.setTypeface(Util.defaultTypefaceBold);
	    
	    // The text button, the image button and the menu item all run the same search.
	    ImageButton ibtnSearch = (ImageButton)findViewById(R.id.btnSearch);
	    ibtnSearch.setOnClickListener(new View.OnClickListener() 
	    	{
		        @Override
		        public void onClick(View v)	{
		    		actionSearch();
		        } 
		  } );

	    ImageButton ibtnSetting = (ImageButton)findViewById(R.id.btnSettings);
	    ibtnSetting.setOnClickListener(new View.OnClickListener() 
	    	{
		        @Override
		        public void onClick(View v)	{
		    		SharedPreferences sp = AtsMain.getAppSettings();
		    		// The preference is captured before settings opens, so onResume can compare it
		    		// with the value afterwards.
		    		beforeEquip = sp.getString(SettingsActivity.KEY_EQUIPMENT, "");
		        	startActivity(new Intent(AdvancedSearchActivity.this, SettingsActivity.class)); 
		        } 
		  } );
    }    
    

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The picker opens on the stored date and reports the user's choice to
            // mDateSetListener.
            return new DatePickerDialog(this, mDateSetListener,  mYear, mMonth, mDay );
        }
        return null;
    }

    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
       	
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.advancedmenu, menu);
        return true;
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	     switch (item.getItemId()) {
	         case R.id.m1Search:
	        	 actionSearch();
	             return true;
	         default:
	             // Every menu item reports itself as handled, but only the search item does
	             // anything.
	             return true;
	     }
	 }
	
	private void actionSearch()
	{
		LoadboardSearchParams searchParams = new LoadboardSearchParams();
		searchParams.setAndroidId(AtsMain.androidID);
		
        EditText editText = (EditText)findViewById(R.id.editOriginCity);
        // An empty field still sets the origin to an empty string, and validateSearchParams treats
        // that the same as unset.
        if(editText.getText() != null) 
        	searchParams.setOrigin(editText.getText().toString());

        Spinner s = (Spinner) findViewById(R.id.comboDistToOrigin);
        // Spinner labels must be plain integers, because Integer.parseInt throws on any other
        // text.
        if(s.getSelectedItem() != null) 
        	searchParams.setDistanceToOrigin(Integer.parseInt(s.getSelectedItem().toString()));
		
        editText = (EditText)findViewById(R.id.editDestCity);
        if(editText.getText() != null) 
            searchParams.setDest(editText.getText().toString());        

        s = (Spinner) findViewById(R.id.comboDistToDest);
        if(s.getSelectedItem() != null) 
        	searchParams.setDistanceToDest(Integer.parseInt(s.getSelectedItem().toString()));
        
        searchParams.setEquipment(equipmentTypes.getSelected());

        s = (Spinner) findViewById(R.id.comboShipDate);
        if(s.getSelectedItem() != null) {
        	String date = s.getSelectedItem().toString(); 
        	// The "Any" label sends no date; any other label is converted through dateMap.
        	if(!date.equalsIgnoreCase("Any")) {
        		date = this.dateMap.get(date); 
            	searchParams.setDate(date);
        	}
        }
        
		if(validateSearchParams(searchParams))
		{
			// The equipment is recorded before the request runs, so it is remembered even if the
			// search fails.
			AdvancedSearchActivity.lastEquipSearched = searchParams.getEquipment();
		    final ProgressDialog dialog = ProgressDialog.show(this, null, "Searching available loads ...", true);
	        
		    // Created on the UI thread, so handleMessage also runs there and can dismiss the
		    // dialog and start activities. The outcome is read from WebBridge's static state, not
		    // from msg.
		    Handler handler = new Handler(){
	             @Override 
	             public void handleMessage(Message msg) {
	                dialog.dismiss();
	                if(WebBridge.isException())
	                {
	                	WebBridge.showException(AdvancedSearchActivity.this);
	                } else {
	 		        	startActivity(new Intent(AdvancedSearchActivity.this, ResultsActivity.class));	                	 
	                }
	             }
	         };	        
		    
	        WebBridge.getAvailableLoads(handler, searchParams);
		}
	}
	
	
	private boolean validateSearchParams(LoadboardSearchParams searchParams)
	{
		// When both origin and destination are blank, the last known device position becomes the
		// origin. The lookup's result is ignored, and validation always passes.
		if( (searchParams.getOrigin() == null || searchParams.getOrigin().length()==0) 
				&& (searchParams.getDest() == null || searchParams.getDest().length()==0) )
		{
			Util.setOriginFromDeviceLocation(this, searchParams);
		}
		
		return true;
	}
	
    
    // updates the date in the TextView
    private void updateDisplay() {
        mDateDisplay.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append("Preferred date: ").append(mMonth + 1).append("/")
                    .append(mDay).append("/")
                    .append(mYear).append(" "));
}
    
    
    @Override 
    protected void onResume() { 
    	
    	// beforeEquip is set only when settings was opened from this screen. A changed, non-empty
    	// preference replaces the current equipment selection.
    	if(beforeEquip != null) {
    		String after = AtsMain.getAppSettings().getString(SettingsActivity.KEY_EQUIPMENT, ""); 
        	if( !after.equals(beforeEquip)
        		&& !Util.isEmptyString(after))
        	{
        		equipmentTypes.setSelected(after);
        	}
    	}
    	// Clearing it stops a later resume from applying the same change again.
    	beforeEquip = null;
    	
    	super.onResume(); 
    } 
    
    /**
     * Because it is static, this value outlives the activity and lasts for the life of the
     * process.
     */
    private static String lastEquipSearched = null;


    public static String getStackString(Throwable e) {
         // Renders the throwable's stack trace into a String, the same way Util.getStackString
         // does.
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

}
