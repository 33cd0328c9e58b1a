package fr.caldano.wsmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.toolbox.StringRequest;
import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APBase64;
import com.milerix.util.APLog;
import com.milerix.util.APNetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @deprecated This class is deprecated.
 * <p>
 * Do not use it.
 * Please check the documentation and the sample code
 */
@Deprecated
public class APWSManager extends MileRixModuleManagerBase {

    public enum TypeMethod {POST, GET} // type de methodes autorisées (POST et GET)

    /**
     * The callback defined in the interface is
     * called from the webservice manager instance
     */
    public interface APWSRequestState {

        /**
         * Called when the webservice returns data succesfully
         *
         * @param data String the decoded data
         */
        public void customURLFinishedDownload(String data);

        /**
         * called when the webservice has encounter an error
         *
         * @param err String Error message explaining the error
         */
        public void customURLFailedDownload(String err);
    }

    /**
     * Result codes of isAPJSONerror. Only WS_ERROR_YES_POPIN leads to a dialog.
     */
    private final int WS_ERROR_NO = 0;
    private final int WS_ERROR_YES = 1;
    private final int WS_ERROR_YES_POPIN = 2;
    private final String WS_JSON_MESSAGE = "message";
    private final String WS_JSON_CODE = "code";
    private final String WS_JSON_ERROR = "error";

    private Context mContext;  // Contexte par defaut

    protected APWSRequestState onRequestState;


    private boolean disableDialogNetwork = false; // Afficher une popin quand pas de connexion
    private boolean disableInAppErrorPopin = false; // Afficher une popin au cas d'une erreur

    private String errorPopinTitle = "Erreur"; // default error popin title

    /**
     * @param ctx              Context Activity context needed to create
     * @param onRequestListener APWSRequestState is the callback in the
     *                         Activity of fragement for being notified of the current request state
     */
    public APWSManager(Context ctx, APWSRequestState onRequestListener) {
        super();
        this.mContext = ctx;
        this.onRequestState = onRequestListener;
    }

    /**
     * Launches a call with an URL of a webservice with a GET or POST method
     *
     * @param customDomain    String domain to send the request to
     * @param actionName      String name of the action to call in the webservice
     * @param paramGet        Map containing the parameters needed to be passed as GET parameters of the
     *                        request
     * @param paramPost       Map containing parameters to be passed as POST parameters
     * @param method          TypeMethod GET or POST
     * @param shouldCacheData boolean Enables saving the webservice data in cache for future calls
     */
    public StringRequest callAPWSRequest(final String customDomain, final String actionName, Map<String, String> paramGet, Map<String, String> paramPost, TypeMethod method, boolean shouldCacheData) {
        // With no network the failure callback fires at once and nothing is queued. The method
        // always returns null, even when a request is sent.
        if (!APNetworkUtils.isConnected(mContext)) {
            anErrorOccured("connection failed");
            return null;
        }
        if (APNetworkUtils.isConnected(mContext)) {
            if (method.equals(TypeMethod.GET)) {

                APWSStringRequest request = new APWSStringRequest(com.milerix.manager.ws.APWSManager.HttpMethod.GET, actionName);
                request.setOnAPWSCallListener(new OnAPWSCallListener<String>() {
                    @Override
                    public void onResponse(APWSRequest manager, String response) {
                        decodeData(actionName, response);
                        // callback management handled in the decode data task
                    }

                    @Override
                    public void onNoConnection(APWSRequest manager) {
                        anErrorOccured("connection failed");
                    }

                    @Override
                    public void onError(APWSRequest manager, int httpCode, String responseContent) {
                        anErrorOccured("an error occured");
                    }
                });
                request.setCustomDomain(customDomain);
                request.setShouldUseCache(shouldCacheData);

                // paramGet must not be null for GET; it is iterated without a check.
                for (String key : paramGet.keySet()) {
                    request.addGetParam(key, paramGet.get(key));
                }
                com.milerix.manager.ws.APWSManager.doRequest(request);
            } else if (method.equals(TypeMethod.POST)) {
                APWSStringRequest request = new APWSStringRequest(com.milerix.manager.ws.APWSManager.HttpMethod.POST, actionName);
                // post values are sent base64-encoded
                LinkedHashMap<String, String> params = APBaseUrl.convertMapValuesToBase64(paramPost);
                request.setCustomDomain(customDomain);
                request.setPostParams(params);
                request.setOnAPWSCallListener(new OnAPWSCallListener<String>() {
                    @Override
                    public void onResponse(APWSRequest manager, String response) {
                        decodeData(actionName, response);
                        // no callback there, as handled in the decode data task
                    }

                    @Override
                    public void onNoConnection(APWSRequest manager) {
                        anErrorOccured("connection failed");
                    }

                    @Override
                    public void onError(APWSRequest manager, int httpCode, String responseContent) {
                        anErrorOccured("an error occured");
                    }
                });
                request.setShouldUseCache(shouldCacheData);
                // Only POST requests are flagged as SDK requests.
                request.setIsSdkRequest(true);
                com.milerix.manager.ws.APWSManager.doRequest(request);

            } else {
                if (onRequestState != null) {
                    onRequestState.customURLFailedDownload("not a GET/POST method request, you idiot");
                }
            }
        }
        return null;
    }

    public StringRequest callAPWSRequest(final String actionName, Map<String, String> paramGet, Map<String, String> paramPost, TypeMethod method, boolean shouldCacheData) {
        return callAPWSRequest(APBaseUrl.getDefaultDomain(), actionName, paramGet, paramPost, method, shouldCacheData);
    }

    public void stop() {
        // this method does nothing in this version of this SDK
    }

    public void clearCache() {
        // this method does nothing in this version of this SDK
    }


    /**
     * called when there is no connection or the request fails
     */
    private void anErrorOccured(String errorMessage) {
        if (onRequestState != null) {
            onRequestState.customURLFailedDownload(errorMessage);
        }
    }

    /**
     * Base64 detection runs on the raw body on the calling thread, before the JSON parsing moves
     * to the background task.
     */
    private void decodeData(String action, String response) {
        DecodeData decodeData = new DecodeData();
        decodeData.execute(action, decodeIfBase64(response));
    }

    /**
     * Arguments are the action name, used only for logging, and the response body. The result map
     * always has "result" and has "error" only when an error object was found.
     */
    private class DecodeData extends AsyncTask<String, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            HashMap<String, String> resultMap = new HashMap<>();
            Object res;
            String result = "";

            // An empty or null body gives an empty result and no error, so it reaches the success
            // callback.
            if (params[1] != null && params[1].length() > 0) {
                try {
                    JSONArray arrayResp;
                    JSONObject objResp;
                    String jsonString = params[1];
                    try {
                        // The body is tried as an array first, and the object parse runs only if
                        // that fails. A failure there falls through to the outer catch, and the
                        // raw text becomes the result.
                        arrayResp = new JSONArray(params[1]);
                        res = arrayResp;
                    } catch (JSONException e) {
                        objResp = new JSONObject(params[1]);
                        res = objResp;
                    }
                    if (res instanceof JSONArray) {
                        result = jsonArrayTreatment((JSONArray) res).toString();
                    } else if (res instanceof JSONObject) { // in fact, it is JSON
                        // Detect json errors (MileRix)
                        int jsonError = isAPJSONerror(((JSONObject) res));
                        if (jsonError > 0) {// If there is an error
                            resultMap.put("error", String.valueOf(jsonError));
                            // Error objects are passed on without Base64 decoding, so
                            // showErrorPopin can read the message as sent.
                            result = ((JSONObject) res).toString();
                        } else {// if there is no error
                            result = jsonObjectTreatment((JSONObject) res).toString();
                        }
                    }
                } catch (JSONException e) { // it is not JSON
                    APLog.printAPLog(com.milerix.manager.ws.APWSManager.class, params[0] + " = Sortie non JSON ou malformaté");
                    if (params[1] != null) // if there is data to send
                        result = params[1];
                }
                APLog.printAPLog(com.milerix.manager.ws.APWSManager.class, "result " + params[0] + " = " + result);
            }
            resultMap.put("result", result);
            return resultMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> resultMap) {
            super.onPostExecute(resultMap);
            // Display error popin
            if (onRequestState != null) {
                if (resultMap.containsKey("error")) { // if there is an error
                    // The popin is shown only for WS_ERROR_YES_POPIN, meaning code below 100, and
                    // only if not disabled. The failure callback fires in both cases.
                    if (!disableInAppErrorPopin && resultMap.get("error").equals(String.valueOf(WS_ERROR_YES_POPIN))) { // if error popin is allowed
                        showErrorPopin(resultMap.get(
                                "result")); //showErrorPopin needs the jsonError to display the message contained in it
                    }
                    onRequestState.customURLFailedDownload(resultMap.get("result"));
                } else {
                    onRequestState.customURLFinishedDownload(resultMap.get("result"));
                }
            }
        }

        /**
         * Treatment of a JSONARRAY ( in case we need to decode base64 in it )
         *
         * @param arrayResp
         * @return
         * @throws JSONException
         */
        private JSONArray jsonArrayTreatment(JSONArray arrayResp) throws JSONException {
            JSONArray m_Array = new JSONArray();

            for (int i = 0; i < arrayResp.length(); i++) {
                // Every element must be a JSONObject; an array of plain values throws
                // JSONException, and the whole body is then returned as raw text.
                m_Array.put(jsonObjectTreatment(arrayResp.getJSONObject(i)));
            }
            return m_Array;
        }

        /**
         * Treatment of a JSONOBJECT ( in case we need to decode base64 in it )
         *
         * @param objResp
         * @return
         * @throws JSONException
         */
        private JSONObject jsonObjectTreatment(JSONObject objResp) throws JSONException {
            HashMap<String, Object> decodedMap = new HashMap<>();

            for (Iterator<String> iter = objResp.keys(); iter.hasNext(); ) {
                String key = iter.next();
                Object jsonValue;
                if (objResp.get(key) instanceof JSONArray) {
                    jsonValue = jsonArrayTreatment((JSONArray) objResp.get(key));
                } else if (objResp.get(key) instanceof JSONObject) {
                    jsonValue = jsonObjectTreatment((JSONObject) objResp.get(key));
                } else if (objResp.get(key) instanceof String) {
                    // Each string value is decoded on its own when it looks like Base64. Short
                    // words such as "test" match the pattern too and get decoded.
                    jsonValue = decodeIfBase64((String) objResp.get(key));
                } else {
                    jsonValue = objResp.get(key);
                }
                decodedMap.put(key, jsonValue);
            }
            // A HashMap is used, so the key order of the input object is not kept.
            return new JSONObject(decodedMap);
        }
    }

    /*-------------------------------------------------------------------
    *       Getter and Setter
    * ---------------------------------------------------------------------*/

    public APWSRequestState getOnRequestState() {
        return onRequestState;
    }

    public void setOnRequestState(APWSRequestState onRequestState) {
        this.onRequestState = onRequestState;
    }

    public boolean isDisableDialogNetwork() {
        return disableDialogNetwork;
    }

    public void disableDialogNetwork(boolean disableDialogNetwork) {
        this.disableDialogNetwork = disableDialogNetwork;
    }

    public void disableInAppErrorPopin(boolean disablePopin) {
        this.disableInAppErrorPopin = disablePopin;
    }

    public String getErrorPopinTitle() {
        return errorPopinTitle;
    }

    public void setErrorPopinTitle(String errorPopinTitle) {
        this.errorPopinTitle = errorPopinTitle;
    }

    /*-------------------------------------------------------------------------------

    PRIVATE METHODS

    ---------------------------------------------------------------------------------*/

    /**
     * 'Corrects' the base64 values of a String, detects base64 words
     *
     * @param value : The string to check
     * @return
     */
    private String decodeIfBase64(String value) {
        // Accepts only padded Base64 whose length is a multiple of 4. The empty string matches as
        // well. A decoding failure is logged, and the value is then returned unchanged.
        String MY_PATTERN = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        if (value.matches(MY_PATTERN))
            try {
                value = APBase64.DecodeStrToStr(value);
            } catch (IOException e) {
                APLog.printError(com.milerix.manager.ws.APWSManager.class, e);
            }
        return value;
    }


    /**
     * Check if an MileRix json error appears <br/>
     * Check the presence of MileRix JSon errors
     *
     * @param j the json object to check
     * @return : 0 -> no json error; 1 -> json error; 2 -> json error to show in a popin
     */
    private int isAPJSONerror(JSONObject j) {
        // Only an object whose single key is "error" counts. Extra keys mean no error, and the
        // data goes to the success path.
        if (j.length() == 1 && j.has(this.WS_JSON_ERROR)) {
            try {
                j = j.getJSONObject(this.WS_JSON_ERROR);

                if (j.has(this.WS_JSON_CODE)
                        && j.has(this.WS_JSON_MESSAGE)) {
                    // A code that is not an integer counts as 100. Codes of 100 or more are silent
                    // errors; lower codes ask for a popin.
                    int num_error = j.optInt(this.WS_JSON_CODE, 100);
                    return (num_error >= 100) ? this.WS_ERROR_YES
                            : this.WS_ERROR_YES_POPIN;
                }

            } catch (JSONException e) {
                return this.WS_ERROR_NO;
            }
        }
        return this.WS_ERROR_NO;
    }


    /**
     * Show error popin
     *
     * @param jsonError Error json string
     */
    private void showErrorPopin(String jsonError) {
        try {
            JSONObject jsonErrorObject = new JSONObject(jsonError);
            // mContext must be able to show dialogs, such as an Activity, since the dialog is
            // built from it. A malformed error JSON silently skips the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            // title
            alertDialogBuilder.setTitle(this.errorPopinTitle);
            // Message to display from the json
            alertDialogBuilder.setMessage(jsonErrorObject.getJSONObject(this.WS_JSON_ERROR).getString(this.WS_JSON_MESSAGE));
            // one button in dialog : "Ok"
            alertDialogBuilder.setNegativeButton("Ok", null);
            // create dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show(); // show dialog

        } catch (JSONException e) {
        }
    }

}
