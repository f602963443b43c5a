/*
 * Checks whether an active network is available and turns the Wi-Fi IPv4 address into dotted text.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class IpUtils
  {
	  
	  public static boolean checkEnable(Context paramContext)
	    {
	      NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService("connectivity")).getActiveNetworkInfo();
	      // With no active network, getActiveNetworkInfo gives null and the result is false.
	      return (localNetworkInfo != null) && (localNetworkInfo.isAvailable());
	    }
	  
    public static String int2ip(int ipInt)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
    public static String getLocalIpAddress(Context context){
    	String ip=null;
		try{			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    int ipAddress = wifiInfo.getIpAddress();
		    ip=int2ip(ipAddress);
		  	}catch(Exception ex){
			   ip=ex.getMessage();
		
		}
		return ip;
    }
}
