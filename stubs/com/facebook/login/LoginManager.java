/* Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt). Login starts the
   sign-in screen for a result; that result, through CallbackManager.onActivityResult, is the
   user's answer: OK with the extra "id" signs that user in, CANCELED cancels, else an error. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String id = data == null ? null : data.getStringExtra("id");
            if (resultCode == Activity.RESULT_OK && id != null) {
                // Sets only the current profile, with no current access token, unlike the SDK,
                // which sets both.
                Profile.setCurrentProfile(new Profile(id));
                callback.onSuccess(new LoginResult(new AccessToken(id)));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed"));
            }
        });
    }
}
