/*
 * Edits three device preferences (equipment types, consent to be contacted and a contact phone)
 * stored in AtsMain's shared preferences under the keys below. onCreate styles the screen, and
 * loadSettings copies the stored values into the widgets. onBackPressed compares the widgets
 * against storage and stages only changed values. It blocks leaving while consent is checked
 * without a valid phone, then commits and re-registers device settings through WebBridge.
 * fillUserSettings reads the same keys, with defaults, into a UserSettings for callers outside the
 * screen.
 */
package com.ats.logistics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.lib.Util;
import com.ats.logistics.data.UserSettings;

public class SettingsActivity extends Activity {
	/**
	 * Preference keys shared by fillUserSettings, loadSettings and onBackPressed; changing one
	 * orphans any values already stored under it.
	 */
	public static final String KEY_EQUIPMENT = "1";
	public static final String KEY_CONSENT = "2";
	public static final String KEY_CONTACT_PHONE = "3";
	
	private EquipmentTypes equipmentTypes = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        EditText editText = (EditText) findViewById(R.id.settingsEditPhone);
        editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) { }			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }			
			public void afterTextChanged(Editable s) { }
		});
        
        equipmentTypes = new EquipmentTypes(this, R.id.settingsBtnEquip);
        
        TextView headerView = (TextView) findViewById(R.id.s_header);
        headerView.setTypeface(Util.defaultTypefaceBold);
        
        TextView view1 = (TextView) findViewById(R.id.s1);
        view1.setTypeface(Util.defaultTypeface);        
        
        TextView view2 = (TextView) findViewById(R.id.s2);
        view2.setTypeface(Util.defaultTypeface);
        
        CheckBox cb = (CheckBox) findViewById(R.id.settingsChkConsent);
        cb.setTypeface(Util.defaultTypefaceBold);

        loadSettings();
        equipmentTypes.selectTypesButton.setSelected(true);
    }
    
    public static void fillUserSettings(UserSettings params) {
    	SharedPreferences sp = AtsMain.getAppSettings();
    		
		// equipment
		params.setEquipment(sp.getString(KEY_EQUIPMENT, "*"));		
		
		// allow consent
		boolean allow = sp.getBoolean(KEY_CONSENT, true);
		// Consent is stored as a boolean but sent as "Y" or "N", and an unset value counts as
		// allowed.
		params.setIsAllowContact(allow ? "Y" : "N");
		
		// contact phone
		String phone = sp.getString(KEY_CONTACT_PHONE, AtsMain.devicePhone);
		params.setContactPhone(phone);
    }
    
    private void loadSettings() {
    	SharedPreferences sp = AtsMain.getAppSettings();
    		
    	// equipment
    	String equipment = sp.getString(KEY_EQUIPMENT, null);
    	// With no stored equipment the selector keeps its initial state, whereas fillUserSettings
    	// falls back to "*".
    	if (equipment != null) {
			equipmentTypes.setSelected(equipment);
		}		
    	
    	// allow consent
    	boolean consent = sp.getBoolean(KEY_CONSENT, true);
    	CheckBox consentBox = (CheckBox) findViewById(R.id.settingsChkConsent);
    	consentBox.setChecked(consent);
    	
    	// contact phone
    	String phone = sp.getString(KEY_CONTACT_PHONE, AtsMain.devicePhone);
		EditText editText = (EditText) findViewById(R.id.settingsEditPhone);
		// The phone falls back to AtsMain.devicePhone, and the field is left untouched when both
		// are null.
		if (phone != null) {
			editText.setText(phone);
		}
    }
    
    // accepts ten digits, optionally with parentheses and dashes
    public boolean isValidPhoneNumber(String in) {
    	if (in == null) {
    		return false;
    	} else if (!PhoneNumberUtils.isGlobalPhoneNumber(in.replaceAll("[()]", ""))) {
    		return false;
    	}
    	// The count is of the characters left after removing parentheses and dashes and trimming
    	// outer spaces. So "555-123-4567" becomes "5551234567" and passes, while "1-555-123-4567"
    	// leaves 11 and fails.
    	String nums = in.replaceAll("\\(", "");
    	nums = nums.replaceAll("\\)", "");
    	nums = nums.replaceAll("-", "");
    	nums = nums.trim();
    	return nums.length() == 10;
    }
    
    @Override
    public void onBackPressed() {
    	// Created on the first changed value only, so an unchanged screen commits nothing and
    	// skips re-registration.
    	SharedPreferences.Editor editPrefs = null;
    	SharedPreferences sp = AtsMain.getAppSettings();
    	    	    	
    	// equipment
    	{
	    	String saved = sp.getString(KEY_EQUIPMENT, "");    	
	    	String sel = equipmentTypes.getSelected();
	    	
	    	if (!sel.equals(saved)) {
	    		if (editPrefs == null) {
			    	editPrefs = sp.edit();
			    }
	    		editPrefs.putString(KEY_EQUIPMENT, sel);
	    	}
    	}
    	
    	// consent
    	CheckBox consentBox = (CheckBox) findViewById(R.id.settingsChkConsent);
    	{
    		// With no stored value this default is false, so a checked box counts as a change and
    		// true is written.
    		boolean saved = sp.getBoolean(KEY_CONSENT, false);
	    	
	    	if (saved != consentBox.isChecked()) {
	    		if (editPrefs == null) {
			    	editPrefs = sp.edit();
			    }
	    		editPrefs.putBoolean(KEY_CONSENT, consentBox.isChecked());
	    	}
    	}
    	
    	// phone number
    	EditText editText = (EditText) findViewById(R.id.settingsEditPhone);
    	{
    		String saved = sp.getString(KEY_CONTACT_PHONE, "");
			
			String phone = editText.getText().toString();
			if (!phone.equals(saved)) {
				// A changed phone is staged only when it is valid or empty; any other text is not
				// stored.
				if (isValidPhoneNumber(phone) || Util.isEmptyString(phone)) {	  
		    		if (editPrefs == null) {
				    	editPrefs = sp.edit();
				    }
		    		editPrefs.putString(KEY_CONTACT_PHONE, phone);										
				}
			}
    	}
    	
    	String msg = null;
    	// Returning here skips both the commit and super, so the screen stays open and the staged
    	// edits are dropped; the next back press rebuilds them from the widgets.
    	if (consentBox.isChecked()) {
    		if (Util.isEmptyString(editText.getText().toString())) {
    			msg = "You have chosen to allow us to contact you, but have not provided a contact number! Please enter it or uncheck the allow box.";
    			Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_LONG).show();
    			editText.requestFocus();
    			return;
    		} else if (!isValidPhoneNumber(editText.getText().toString())) {
    			msg = "The phone number you have entered is invalid.  Please provide a phone number in 000-000-0000 format.";
    			Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_LONG).show();
    			editText.requestFocus();
    			return;
    		}
    	}
    	
    	if (editPrefs != null) {
    		editPrefs.commit();
    		// Re-registration follows the commit and happens only when something changed.
    		WebBridge.registerDeviceSettings(false);
    		
    		msg = "Your preferences have been saved.";
    		Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
    	}
    	
    	super.onBackPressed();
    }
}
