// Stand-in for the Facebook SDK (a sign-in service, absent here): the signed-in account. The
// current token is kept in the application's SharedPreferences, so it survives a restart, together
// with the account's Graph fields (the JSON of the file named by the "facebook.account" property).
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessTokenManager";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    private static AccessToken current;

    private final String token;
    private final JSONObject account;

    public AccessToken(String token, JSONObject account) {
        this.token = token;
        this.account = account;
    }

    /** A copy of the account's Graph fields. */
    JSONObject getAccount() {
        try {
            return new JSONObject(account.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        Context context = FacebookSdk.getApplicationContext();
        if (current == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            String account = prefs.getString(KEY_ACCOUNT, null);
            if (token != null && account != null) {
                try {
                    current = new AccessToken(token, new JSONObject(account));
                } catch (JSONException e) {
                    current = null;
                }
            }
        }
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.clear();
            } else {
                editor.putString(KEY_TOKEN, accessToken.token).putString(KEY_ACCOUNT, accessToken.account.toString());
            }
            editor.apply();
        }
    }
}
