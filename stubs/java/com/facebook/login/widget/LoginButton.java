// Stand-in for the Facebook login button (a sign-in service, absent here). A click signs in the
// account described by the JSON file named by the system property "facebook.account" (the Graph
// "me" fields: id, email, first_name, last_name, gender, birthday, verified, picture.data.url):
// its token becomes current and the registered callback's onSuccess is called at once. With no
// property, or a file that cannot be read as JSON, onError is called instead.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Continuer avec Facebook");
        }
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback == null) {
            return;
        }
        String path = System.getProperty("facebook.account");
        if (path == null || path.isEmpty()) {
            callback.onError(new FacebookException("No Facebook account (facebook.account is not set)"));
            return;
        }
        JSONObject account;
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                account = new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            callback.onError(new FacebookException("Facebook account unreadable: " + path, e));
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), account);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
