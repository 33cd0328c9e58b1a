/*
 * Collects usage statistics as small JSON-array strings and saves them in preferences before
 * uploading them to the stats endpoint. There are three kinds: session open/close times,
 * view-to-view path steps and named events. Each kind has an in-memory list and a stored copy
 * under PREFS_STATS_ARRAY_ plus its key. loadArray reads the stored copy and empties it, saveArray
 * overwrites it, and saveArrays merges the list into it. A session is marked by start and stop
 * timestamps in preferences. processEndStats turns the pair into an open line and resets both
 * timestamps to zero, and sendStats posts the stored lines when the device is connected.
 */
package com.milerix.manager.stats;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APLog;
import com.milerix.util.APNetworkUtils;
import com.milerix.util.APPrefUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APStatsManager extends MileRixModuleManagerBase{
    private static final String KEY_OPEN = "open";
    private static final String KEY_PARCOURS = "parcours";
    private static final String KEY_EVENT = "event";

    /**
     * In-memory lines not yet saved. saveArrays replaces each list with a new object, so a
     * reference kept by a caller stops receiving new lines.
     */
    static public List<String> openArray = new ArrayList<String>(); 
    static public List<String> parcoursArray = new ArrayList<String>();
    static public List<String> eventArray = new ArrayList<String>();

    public static void sendStats() {
        // Only a session with a start and no stop is closed here; if a stop timestamp is already
        // stored, the session is left as it is.
        if(isStarted() && !isStopped()) {
            processEndStats();
        }
        // Without a connection the lines stay stored until a later call.
        if(APNetworkUtils.isConnected(getContext())) {
            sendSavedStats();
        }
    }

    private static void sendSavedStats() {
        APWSStringRequest request = new APWSStringRequest(APWSManager.HttpMethod.POST, "/v4/sdk/stat/");
        request.setIsSdkRequest(true);
        request.setShouldUseCache(false);
        request.setOnAPWSCallListener(mOnStatsResultListener);
        // The stored lines stay until the answer: cleared on success, kept on failure.
        request.addPostParam("data", makeSessionJSONArray());
        request.addPostParam("last_requests", APWSManager.getStackJSON(15));
        APWSManager.doRequest(request);
    }

    public static void processStartStats() {
        // loadArray consumes the stored copy. Stored events and path lines are appended to the
        // in-memory lists, while the open list is replaced by the stored one.
        openArray = loadArray(KEY_OPEN);
        eventArray.addAll(loadArray(KEY_EVENT));
        parcoursArray.addAll(loadArray(KEY_PARCOURS));

        // Seconds since the epoch; zero is kept as the not-started marker read by isStarted.
        long start = System.currentTimeMillis() / 1000L;
        APPrefUtils.writeLong("start_timestamp", start);
    }

    public static void processEndStats() {
        if(isStarted()) {
            long stop = System.currentTimeMillis() / 1000L;
            APPrefUtils.writeLong("stop_timestamp", stop);
            registerOpenInMileRix();
        } else {
            APLog.printAPLog(APStatsManager.class, "Can't stop stats before start it!");
        }

        // Runs even when no session was started, so lines registered outside a session are still
        // saved.
        saveArrays();
    }

    private static boolean isStarted() {
        // registerOpenInMileRix writes zero back after each session, so this is false between
        // sessions.
        return 0 != APPrefUtils.readLong("start_timestamp", 0);
    }

    private static boolean isStopped() {
        return 0 != APPrefUtils.readLong("stop_timestamp", 0);
    }

    public static long getStartTime() {
        return APPrefUtils.readLong("start_timestamp", 0);
    }

    /**
     * Example: a start of 1000 and a call at 1600 give 600 seconds; with no start stored it
     * returns 0, not the current time.
     */
    public static long getSessionDuration() {
        long stop = System.currentTimeMillis() / 1000L;
        long start = getStartTime();

        if(start == 0) {
            return 0;
        } else {
            return stop - start;
        }
    }

    private static OnAPWSCallListener<String> mOnStatsResultListener = new OnAPWSCallListener<String>() {
        @Override
        public void onResponse(APWSRequest request, String response) {
            APLog.printAPLog(APStatsManager.class, response);
            // The stored lines are cleared only here, once the server has replied, so a failed
            // upload leaves them in place.
            clearSavedArrays();
        }

        @Override
        public void onError(APWSRequest request, int httpCode, String responseContent) {
            super.onError(request, httpCode, responseContent);
            APLog.printAPLog(APStatsManager.class, "Echec de l'envoi des stats : nouvelle tentative au prochain lancement");
            // On failure the stored copies are loaded, which empties them, then appended to the
            // in-memory lists. They are written back only when neither timestamp is set; otherwise
            // they stay in memory until the next saveArrays.
            List<String> arr = loadArray(KEY_EVENT);
            eventArray.addAll(arr);
            arr = loadArray(KEY_OPEN);
            openArray.addAll(arr);
            arr = loadArray(KEY_PARCOURS);
            parcoursArray.addAll(arr);

            if(!isStarted() && !isStopped()) {
                saveArrays();
            }
        }

        @Override
        public void onNoConnection(APWSRequest request) {
            super.onNoConnection(request);
        }
    };

    private static void registerOpenInMileRix() {
        //On sauvegarde les données d'utilisation de l'application
        long fermeture = APPrefUtils.readLong("stop_timestamp", 0);
        long ouverture = APPrefUtils.readLong("start_timestamp", 0);

        String statsTime = formatJSONOpenline(ouverture, fermeture);
        openArray.add(statsTime);

        // Resetting both to zero ends the session, so isStarted and isStopped stay false until the
        // next processStartStats.
        APPrefUtils.writeLong("stop_timestamp", 0);
        APPrefUtils.writeLong("start_timestamp", 0);
    }


    /**
     * Enregistre une action réalisée par l'utilisateur dans son parcours. (2 paramètres obligatoires)
     * @param viewName nom de la vue consultée par l'utilisateur.
     * @param actionName nom de l'action effectuée par l'utilisateur.
     */
    public static void registerPathInMileRix(String viewName, String actionName) {

        // old_view holds the previous view name and is empty on the first call. Storing the
        // current view lets the next line record the move. Example: views A then B give lines
        // [t,"",A,act] and [t,A,B,act].
        String oldView = APPrefUtils.readString("old_view","");
        String statsParcours = formatJSONParcoursline(actionName, viewName, oldView);
        parcoursArray.add(statsParcours);

        APPrefUtils.writeString("old_view", viewName);

    }

    /**
     * Enregistre un évennement (ActionName) réalisée par l'utilisateur. (1 paramètre obligatoire)
     * @param actionName nom de l'action effectuée par l'utilisateur.
     */
    public static void registerEventInMileRix(String actionName) {
        String statsEvent = formatJSONEventline(actionName);
        eventArray.add(statsEvent);
    }

    private static String formatJSONOpenline(long ouverture, long fermeture){
        JSONArray array = new JSONArray();
        array.put(ouverture);
        array.put(fermeture);
        APLog.printAPLog(APStatsManager.class, "nouvelle open stat : "+array.toString());
        return array.toString();
    }

    private static String formatJSONEventline(String actionName){
        // Event and path lines store the time as a string of seconds, while open lines store
        // numbers.
        String time = String.valueOf((System.currentTimeMillis())/1000);
        JSONArray array = new JSONArray();
        array.put(time);
        array.put(actionName);
        APLog.printAPLog(APStatsManager.class, "nouvelle event stat : "+array.toString());
        return array.toString();
    }

    private static String formatJSONParcoursline(String actionName, String viewName, String oldview){
        String time = String.valueOf((System.currentTimeMillis())/1000);
        JSONArray array = new JSONArray();
        array.put(time);
        array.put(oldview);
        array.put(viewName);
        array.put(actionName);
        APLog.printAPLog(APStatsManager.class, "nouvelle parcours stat : "+array.toString());
        return array.toString();
    }

    /**
     * The payload holds three objects in the order open, event, parcours. Each is built only from
     * stored lines, so lines that are still only in memory are not sent until saveArrays has run.
     */
    public static String makeSessionJSONArray(){ 
        JSONArray array = new JSONArray();
        array.put(makeJSONObject(KEY_OPEN));
        array.put(makeJSONObject(KEY_EVENT));
        array.put(makeJSONObject(KEY_PARCOURS));
        APLog.printAPLog(APStatsManager.class, "MAKE JSONARRAY : "+array.toString());
        return array.toString(); 
    }


    /**
     * Builds {key: [[...], ...]} from the stored lines and keeps them stored. A line that is not a
     * JSON array stops the loop, and the key is left out of the object.
     */
    public static JSONObject makeJSONObject(String key){
        // The save right after the load is required because loadArray overwrites the stored copy
        // with []; without it, building the payload would erase the lines before the server
        // replies.
        List<String> array = loadArray( key );
        saveArray(key, array);
        JSONObject jObject = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            for(String ligne : array){
                jArray.put(new JSONArray(ligne));
            }

            jObject.put(key,jArray);
        } catch (JSONException e) {
            APLog.printAPLog(APStatsManager.class, "Impossible de faire JSONObject");
        }
        return jObject;
    }


    public static void clearSavedArrays(){
        APLog.printAPLog(APStatsManager.class, "Réinitilisation des tableaux de stats");
        // Writes an empty JSON array rather than removing the key, and loadArray parses it into an
        // empty list.
        APPrefUtils.writeString("PREFS_STATS_ARRAY_" + KEY_OPEN, "[]");
        APPrefUtils.writeString("PREFS_STATS_ARRAY_" + KEY_EVENT, "[]");
        APPrefUtils.writeString("PREFS_STATS_ARRAY_" + KEY_PARCOURS, "[]");
    }

    public static void saveArrays() {
        APLog.printAPLog(APStatsManager.class, "sauvegarde des tableaux de APStats");
        APLog.printAPLog(APStatsManager.class, "OPEN = "+openArray.size());
        APLog.printAPLog(APStatsManager.class, "EVENT = "+eventArray.size());
        APLog.printAPLog(APStatsManager.class, "PARCOURS = "+parcoursArray.size());
        // Each list is added after the lines still stored, written to storage and then replaced by
        // an empty one, so lines already saved are not saved again.
        synchronized (parcoursArray) {
            // Stored lines go first, so the order is kept. Example: stored [a] and memory [b,c]
            // become [a,b,c] in storage.
            parcoursArray.addAll(0, loadArray(KEY_PARCOURS));
            saveArray(KEY_PARCOURS, parcoursArray);
            parcoursArray = new ArrayList<String>();
        }

        synchronized (eventArray) {
            eventArray.addAll(0, loadArray(KEY_EVENT));
            saveArray(KEY_EVENT, eventArray);
            eventArray = new ArrayList<String>();
        }

        synchronized (openArray) {
            openArray.addAll(0, loadArray(KEY_OPEN));
            saveArray(KEY_OPEN, openArray);
            openArray = new ArrayList<String>();
        }
    }


    /**
     * An empty or malformed stored value makes readValue throw, and the catch returns an empty
     * list. Only a successful parse resets the stored copy to [].
     */
    private static List<String> loadArray(String key){
        List<String> array;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = APPrefUtils.readString("PREFS_STATS_ARRAY_" + key, "");
            array = mapper.readValue(json, new TypeReference<List<String>>(){});
            APPrefUtils.writeString("PREFS_STATS_ARRAY_" + key, "[]");
        } catch (Exception e) {
            array = new ArrayList<String>();
        }
        return array;
    }

    /**
     * Overwrites the stored copy. If serialisation fails, the error is logged and the previous
     * stored value is kept, because the write is never reached.
     */
    public static void saveArray(String key, List<String> array) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(array);
            APPrefUtils.writeString("PREFS_STATS_ARRAY_" + key, json);
        } catch (Exception e) {
            APLog.printError(APStatsManager.class, e);
        }
    }
}
