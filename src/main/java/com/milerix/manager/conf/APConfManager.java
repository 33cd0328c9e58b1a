/*
 * Loads the SDK configuration from "/v4/sdk/configuration/" as an APSDKConfiguration and reports
 * the outcome through OnConfigurationLoaded. On a response, the nested conf is saved when present,
 * and onConfigurationLoaded fires even when conf is null. On an error, the base listener's onError
 * runs first, then onConfigurationFailed. A null callback is allowed; the request still runs and
 * any conf is still saved.
 */
package com.milerix.manager.conf;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.conf.bean.APSDKConfiguration;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSObjectRequest;
import com.milerix.manager.ws.wsrequest.APWSRequest;

public class APConfManager extends MileRixModuleManagerBase {

    /**
     * Unlike APAdManager.start, this sends the request at once with no delay.
     */
    public static final void start(OnConfigurationLoaded onConfigurationLoaded) {
        runManager(onConfigurationLoaded);
    }

    protected static void runManager(final OnConfigurationLoaded onConfigurationLoaded) {
        APWSObjectRequest<APSDKConfiguration> request = new APWSObjectRequest<>(APWSManager.HttpMethod.GET, "/v4/sdk/configuration/", APSDKConfiguration.class);
        request.setIsSdkRequest(true);
        request.setOnAPWSCallListener(new OnAPWSCallListener<APSDKConfiguration>() {

            @Override
            public void onResponse(APWSRequest request, APSDKConfiguration response) {
                if (response.getConf() != null) {
                    response.getConf().save();
                }
                if (onConfigurationLoaded != null) {
                    onConfigurationLoaded.onConfigurationLoaded();
                }
            }

            @Override
            public void onError(APWSRequest request, int statusCode, String apiErrorMessage) {
                super.onError(request, statusCode, apiErrorMessage);
                if (onConfigurationLoaded != null) {
                    onConfigurationLoaded.onConfigurationFailed();
                }
            }
        });
        APWSManager.doRequest(request);
    }

    public interface OnConfigurationLoaded {

        void onConfigurationLoaded();

        void onConfigurationFailed();
    }
}
