/*
 * Checks the device report that is posted to SdkServer. The test notes how many "devices" records
 * exist and calls sendDeviceInformations with the Robolectric application. It waits for a new
 * record, then compares that record's POST fields with Build, the language, the time zone and the
 * display metrics.
 */
package com.milerix.manager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.milerix.SdkTestBase;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;

public class APDeviceManagerTest extends SdkTestBase {

	@Test
	public void deviceInformationIsPostedWithTheDeviceFields() throws Exception {
		// Noting the count first ignores records from earlier requests, and records.get(count) is
		// the first one sent after this call.
		int count = SdkServer.records("devices").size();
		APDeviceManager.sendDeviceInformations(RuntimeEnvironment.getApplication());
		waitFor(() -> SdkServer.records("devices").size() > count);

		List<Map<String, Object>> records = SdkServer.records("devices");
		assertEquals("POST", records.get(count).get("method"));
		Map<String, String> fields = SdkServer.lastFields("devices");
		assertEquals(Build.MANUFACTURER, fields.get("manufacturer"));
		assertEquals(Build.MODEL, fields.get("model"));
		assertEquals(Build.DEVICE, fields.get("devicename"));
		assertEquals(Build.MANUFACTURER + " / " + Build.MODEL, fields.get("deviceumachine"));
		assertEquals(Build.VERSION.RELEASE, fields.get("os_version"));
		assertEquals("1.0", fields.get("appversion"));
		assertEquals("YOUR_MILERIX_LOGIN", fields.get("appname"));
		assertEquals("en", fields.get("lang"));
		// getRawOffset is in milliseconds, so the field holds seconds: a zone at UTC+1 gives
		// 3600000 / 1000 = 3600.
		assertEquals(String.valueOf(TimeZone.getDefault().getRawOffset() / 1000), fields.get("fuseau"));
		// components and current_state are JSON strings inside the form fields, so they are parsed
		// before their nested values are read.
		JSONObject components = new JSONObject(fields.get("components"));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
				components.getJSONObject("screen").getInt("width"));
		assertEquals(Build.MODEL, components.getJSONObject("device").getString("model"));
		JSONObject state = new JSONObject(fields.get("current_state"));
		assertEquals(TimeZone.getDefault().getID(), state.getString("timezone"));
		assertTrue(state.getJSONObject("connectivity").has("type"));
	}
}
