/*
 * Fetches the available polls from the server after a delay, picks one at random, shows it as a
 * single-choice dialog, then posts the chosen answer or a cancellation to the same endpoint.
 * Control runs from start through runManager and mOnPollResult to launchSondage, and from there to
 * envoiReponseSondage or envoiAnnuleSondage. The static fields hold the fetched list, the chosen
 * poll and the selected answer. The response callback and the dialog listeners share these fields,
 * so a second dialog opened before the first is closed overwrites them.
 */
package com.milerix.manager.sondage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.sondage.bean.APSondage;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSJSONArrayRequest;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.util.APLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APPollManager extends MileRixModuleManagerBase {
    private static String reponse;
    private static int id_rep;
    private static ArrayList<APSondage> listeSondage;
    private static APSondage sondageChoisi;

    /**
     * delay is in seconds and is multiplied by 1000 for postDelayed. new Handler() binds to the
     * calling thread's Looper, so start must be called from a thread that has one, such as the
     * main thread.
     */
    public static final void start(final int delay){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                APLog.printAPLog(APLog.Type.WARN, APPollManager.class, "STARTED AFTER DELAY (in seconds): " + delay);
                runManager();
            }
        }, delay*1000);
    }

    protected static void runManager(){
        // Nothing is shown until the GET response reaches mOnPollResult.
        APWSJSONArrayRequest request = new APWSJSONArrayRequest(APWSManager.HttpMethod.GET, "/v4/sdk/poll/");
        request.setIsSdkRequest(true);
        request.setOnAPWSCallListener(mOnPollResult);
        APWSManager.doRequest(request);
    }

    private static OnAPWSCallListener<JSONArray> mOnPollResult = new OnAPWSCallListener<JSONArray>(){
        @Override
        public void onResponse(APWSRequest request, JSONArray response) {
            // The list is rebuilt on every response. A JSONException partway through keeps the
            // polls parsed before it, so a partial list can still be shown.
            listeSondage = new ArrayList<APSondage>();
            try {
                if(response.length() > 0){
                    for (int i = 0; i < response.length(); i++) {
                        APSondage sondage = new APSondage((JSONObject)response.get(i));
                        listeSondage.add(sondage);
                    }
                }
            } catch (JSONException e) {
                APLog.printError(APPollManager.class, e);
            }
            if(listeSondage != null && !listeSondage.isEmpty()){
                Random randomGenerator = new Random();
                // Example: with 3 polls, nextInt(3) returns 0, 1 or 2 with equal chance, and that
                // index picks the poll.
                int i = randomGenerator.nextInt(listeSondage.size());
                sondageChoisi = listeSondage.get(i);
                APLog.printAPLog(APPollManager.class, "Sondage choisi aleatoirement = "+sondageChoisi.getQuestion());
                // The dialog is built on the context from getActivity(), so a current activity is
                // needed when the response arrives.
                Context context = getActivity();
                launchSondage(context);
            }
        }
    };

    private static void launchSondage(final Context context){
        if(sondageChoisi != null){
            Map<Integer, String> mapRep = sondageChoisi.getMapRep();
            // items and key are parallel arrays: dialog row i shows items[i] and maps back to
            // answer id key[i]. Row order follows the map's iteration order, which for the HashMap
            // filled by APSondage is not the server's order.
            final CharSequence[] items = new CharSequence[mapRep.size()];
            final int []key = new int[mapRep.size()];
            int i = 0;
            for (Map.Entry<Integer, String> e : mapRep.entrySet()) {
                items[i] = e.getValue();
                key[i] = e.getKey();
                i++;
            }
            // Index 0 is shown checked: it is the answer until another item is tapped
            reponse = items.length > 0 ? (String) items[0] : null;
            id_rep = items.length > 0 ? key[0] : 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(sondageChoisi.getQuestion());
            // Example: tapping the third row sets reponse to items[2] and id_rep to key[2];
            // nothing is sent until OK is pressed.
            builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int item){
                    reponse = (String) items[item];
                    id_rep = key[item];
                }
            });
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {	
                    // reponse is null only when the poll has no answers, so pressing OK on an
                    // empty poll sends nothing and shows no thanks message.
                    if(reponse != null){
                        envoiReponseSondage(sondageChoisi.getId_sondage(), id_rep);
                        Toast.makeText(context, "Merci d'avoir répondu au sondage !", Toast.LENGTH_SHORT).show();
                    }
                }});
            builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Cancelling still reports to the server, using the same poll id as an answer
                    // would.
                    envoiAnnuleSondage(sondageChoisi.getId_sondage());
                }});
            builder.show();
        }
    }

    /**
     * Posts the poll id and the chosen answer id as form parameters to the poll endpoint; the
     * result is not checked here.
     */
    private static void envoiReponseSondage(int id_sondage, int id_rep){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("id_sondage", String.valueOf(id_sondage));
        param.put("id_sondage_answer", String.valueOf(id_rep));
        APWSManager.doRequest(APWSManager.HttpMethod.POST, "/v4/sdk/poll/", null, param);
    }

    /**
     * Uses the same endpoint as an answer, but sends cancel=1 and no answer id.
     */
    private static void envoiAnnuleSondage(int id_sondage){
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("id_sondage", String.valueOf(id_sondage));
        param.put("cancel", "1");
        APWSManager.doRequest(APWSManager.HttpMethod.POST, "/v4/sdk/poll/", null, param);
    }
}
