package com.pelronor.hybird.md.engine.util;

import android.content.Context;

/**
 * Looks up the app's resources; MDWebview hands it the application's context when the engine
 * starts.
 */
public class MDResourcesUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getResStyleID(String name) {
        return sContext.getResources().getIdentifier(name, "style", getPacageName());
    }

    public static String getPacageName() {
        return sContext.getPackageName();
    }
}
