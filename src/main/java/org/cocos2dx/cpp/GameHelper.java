/*
 * Tracks sign-in from the games API client's callbacks: onStart builds the client once and
 * connects it, onConnected sets the flag, and suspension or failure clears it. isSignedIn only
 * reads the flag, so it stays false until a connect succeeds.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/** Signs the player in to the games service; the outcome comes back to the client's callbacks. */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mClient;
    private boolean mSignedIn = false;

    public void onStart(Activity activity) {
        if (mClient == null) {
            // Built once with the first activity given; later calls reuse that client and only
            // connect again.
            mClient = new GoogleApiClient.Builder(activity)
                    .addApi(Games.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mClient.connect();
    }

    public boolean isSignedIn() {
        return mSignedIn;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mSignedIn = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mSignedIn = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mSignedIn = false;
    }
}
