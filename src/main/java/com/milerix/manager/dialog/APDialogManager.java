/*
 * Fetches a server-defined message and shows it as a non-cancelable alert on the current activity.
 * start schedules runManager after a delay, runManager sends an SDK GET whose string response goes
 * to a shared listener, and the listener parses five JSON fields and hands them to launchHasMess.
 * That method builds the dialog on the UI thread, where "1" flags decide whether buttons dismiss
 * it, open a link or end the process.
 */
package com.milerix.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APLog;

import org.json.JSONException;
import org.json.JSONObject;

public class APDialogManager extends MileRixModuleManagerBase {

    /**
     * One static listener serves every runManager call; it shows a dialog only when all five keys
     * are present and an activity is available.
     */
    private static OnAPWSCallListener<String> mOnMessDownloaded = new OnAPWSCallListener<String>() {

        @Override
        public void onResponse(APWSRequest pRequest, String pResponse) {
            JSONObject hasmess;
            try {

                hasmess = new JSONObject(pResponse);
                // getString throws JSONException for any missing key, and the empty catch then
                // skips the dialog, so a response lacking even one field shows nothing.
                String title = hasmess.getString("TITLE");
                String content = hasmess.getString("CONTENT");
                String link = hasmess.getString("LINK");
                String onClickKill = hasmess.getString("Onclickkill");
                String onClickRedirect = hasmess.getString("Onclickredirect");
                if (content != null) {
                    Context context = getActivity();
                    if (context != null) {
                        APDialogManager.launchHasMess(title, content, link,
                                onClickKill, onClickRedirect);
                    }
                }
            } catch (JSONException e) {
            }
        };

        @Override
        public void onError(APWSRequest pRequest, int pHttpCode, String pResponseContent) {
            super.onError(pRequest, pHttpCode, pResponseContent);
        };
    };

    public static final void start(final int delay) {
        // A no-argument Handler binds to the calling thread's Looper, so start must be called from
        // a thread that has one.
        Handler handler = new Handler();
        // Delay is in seconds and converted to milliseconds, so start(5) runs runManager 5000 ms
        // later.
        handler.postDelayed(new Runnable() {
            public void run() {
                APLog.printAPLog(APLog.Type.WARN, APDialogManager.class, "STARTED AFTER DELAY (in seconds): " + delay);
                runManager();
            }
        }, delay * 1000);

    }

    protected static void runManager() {
        APWSStringRequest lAPWSStringRequest = new APWSStringRequest(APWSManager.HttpMethod.GET, "/v4/sdk/dialog/");
        lAPWSStringRequest.setIsSdkRequest(true);
        lAPWSStringRequest.setOnAPWSCallListener(mOnMessDownloaded);
        APWSManager.doRequest(lAPWSStringRequest);
    }

    protected static void launchHasMess(final String title, final String content, final String link,
            final String onClickKill, final String onClickRedirect) {

        // Dialogs must be built on the UI thread; getActivity is read when the runnable runs, not
        // when it is posted.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                builder.setMessage(content);
                builder.setCancelable(false);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An Onclickkill of exactly "1" ends the process instead of closing the
                        // dialog; any other value just dismisses.
                        if (onClickKill.equals("1")) {
                            System.exit(0);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                // The link button appears only when Onclickredirect is "1" and the link is
                // non-empty; it opens the URL, then exits if the kill flag is also "1".
                if (onClickRedirect.equals("1") && link != null && !link.equals("")) {
                    builder.setNeutralButton("Lien", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            getActivity().startActivity(intent);

                            if (onClickKill.equals("1")) {
                                System.exit(0);
                            }
                        }
                    });
                }

                AlertDialog alert = builder.create();
                alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Returning false leaves key events unconsumed, so default key handling
                        // still applies.
                        return false;
                    }
                });

                alert.show();

            }
        });
    }

}
