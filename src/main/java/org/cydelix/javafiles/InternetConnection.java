/*
 * Reports whether the device has a usable network connection, using the connectivity system
 * service.
 */
package org.cydelix.javafiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection
{

	public static boolean checkNetworkConnection(Context context)
	{
		boolean HaveConnectedNetwork = false;
		boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         
        try{
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	         // With no active network the answer is false at once, before Wi-Fi or mobile is
	         // checked.
	         if (ni == null) { return false;}
	        HaveConnectedNetwork = ni.isConnectedOrConnecting();
	
	        NetworkInfo wifiConnection = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        // A device without a Wi-Fi or mobile network reports null here, and that network then
	        // counts as down.
	        if (wifiConnection != null) { HaveConnectedWifi = wifiConnection.isConnectedOrConnecting();}
	        
	        NetworkInfo mobileConnection = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (mobileConnection != null) { HaveConnectedMobile = mobileConnection.isConnectedOrConnecting();}
	     }
	   catch (NullPointerException e)
	   {
		   // A null pointer leaves each flag at the value set so far, so a failure after the
		   // active-network check still reports that network.
		   System.out.println(e.getMessage());
	   }   
	     // Any one of the three being connected or connecting is enough.
	     if (HaveConnectedNetwork || HaveConnectedWifi || HaveConnectedMobile)
	        return true;
	      else
	        return false;
	}

}
