/*
 * Loads a table of translated strings for one language and stores each entry in shared
 * preferences, so stringForKey and numberOfKey answer from preferences rather than from a file.
 * setTextHashMap sends a GET request for the language's JSON, then parses whatever copy is already
 * on hand: a file saved earlier in app-private storage, else a bundled asset, else the French
 * asset. When the server answers, its JSON is saved as that private file and parsed again,
 * rewriting the same preference keys. All state is static and shared by every caller.
 */
package com.milerix.manager.text;

import android.content.Context;
import android.content.res.AssetManager;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APLog;
import com.milerix.util.APPrefUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APTextManager extends MileRixModuleManagerBase {

  /**
   * Static, so each setTextHashMap call replaces the listener that gets download start and finish
   * events for every request, including ones already under way.
   */
  private static APTextManagerCallback  textManagerCallback;

  public static void setTextHashMap(String lang, APTextManagerCallback callbackInterface) {
    textManagerCallback = callbackInterface;
    // The language preference gates all loading: when it holds any value, this method only stores
    // the callback and returns.
    String languageCache = APPrefUtils.readString("PREFS_TEXTMANAGER_LANGUE", null);
    //On vérifie si on a déjà chargé cette langue précédemment
    if (languageCache == null) {
      if (lang != null) {
      currentMapLanguage = lang;
      }
      checkFileFromServer(lang);
      // For example, lang "en" reads "apnl_strings_en.json", first from private storage and then
      // from assets.
      String jsonText = getTextFile("apnl_strings_" + lang + JSON_SUFFIX);
      parseHashMap(jsonText);
    }
  }

  /**
   * Writes each top-level entry as its own preference and then the entry count. A JSONException,
   * including the one thrown for an empty input string, is logged and leaves the stored count
   * unchanged.
   */
  private static void parseHashMap(String stringJSON) {
    try {
      JSONObject jo = new JSONObject(stringJSON);
      APLog.printAPLog(APTextManager.class, " JSON = " + jo.toString());
      Iterator<String> iter = jo.keys();
      int count = 0;

      while (iter.hasNext()) {
        String key = iter.next();
        String value = jo.getString(key);
        // Keys are prefixed so stringForKey can read them back; keys from an earlier language that
        // are absent from the new JSON are not removed.
        APPrefUtils.writeString("PREFS_TEXTMANAGER_KEY_" + key, value);
        count++;
      }
      APPrefUtils.writeInteger("PREFS_TEXTMANAGER_COUNT", count);
    } catch (JSONException e) {
      APLog.printError(APTextManager.class, e);
    }
  }

  public static int numberOfKey() {
    return APPrefUtils.readInteger("PREFS_TEXTMANAGER_COUNT", 0);
  }

  /**
   * Returns an empty string for a key never stored, so callers cannot tell a missing key from an
   * empty value.
   */
  public static String stringForKey(String key) {
    return APPrefUtils.readString("PREFS_TEXTMANAGER_KEY_" + key, "");
  }

  /*
  |--------------------------------------------------------------------------
   | Gestion Importation fichier
   |--------------------------------------------------------------------------
   */

  private static String getTextFile(String fileName) {
    String string = "";
    try {
      FileInputStream fis = getContext().openFileInput(fileName);
      // available() sizes the buffer and a single read fills it; the bytes are decoded with the
      // platform default charset.
      int size = fis.available();
      byte[] buff = new byte[size];
      fis.read(buff);
      fis.close();
      string = new String(buff);
    } catch (FileNotFoundException e) {
      APLog.printAPLog(APTextManager.class, "Pas de fichier enregistré depuis le serveur name=" + fileName);
      string = getLocalTextFile(getContext(), fileName);
    } catch (IOException e) {
      APLog.printAPLog(APTextManager.class, "Impossible de charger le fichier récupéré du serveur name=" + fileName);
      string = getLocalTextFile(getContext(), fileName);
    }
    return string;

  }

  private static String getLocalTextFile(Context context, String fileName) {
    String string = "";

    // List files in /assets
    AssetManager assetManager = context.getAssets();

    try {
      List<String> filesAsset = Arrays.asList(context.getAssets().list(""));
      // If the asset root lacks the requested file, French is loaded instead and recorded as the
      // current language. For example, lang "de" with no "apnl_strings_de.json" asset reads
      // "apnl_strings_fr.json".
      if (!filesAsset.contains(fileName)) {
        fileName = "apnl_strings_" + "fr" + JSON_SUFFIX;
        currentMapLanguage = "fr";
      }
      InputStream inputStream = assetManager.open(fileName);
      int size = inputStream.available();
      byte[] buff = new byte[size];
      inputStream.read(buff);
      inputStream.close();
      string = new String(buff);
      APLog.printAPLog(APTextManager.class, "Nom du fichier local chargé = " + fileName);
    } catch (IOException e) {
      // On failure the result stays "", which parseHashMap then rejects.
      APLog.printAPLog(APTextManager.class, "Impossible de charger le fichier depuis asset " + fileName);
    }

    return string;
  }

  /*
  |--------------------------------------------------------------------------
   | Gestion Importation fichier depuis Web Service
   |--------------------------------------------------------------------------
   */

  private static void checkFileFromServer(String language) {
    Map<String, String> getParams = new LinkedHashMap<String, String>();
    // The language goes in the "lang" query parameter, and the listener reads that parameter back
    // to name the saved file.
    APWSStringRequest request = new APWSStringRequest(APWSManager.HttpMethod.GET, "/v4/sdk/textmanager/");
    request.addGetParam("lang", language);
    request.setIsSdkRequest(true);
    request.setOnAPWSCallListener(mOnContentDownloaded);
    APWSManager.doRequest(request);
  }

  private static OnAPWSCallListener<String> mOnContentDownloaded = new OnAPWSCallListener<String>() {
    @Override
    public void onResponse(APWSRequest request, String response) {
      // A body equal to "error" is ignored, so the strings loaded earlier stay in place.
      if (!response.equals("error")) {
        try {
          String lang = (String) request.getGetParams().get("lang");

          // The file is saved before parsing, so later loads of this language find the server copy
          // in private storage before the assets. MODE_PRIVATE overwrites any earlier copy.
          FileOutputStream fos = (getContext()).openFileOutput("apnl_strings_" + lang + JSON_SUFFIX, Context.MODE_PRIVATE);
          fos.write(response.getBytes());
          fos.close();
          parseHashMap(response);
          APLog.printAPLog(APTextManager.class, "Succès de l'import de " + lang + " depuis le serveur");
        } catch (Exception e) {
          APLog.printError(APTextManager.class, e);
        }
      }
    }

    @Override
    public void doBefore(APWSRequest request) {
      super.doBefore(request);
      if (textManagerCallback != null){
        // Start and finish notifications are posted to the UI thread and are skipped when no
        // callback was given.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            textManagerCallback.downloadBegin();
          }
        });
      }
    }

    @Override
    public void doAfter(APWSRequest request) {
      super.doAfter(request);
      if (textManagerCallback != null) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            textManagerCallback.downloadFinished();
          }
        });
      }
    }
  };

  /*
   |--------------------------------------------------------------------------
   | Groupe de variables
   |--------------------------------------------------------------------------
   */

  private static String currentMapLanguage = "fr";
  private static final String JSON_SUFFIX = ".json";

  /**
   * Implemented by callers of setTextHashMap to learn when the server download starts and ends;
   * both methods run on the UI thread.
   */
  public interface APTextManagerCallback {
    public void downloadBegin();

    public void downloadFinished();
  }
}
