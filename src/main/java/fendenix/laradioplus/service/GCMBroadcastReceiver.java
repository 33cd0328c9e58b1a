package fendenix.laradioplus.service;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
	
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "fendenix.laradioplus.service.GCMIntentService";
	}
	
}
