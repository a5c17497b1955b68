package com.galrovel.holo.daydream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;


/**
 * Mirrors the values of this preference screen into the separate store "mhdprefs", under keys
 * prefixed "mhd_". Checkbox states are stored as the strings "true" and "false", not as booleans,
 * so readers must use getString and compare strings.
 */
public class MHDaydreamPrefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	String checkstatus_nightmode; //value of checkbox for nightmode
	String checkstatus_fullscreen; //value of checkbox for fullscreen
	String checkstatus_touchable; //value of checkbox for touchable
	String checkstatus_battery; //value of checkbox for battery
	String checkstatus_shadow; //value of checkbox for shadow
	String checkstatus_blackwhite; //value of checkbox for blackwhite
	String checkstatus_landscape; //string "always landscape" (never set, stays null)
		
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//use preference resource: gives screen with preferences
		//to show preferences from resource (on different screen than main:)
		addPreferencesFromResource(R.xml.mhdaydreamprefs); //get preferences from resource
		// This is the screen's own store, the one the listener watches. It is a different store
		// from "mhdprefs", which only receives copies.
		SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
		sp.registerOnSharedPreferenceChangeListener(this);
		
		
		//create object of preference
		//get preference by key of preference item
		Preference prefs_nightmode = findPreference("mhdNightmode");
		Preference prefs_fullscreen = findPreference("mhdFullscreen"); //get preference by key of preference item
		Preference prefs_touchable = findPreference("mhdTouchable");
	    Preference prefs_battery = findPreference("mhdBattery");
	    Preference prefs_shadow = findPreference("mhdShadow"); //get preference by key
	    Preference prefs_blackwhite = findPreference("mhdBlackwhite"); //get preference by key
	    
	    String default_textsize = getString(R.string.settings_textsizedesc); //get default textsize value string
	    Preference pref_textsize = findPreference("mhdTextsize"); //get preference by key of preference item
	    ListPreference etp_textsize = (ListPreference)pref_textsize;
		    
	    //set current description (list entry) if default value is set -> if no new selection took place so far
		if(TextUtils.equals(etp_textsize.getEntry(), default_textsize)){
			pref_textsize.setDefaultValue(2);
			pref_textsize.setSummary(etp_textsize.getEntry());
		}
		else {
			pref_textsize.setDefaultValue(etp_textsize.getValue()); //set default value -> to repeat the current value right
			pref_textsize.setSummary(etp_textsize.getEntry()); // set description to entry
		}
		
		String default_color = getString(R.string.settings_colorsdesc); //get default color value string
	    Preference pref_color = findPreference("mhdColors"); //get preference by key of preference item
	    ListPreference etp_color = (ListPreference)pref_color;
		    
	    //set current description (list entry) if default value is set -> if no new selection took place so far
		if(TextUtils.equals(etp_color.getEntry(), default_color)){
			pref_color.setDefaultValue(1);
			pref_color.setSummary(etp_color.getEntry());
		}
		else {
			pref_color.setDefaultValue(etp_color.getValue()); //set default value -> to repeat the current value right
			pref_color.setSummary(etp_color.getEntry()); // set description to entry
		}
		
		String default_timeout = getString(R.string.settings_timeoutdesc); //get default timeout value string
	    Preference pref_timeout = findPreference("mhdTimeout"); //get preference by key of preference item
	    ListPreference etp_timeout = (ListPreference)pref_timeout;
		    
	    //set current description (list entry) if default value is set -> if no new selection took place so far
		if(TextUtils.equals(etp_timeout.getEntry(), default_timeout)){
			pref_timeout.setDefaultValue(1);
			// The summary is the chosen entry, one space, then the settings_timeoutdesc string,
			// e.g. an entry "10" gives "10 " followed by that text. Both branches build the same
			// summary.
			pref_timeout.setSummary(etp_timeout.getEntry()+" "+getString(R.string.settings_timeoutdesc));
		}
		else {
			pref_timeout.setDefaultValue(etp_timeout.getValue()); //set default value -> to repeat the current value right
			pref_timeout.setSummary(etp_timeout.getEntry()+" "+getString(R.string.settings_timeoutdesc)); // set description to entry
		}
		
		
		CheckBoxPreference checkbox_nightmode = (CheckBoxPreference)prefs_nightmode; //create object of preference -> offer insight of checkbox
		// Placeholder only; the if/else below always replaces it with "true" or "false".
		checkstatus_nightmode = ""; //no value for now
		
		if(checkbox_nightmode.isChecked())
		{ prefs_nightmode.setDefaultValue(true); //set to true if true
		checkstatus_nightmode = "true"; //set value to true for mhd prefs
		}
		else{ prefs_nightmode.setDefaultValue(false); //set to false if false
		checkstatus_nightmode = "false"; //set value to false for mhd prefs
		}
		
		
		CheckBoxPreference checkbox_fullscreen = (CheckBoxPreference)prefs_fullscreen; //create object of preference -> offer insight of checkbox
		checkstatus_fullscreen = ""; //no value for now
		
		if(checkbox_fullscreen.isChecked())
		{ prefs_fullscreen.setDefaultValue(true); //set to true if true
		checkstatus_fullscreen = "true"; //set value to true for mhd prefs
		}
		else{ prefs_fullscreen.setDefaultValue(false); //set to false if false
		checkstatus_fullscreen = "false"; //set value to false for mhd prefs
		}
		
		CheckBoxPreference checkbox_touchable = (CheckBoxPreference)prefs_touchable; //create object of preference -> offer insight of checkbox
		checkstatus_touchable = ""; //no value for now
		
		if(checkbox_touchable.isChecked())
		{ prefs_touchable.setDefaultValue(true); //set to true if true
		checkstatus_touchable = "true"; //set value to true for mhd prefs
		}
		else{ prefs_touchable.setDefaultValue(false); //set to false if false
		checkstatus_touchable = "false"; //set value to false for mhd prefs
		}
		
		CheckBoxPreference checkbox_battery = (CheckBoxPreference)prefs_battery; //create object of preference -> offer insight of checkbox
		checkstatus_battery = ""; //no value for now
		
		if(checkbox_battery.isChecked())
		{ prefs_battery.setDefaultValue(true); //set to true if true
		checkstatus_battery = "true"; //set value to true for mhd prefs
		}
		else{ prefs_battery.setDefaultValue(false); //set to false if false
		checkstatus_battery = "false"; //set value to false for mhd prefs
		}
		
		CheckBoxPreference checkbox_shadow = (CheckBoxPreference)prefs_shadow; //create object of preference -> offer insight of checkbox
		checkstatus_shadow = ""; //no value for now
		
		if(checkbox_shadow.isChecked())
		{ prefs_shadow.setDefaultValue(true); //set to true if true
		checkstatus_shadow = "true"; //set value to true for mhd prefs
		}
		else{ prefs_shadow.setDefaultValue(false); //set to false if false
		checkstatus_shadow = "false"; //set value to false for mhd prefs
		}
		
		CheckBoxPreference checkbox_blackwhite = (CheckBoxPreference)prefs_blackwhite; //create object of preference -> offer insight of checkbox
		checkstatus_blackwhite = ""; //no value for now
		
		if(checkbox_blackwhite.isChecked())
		{ prefs_blackwhite.setDefaultValue(true); //set to true if true
		checkstatus_blackwhite = "true"; //set value to true for mhd prefs
		}
		else{ prefs_blackwhite.setDefaultValue(false); //set to false if false
		checkstatus_blackwhite = "false"; //set value to false for mhd prefs
		}
	
		
		
		//save preferences to mhdprefs
		SharedPreferences myPrefs = getSharedPreferences("mhdprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit(); //get editor for prefs
		
		//save settings to SharedPreferences
		prefsEditor.putString("mhd_nightmode", checkstatus_nightmode);
		prefsEditor.putString("mhd_fullscreen", checkstatus_fullscreen);
		prefsEditor.putString("mhd_touchable", checkstatus_touchable);
		prefsEditor.putString("mhd_battery", checkstatus_battery);
		prefsEditor.putString("mhd_shadow", checkstatus_shadow);
		prefsEditor.putString("mhd_blackwhite", checkstatus_blackwhite);
		// checkstatus_landscape is never assigned, so null is passed here, and a null string value
		// makes the editor remove "mhd_landscape".
		prefsEditor.putString("mhd_landscape", checkstatus_landscape);
		// List items store their value from the values array, not the displayed entry text.
		prefsEditor.putString("mhd_color", etp_color.getValue());
		prefsEditor.putString("mhd_textsize", etp_textsize.getValue());
		prefsEditor.putString("mhd_timeout", etp_timeout.getValue());
			
		// commit writes synchronously, so the mirrored values are stored before the screen is
		// shown.
		prefsEditor.commit();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so changes are mirrored only while this screen is in the
		// foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Changes made after this are not copied to "mhdprefs" until onResume registers the
		// listener again.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Rewrites every mirrored value on each change, whatever the key, so the key argument is not
	 * used and a change to one item refreshes all the others too. All puts go through one editor
	 * and are written together by the single commit at the end.
	 */
	@Override
	//override method to change settings immediately (not on leave of the preferences)
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		//save preferences to mhdprefs
		SharedPreferences myPrefs = getSharedPreferences("mhdprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit(); //get editor for prefs
		
		//update nightmode value
		Preference prefs_nightmode = findPreference("mhdNightmode");
		if (prefs_nightmode instanceof CheckBoxPreference) {
			CheckBoxPreference etp_nightmode = (CheckBoxPreference)prefs_nightmode;
			if (etp_nightmode.isChecked()==false) {
				prefsEditor.putString("mhd_nightmode", "false"); //update boolean value of nightmode setup in prefs
			}
			else {
				prefsEditor.putString("mhd_nightmode", "true"); //update boolean value of nightmode setup in prefs
			}
		}
	
	   //if preference is supported type, update values
	   Preference pref_color = findPreference("mhdColors");
	   // findPreference returns null for an unknown key and null fails instanceof, so a missing or
	   // differently typed item is skipped instead of throwing.
	   if (pref_color instanceof ListPreference) {
		  ListPreference etp_edit = (ListPreference)pref_color;
		  // The summary shows the readable entry while the stored value is the list value, and the
		  // two can differ.
		  pref_color.setSummary(etp_edit.getEntry());
		  
		  prefsEditor.putString("mhd_color", etp_edit.getValue()); //update color setup in prefs
	   }
	    
	    
	   //if preference is supported type, update values
	   Preference pref_textsize = findPreference("mhdTextsize");
	   if (pref_textsize instanceof ListPreference) {
	      ListPreference etp_edit = (ListPreference)pref_textsize;
	      pref_textsize.setSummary(etp_edit.getEntry());
	      
	      prefsEditor.putString("mhd_textsize", etp_edit.getValue()); //update textsize setup in prefs
	   }
	    
	   //if preference is supported type, update values
	   Preference pref_timeout = findPreference("mhdTimeout");
	   if (pref_timeout instanceof ListPreference) {
	      ListPreference etp_edit = (ListPreference)pref_timeout;
	      // Same summary format as in onCreate: entry, one space, then the settings_timeoutdesc
	      // text.
	      pref_timeout.setSummary(etp_edit.getEntry()+" "+getString(R.string.settings_timeoutdesc));
	      
	      prefsEditor.putString("mhd_timeout", etp_edit.getValue()); //update timeout setup in prefs
	   }
		
		//update fullscreen value
		Preference prefs_fullscreen = findPreference("mhdFullscreen");
		if (prefs_fullscreen instanceof CheckBoxPreference) {
			CheckBoxPreference etp_fullscreen = (CheckBoxPreference)prefs_fullscreen;
			if (etp_fullscreen.isChecked()==false) {
				prefsEditor.putString("mhd_fullscreen", "false"); //update boolean value of fullscreen setup in prefs
			}
			else {
				prefsEditor.putString("mhd_fullscreen", "true"); //update boolean value of fullscreen setup in prefs
			}
		}
			
		//update touchable value
		Preference prefs_touchable = findPreference("mhdTouchable");
		if (prefs_touchable instanceof CheckBoxPreference) {
			CheckBoxPreference etp_touchable = (CheckBoxPreference)prefs_touchable;
			if (etp_touchable.isChecked()==false) {
				prefsEditor.putString("mhd_touchable", "false"); //update boolean value of touchable setup in prefs
			}
			else {
				prefsEditor.putString("mhd_touchable", "true"); //update boolean value of touchable setup in prefs
			}
		}
		
		// update battery value
		Preference prefs_battery = findPreference("mhdBattery");
		if (prefs_battery instanceof CheckBoxPreference) {
			CheckBoxPreference etp_battery = (CheckBoxPreference)prefs_battery;
			if (etp_battery.isChecked()==false) {
				prefsEditor.putString("mhd_battery", "false"); //update boolean value of battery setup in prefs
			}
			else {
				prefsEditor.putString("mhd_battery", "true"); //update boolean value of battery setup in prefs
			}
				
		}
		
		Preference prefs_shadow = findPreference("mhdShadow");
		if (prefs_shadow instanceof CheckBoxPreference) {
			CheckBoxPreference etp_shadow = (CheckBoxPreference)prefs_shadow;
			if (etp_shadow.isChecked()==false) {
				prefsEditor.putString("mhd_shadow", "false");
			}
			else {
				prefsEditor.putString("mhd_shadow", "true");
			}
		}
		
		Preference prefs_blackwhite = findPreference("mhdBlackwhite");
		if (prefs_blackwhite instanceof CheckBoxPreference) {
			CheckBoxPreference etp_blackwhite = (CheckBoxPreference)prefs_blackwhite;
			if (etp_blackwhite.isChecked()==false) {
				prefsEditor.putString("mhd_blackwhite", "false"); //update boolean value of blackwhite setup in prefs
			}
			else {
				prefsEditor.putString("mhd_blackwhite", "true"); //update boolean value of blackwhite setup in prefs
			}
		}
			
		prefsEditor.commit();
	}

	

}
