/*
 * Starts location tracking after a delay, keeps the newest fix in a static field and reports the
 * first fix to the server. start schedules runManager on a Handler. runManager needs fine-location
 * permission, picks the best enabled provider, registers APLocationListener and seeds the cached
 * fix with the last known one. Each update overwrites the cached fix, and while existsLocation is
 * false it posts that fix. The request's doAfter callback unregisters the listener, and a "true"
 * reply sets existsLocation so later updates send nothing.
 */
package com.milerix.manager.location;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APLog;
import com.milerix.util.APPermissionUtils;

public class APLocationManager extends MileRixModuleManagerBase {
	private static LocationManager lManager;
	private static Location maLocation;
	
	protected static boolean existsLocation = false;
	
	/**
	 * Lancer le module
	 * @param delay En secondes.
	 */
	public static void start(final int delay) {
		// The Handler binds to the calling thread's Looper, so start must be called from a thread
		// that has one; delay is in seconds, e.g. 5 becomes 5000 ms.
		new Handler().postDelayed(new Runnable() {
			  @Override
			  public void run() {
				APLog.printAPLog(APLog.Type.WARN, APLocationManager.class, "STARTED AFTER DELAY (in seconds): " + delay);
   				runManager();
			  }
			}, delay * 1000); 
	}

	
	protected static void runManager() {	
	if(APPermissionUtils.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)){
		
		lManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String fournisseur = lManager.getBestProvider(criteria, true);
		// With no enabled provider nothing is registered and getCurrentLocation keeps returning
		// null.
		if (fournisseur != null) {
			// Updates arrive at most every 1000 ms and only after a move of at least 1 metre.
			lManager.requestLocationUpdates(fournisseur, 1000, 1, new APLocationListener());
			// getLastKnownLocation may return null, so the cached fix can stay null until the
			// first update arrives.
			maLocation = lManager.getLastKnownLocation(fournisseur);
		}
	    }
	}
	
	public static Location getCurrentLocation() {
		return maLocation;
	}
	
	private static class APLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			maLocation = location;
			
			if (existsLocation == false) {
				APWSStringRequest wsRequest = new APWSStringRequest(APWSManager.HttpMethod.POST, "/v4/sdk/location/");
				wsRequest.setIsSdkRequest(true);
				wsRequest.addPostParam("lat", String.valueOf(maLocation.getLatitude()));
				wsRequest.addPostParam("lng", String.valueOf(maLocation.getLongitude()));
				wsRequest.addPostParam("accuracy", String.valueOf(maLocation.getAccuracy()));
				wsRequest.addPostParam("altitude", String.valueOf(maLocation.getAltitude()));
				wsRequest.addPostParam("bearing", String.valueOf(maLocation.getBearing()));
				wsRequest.addPostParam("provider", String.valueOf(maLocation.getProvider()));
				wsRequest.addPostParam("speed", String.valueOf(maLocation.getSpeed()));
				wsRequest.setOnAPWSCallListener(new OnAPWSCallListener<String>() {
					@Override
					public void onResponse(APWSRequest request, String result) {
						if (result != null && result.equals("true")) {
							existsLocation = true;
						}
					}
					
					@Override
					public void doAfter(APWSRequest request) {
						// Unregistering here stops tracking once the first report request
						// completes, so the cached fix is no longer refreshed after that.
						lManager.removeUpdates(APLocationListener.this);
					}
				});
				APWSManager.doRequest(wsRequest);
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		APLog.printAPLog(APLocationManager.class, "Location disabled");
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}	
}
