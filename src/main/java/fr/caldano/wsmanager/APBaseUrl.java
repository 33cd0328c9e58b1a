/*
 * Builds web-service URLs and parameter maps whose values are base64-encoded. Each URL is a domain
 * followed by the app key and device uid from MileRix's local configuration, the action, an
 * optional format and the caller's parameters, in that order. The default and SDK domains are
 * derived from the configured app name and end with "&", so further parameters can be appended
 * straight after them.
 */
package fr.caldano.wsmanager;

import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.util.APBase64;

import fr.caldano.MileRix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @deprecated This class is deprecated.
 * <p>
 * Do not use it.
 * Please check the documentation and the sample code
 */
@Deprecated
public class APBaseUrl {

    public static String getBaseUrl(String action, Map<String, String> params, String format) {
        return getBaseUrlWithCustomDomain(getDefaultDomain(), action, params, format);
    }

    /**
     * The key segment starts without "&", so a custom domain must already end with a separator, as
     * the default one does.
     */
    public static String getBaseUrlWithCustomDomain(
            final String domain, final String action,
            final Map<String, String> params, final String format) {
        APLocalConfiguration lConfiguration = MileRix.getInstance().getLocalConfiguration();
        String base64Key = "key=" + APBase64.encodeStrtoStr(lConfiguration.getAppKey()); // encoding the app key
        String base64Devideuid = "&deviceuid=" + APBase64.encodeStrtoStr(lConfiguration.getDevideuid()); // encoding the device uid
        String base64Action = "&action=" + APBase64.encodeStrtoStr(action); // encoding the action
        String base64Format = "";
        if (format != null)
            base64Format = "&format=" + APBase64.encodeStrtoStr(format); // encoding the format

        String param = ""; // base64 params
        // Parameter names are appended as given; only values are encoded, in the map's iteration
        // order.
        if (params != null && params.size() > 0) { // params are still in clear format
            for (final String key : params.keySet()) {
                final String newValue = APBase64.encodeStrtoStr(params.get(key));
                param += "&" + key + "=" + newValue;
            }
        }

        // A null domain falls back to the default domain.
        String finalUrl = (domain == null ? getDefaultDomain() : domain) + base64Key + base64Devideuid + base64Action + base64Format + param;

        return finalUrl;
    }

    /**
     * The first pass fixes key order in the LinkedHashMap; the second replaces each value with its
     * encoding without changing that order.
     */
    public static LinkedHashMap<String, String> convertMapValuesToBase64(Map<String, String> map) {
        LinkedHashMap<String, String> mapFinale = new LinkedHashMap<>();
        if (map != null) {
            for (String key : map.keySet()) {
                mapFinale.put(key, map.get(key));
            }
        }
        // A null map gives null rather than an empty map.
        if (map == null)
            mapFinale = null;
        else {
            for (String key : map.keySet()) {
                mapFinale.put(key, APBase64.encodeStrtoStr(map.get(key)));
            }
        }
        return mapFinale;
    }


    public static String getDefaultDomain() {

        APLocalConfiguration lConfiguration = MileRix.getInstance().getLocalConfiguration();
        // Dots are stripped before encoding, so version "1.2.3" is sent as the encoding of "123".
        return "https://" + lConfiguration.getAppName() + ".apnl.ws/?version=" + APBase64.encodeStrtoStr(lConfiguration.getAppVersion().replace(".", "")) + "&";
    }

    public static String getSDKDomaine() {
        APLocalConfiguration lConfiguration = MileRix.getInstance().getLocalConfiguration();
        // Uses a fixed version string instead of the app version from the configuration.
        return "https://sdk-" + lConfiguration.getAppName() + ".apnl.ws/?sdkversion=" + APBase64.encodeStrtoStr("4.0.0") + "&";
    }

}
