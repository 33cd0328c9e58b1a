package fr.caldano.textmanager;

import android.content.Context;

/**
 * @deprecated This class is deprecated.
 *             <p>
 *             Do not use it.
 *             Please check the documentation and the sample code
 */
@Deprecated
public class APTextManager extends com.milerix.manager.text.APTextManager {

    /**
     * callback interface you have to implement
     */
    @Deprecated
    public interface APTextManagerCallback {
        /**
         * called before requesting the language file to the server
         */
        void downloadBegin();

        /**
         * called when call succeeds
         */
        void downloadFinished();

    }

    /**
     * Adapts the old callback to the one in com.milerix.manager.text.APTextManager, so existing
     * callers keep their signature. The callback may be null; each event is then dropped.
     */
    public static void setTextHashMap(Context context, String langue, APTextManagerCallback callback) {
        // context is ignored here
        com.milerix.manager.text.APTextManager.setTextHashMap(langue, new com.milerix.manager.text.APTextManager.APTextManagerCallback() {
            @Override
            public void downloadBegin() {
                // Checked per event rather than once, because the adapter is always created and
                // handed on even when no callback was given.
                if (callback != null)//not mandatory to provide a callback
                    callback.downloadBegin();
            }

            @Override
            public void downloadFinished() {
                if (callback != null)//not mandatory to provide a callback
                    callback.downloadFinished();
            }
        });

    }


}
