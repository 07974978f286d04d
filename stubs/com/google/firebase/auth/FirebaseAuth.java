/* Stand-in for Firebase Authentication (a sign-in service, not rebuilt). Anonymous sign-in makes
   a user with a new uid while the device is online. Provider sign-in (such as Apple's) stays
   pending until the provider answers through answerProvider. */
package com.google.firebase.auth;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private TaskCompletionSource<AuthResult> pendingProvider;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        ConnectivityManager cm = FirebaseApp.getInstance().getApplicationContext()
                .getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("A network error has occurred"));
        }
        // Makes a new uid on every call, even when a user is signed in, while Firebase returns the
        // anonymous user already signed in.
        return Tasks.forResult(signIn(UUID.randomUUID().toString()));
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        pendingProvider = new TaskCompletionSource<>();
        return pendingProvider.getTask();
    }

    /** The provider's answer to the pending sign-in: the user's uid, or null when it failed. */
    public static void answerProvider(String uid) {
        FirebaseAuth auth = getInstance();
        TaskCompletionSource<AuthResult> pending = auth.pendingProvider;
        auth.pendingProvider = null;
        if (pending == null) {
            return;
        }
        if (uid == null) {
            pending.setException(new IOException("The provider's sign-in failed"));
        } else {
            pending.setResult(auth.signIn(uid));
        }
    }

    private AuthResult signIn(String uid) {
        currentUser = new FirebaseUser(uid);
        return new AuthResult(currentUser);
    }
}
