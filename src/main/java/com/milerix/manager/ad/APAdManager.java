/*
 * Fetches an ad list from "/v4/sdk/ad/" and shows the first entry in a full-screen dialog. start
 * delays the fetch, and runPubManager sends a GET with the tag "HOME" and the device coordinates.
 * The shared listener mOnAdResult then builds either a WebView, when "httporimg" is "HTML", or an
 * ImageView whose bitmap is downloaded on a worker thread. Both paths end in showDialog, which
 * runs on the UI thread, adds a close icon and dismisses the dialog after the ad's "duration"
 * seconds. The listener keeps the current ad and its view in fields that showDialog and the click
 * handler read later.
 */
package com.milerix.manager.ad;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.location.APLocationManager;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSJSONArrayRequest;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.util.APLog;
import com.milerix.util.APPermissionUtils;
import com.milerix.util.APScreenUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APAdManager extends MileRixModuleManagerBase {

    private static Context mContext;

    /**
     * postDelayed takes milliseconds, so delay is in seconds: a delay of 5 runs runManager 5000 ms
     * later. A Handler built with no Looper needs the calling thread to have one, such as the main
     * thread.
     */
    public static final void start(final int delay) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                APLog.printAPLog(APAdManager.class, "STARTED AFTER DELAY (in seconds): " + delay);
                runManager();
            }
        }, delay * 1000);
    }

    /**
     * Each run requests only the placement tagged "HOME".
     */
    protected static void runManager() {
        runPubManager("HOME");
    }

    /**
     * Latitude and longitude stay the string "0" unless fine location permission is granted and
     * APLocationManager returns a non-null location. In that case they hold Double.toString of the
     * coordinates, e.g. "48.8566" and "2.3522". An exception while building or sending the request
     * is logged, and no ad is shown.
     */
    private static void runPubManager(String tag) {
        String latitude = "0";
        String longitude = "0";
        if (APPermissionUtils.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {

            Location mLocation = APLocationManager.getCurrentLocation();
            if (mLocation != null) {
                latitude = Double.toString(mLocation.getLatitude());
                longitude = Double.toString(mLocation.getLongitude());

            }
        }
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

            APWSJSONArrayRequest request = new APWSJSONArrayRequest(APWSManager.HttpMethod.GET,
                    "/v4/sdk/ad/");
            request.addGetParam("lat", latitude);
            request.addGetParam("lng", longitude);
            request.addGetParam("tag", tag);
            request.setIsSdkRequest(true);
            request.setOnAPWSCallListener(mOnAdResult);
            APWSManager.doRequest(request);

        } catch (Exception e) {
            APLog.printError(APAdManager.class, e);
        }

    }

    /**
     * A single listener serves every ad request. Its fields hold the ad being shown, so each new
     * response overwrites the previous ad and view.
     */
    private static OnAPWSCallListener<JSONArray> mOnAdResult = new OnAPWSCallListener<JSONArray>() {

        public JSONObject mAd;
        public View adView;

        // Only the first array element is used. A null or empty array, or a first element that is
        // not a JSON object, ends the call with nothing shown, as does a null getActivity.
        public void onResponse(final APWSRequest request, final JSONArray response) {
            if (response != null && response.length() > 0) {
                try {
                    mAd = response.getJSONObject(0);
                } catch (JSONException e1) {
                    return;
                }


                if (getActivity() != null) {

                    try {
                        // Cleared first so a view from an earlier ad is not carried over.
                        adView = null;
                        // getString throws when "httporimg", "url" or "picture" is missing. The
                        // catch below logs it and no dialog appears.
                        if (mAd.getString("httporimg").equals("HTML")) {
                            adView = new WebView(getActivity());
                            adView.setBackgroundColor(Color.WHITE);
                            ((WebView) adView).loadUrl(mAd.getString("url"));
                            showDialog();


                        } else {

                            // An empty "picture" leaves imageUrl null, so no image view is built
                            // and nothing is shown.
                            String imageUrl = null;
                            if (mAd.getString("picture") != null && mAd.getString("picture").length() > 0) {
                                imageUrl = mAd.getString("picture");
                            }


                            if (imageUrl != null) {
                                adView = new ImageView(getActivity());
                                adView.setClickable(true);
                                // A tap opens the ad's "url" through an ACTION_VIEW intent, but
                                // only when that key is present and non-empty; otherwise the tap
                                // does nothing.
                                adView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        try {
                                            if (mAd.has("url") && mAd.getString("url") != null && mAd.getString("url").length() > 0) {
                                                String url = mAd.getString("url");
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                getActivity().startActivity(i);
                                            }
                                        } catch (Exception e) {
                                            APLog.printError(APAdManager.class, e);
                                        }
                                    }
                                });

                                adView.setBackgroundColor(Color.WHITE);
                                final String finalImageUrl = imageUrl;
                                // The download runs off the calling thread because
                                // HttpURLConnection blocks and Android rejects network access on
                                // the main thread. showDialog then moves the dialog work back to
                                // the UI thread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        //Background work here
                                        try {
                                            URL url = new URL(finalImageUrl);
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            connection.setDoInput(true);
                                            connection.connect();
                                            InputStream input = connection.getInputStream();
                                            Bitmap bitmap = BitmapFactory.decodeStream(input);
                                            input.close();
                                            connection.disconnect();
                                            ((ImageView) adView).setImageBitmap(bitmap);
                                            ((ImageView) adView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            showDialog();


                                        } catch (Exception e) {
                                            APLog.printError(APAdManager.class, e);
                                        }
                                    }
                                }).start();
                            }
                        }

                    } catch (Exception e) {
                        APLog.printError(APAdManager.class, e);
                    }
                }
            }
        }

        // Sizes the dialog window and its root layout to index 0 (width) and index 1 (height) of
        // APScreenUtils.getScreenSize. adView fills the layout with a 10-pixel margin on every
        // side.
        private void showDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(false);

                    int[] size = APScreenUtils.getScreenSize(getActivity());

                    dialog.getWindow().getAttributes().width = size[0];
                    dialog.getWindow().getAttributes().height = size[1];

                    RelativeLayout rl = new RelativeLayout(getActivity());
                    rl.setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));


                    RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    paramsView.setMargins(10, 10, 10, 10);
                    adView.setLayoutParams(paramsView);

                    // A view may have only one parent, so adView is detached from any earlier
                    // container; addView would otherwise throw IllegalStateException.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    rl.addView(adView, paramsView);


                    // The close icon is added after adView so it draws on top at the top-right
                    // corner. Tapping it dismisses the dialog before the timer does.
                    final ImageView imageCancel = new ImageView(getActivity());
                    imageCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    imageCancel.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);


                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imageCancel.setLayoutParams(params);

                    rl.addView(imageCancel, params);


                    dialog.setContentView(rl, new ViewGroup.LayoutParams(size[0], size[1]));

                    dialog.show();

                    // "duration" is read as a string of seconds, and zero or a negative value
                    // becomes 3: "0" gives 3000 ms and "10" gives 10000 ms. A missing or
                    // non-numeric value is logged, no timer is set, and the dialog stays until the
                    // close icon is tapped.
                    try {
                        int duration = Integer.parseInt(mAd.getString("duration"));
                        if (duration <= 0) {
                            duration = 3;
                        }


                        // Hide after some seconds
                        final int milliseconds = duration * 1000;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The user may already have closed the dialog with the close icon,
                                // so it is dismissed only while still showing.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }, milliseconds);
                    } catch (Exception e) {
                        APLog.printError(APAdManager.class, e);
                    }
                }
            });
        }


    };
}
