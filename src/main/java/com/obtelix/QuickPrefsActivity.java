/*
 * A settings screen whose preference entries all come from the R.xml.set resource, loaded when the
 * activity is created.
 */
package com.obtelix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
* Prefs Activity class
*
*/
public class QuickPrefsActivity extends PreferenceActivity  {

	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        addPreferencesFromResource(R.xml.set);

	    }

	}
