// Stand-in for the Facebook SDK (a sign-in service, absent here): keeps the application context,
// set by sdkInitialize or, at process start, by FacebookInitProvider declared in the manifest.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
