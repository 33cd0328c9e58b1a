/*
 * Checks that only the first location fix is posted. With fine location permission granted, the
 * test starts the manager and idles the main looper so that its setup runs, then simulates two
 * fixes through the shadow LocationManager. The first fix posts lat, lng, accuracy and provider to
 * "location" and sets existsLocation. The second fix changes neither the record count nor the
 * current location.
 */
package com.milerix.manager.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.milerix.SdkTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

public class APLocationManagerTest extends SdkTestBase {

	/**
	 * A GPS fix with accuracy 12f, which the posted field shows as "12.0" and the provider as
	 * "gps".
	 */
	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(12f);
		return location;
	}

	@Test
	public void firstLocationIsPostedOnce() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		int count = SdkServer.records("location").size();
		APLocationManager.start(0);
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(locationManager).simulateLocation(location(48.85, 2.35));
		waitFor(() -> APLocationManager.existsLocation);
		assertEquals(count + 1, SdkServer.records("location").size());
		Map<String, String> fields = SdkServer.lastFields("location");
		assertEquals("48.85", fields.get("lat"));
		assertEquals("2.35", fields.get("lng"));
		assertEquals("12.0", fields.get("accuracy"));
		assertEquals("gps", fields.get("provider"));

		shadowOf(locationManager).simulateLocation(location(45.76, 4.83));
		shadowOf(Looper.getMainLooper()).idle();
		// Still count + 1, and the latitude is still 48.85: the fix at 45.76 is neither posted nor
		// kept as current.
		assertEquals(count + 1, SdkServer.records("location").size());
		assertEquals(48.85, APLocationManager.getCurrentLocation().getLatitude(), 0);
	}
}
