// Stand-in for the metrics SDK (not served here): events go to the log under the tag "Metrica".
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {

    /**
     * This is empty here; the real SDK sets itself up from the config.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        Log.i("Metrica", eventName);
    }
}
