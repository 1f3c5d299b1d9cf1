/*
 * Collects drawable resource names by prefix by reflecting over the fields of R.drawable. When the
 * app does not appear to come from Google Play, it also checks that each name has a "_sel"
 * counterpart and that fixed panel drawables exist, and it lists any missing ones in a dialog that
 * finishes the activity. It also pulls the first run of digits out of a string.
 */
package com.solmerel.voice.nw.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.util.Log;

import com.solmerel.voice.nw.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ResHelper {


	/**
	 * A name such as "btn_a" is added before its "btn_a_sel" lookup, so it stays in the result
	 * even when that lookup fails and the missing name is reported.
	 */
	public static ArrayList<String> getResNames(final Context mContext,String prefix) {
		Field[] ID_Fields = R.drawable.class.getFields();
		ArrayList<String> resourcesNames=new ArrayList<String>();

		String filesMisSel="";

		// Filtriranje dugmadi
		boolean fromStore=checkFromGooglePlay(mContext);
		for (Field f : ID_Fields) {
			if (f.getName().startsWith(prefix)&&!f.getName().contains("_sel")) {
				try {	

					resourcesNames.add(f.getName());
					if(!fromStore){
					R.drawable.class.getField(f.getName() + "_sel");
					}
				} catch (java.lang.NoSuchFieldException e) {
					filesMisSel+=f.getName() + "_sel";
					filesMisSel+="\n";
				}catch (Exception e) {
					Log.e("MyTag", "Failure to get drawable id.", e);
				}
			}
		}
		
		// Filtriranje panela (backgrounda, gornja ploca)
		if(!fromStore){
		ArrayList<String> resNames= new ArrayList<String>();
		
		resNames.add("uvoice_0");
		resNames.add("uvoice_0_sel");
		for (int i=0;i<resNames.size();i++) {
			String name=resNames.get(i);
			try {	
				
			    R.drawable.class.getField(name);
			} catch (NoSuchFieldException e) {
				filesMisSel+=name;
				filesMisSel+="\n";
			}
		}
		}
		
		// The OK button casts mContext to Activity to finish it, so callers must pass an Activity
		// here.
		if (filesMisSel.length()>0&&!fromStore) {
			new AlertDialog.Builder(mContext)
			.setTitle("Button is missing!")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					((Activity)mContext).finish();
				}
			})
			.setMessage(filesMisSel)
			.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
		return resourcesNames;
	}

	/**
	 * The result starts as true and becomes false only when a network is active and the installer
	 * package is null or does not start with "com.android.vending"; without a network, or after a
	 * lookup exception, it stays true.
	 */
	public  static boolean checkFromGooglePlay(Context c) {
		boolean fromGooglePlay = true;
		if(isNetworkConnected(c))
		{
		String packageName = c.getPackageName();
		try {
			String installerPackageName = c.getPackageManager()
					.getInstallerPackageName(packageName);
			if (installerPackageName == null) {
				fromGooglePlay = false;
			} else if (!installerPackageName.startsWith("com.android.vending")) {
				fromGooglePlay = false;
			}
		} catch (Exception ex) {

		}}
		return fromGooglePlay;
	}
	
	private static boolean isNetworkConnected(Context ctx) {
		  ConnectivityManager cm = (ConnectivityManager)
		    ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		  return (cm.getActiveNetworkInfo() != null);
		}
	
	// Returns the first run of digits in the text, or -1 if there is none
	public static int extractNumber(final String s) {
		
		// For "ab12c34" the loop collects "12" and stops at "c", returning 12. No digits leaves
		// the builder empty, and a run too long for an int fails to parse; both throw
		// NumberFormatException and return -1.
		if (s == null || s.isEmpty())
			return -1;

	    StringBuilder sb = new StringBuilder();
	    boolean found = false;
	    for (char c : s.toCharArray()) {
	        if (Character.isDigit(c)) {
	            sb.append(c);
	            found = true;
	        } else if (found) {
	            // If we already found a digit before and this char is not a digit, stop looping
	            break;
	        }
	    }

	    try {
	    	return Integer.valueOf(sb.toString());
	    } catch (NumberFormatException e) {
	    	return -1;
	    }
	}
}
