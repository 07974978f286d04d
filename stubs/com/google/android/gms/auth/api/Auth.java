/* Stand-in for Google sign-in's Auth (a sign-in service, not rebuilt). The sign-in screen's
   answer comes back as an activity result: an intent with the extra "id" is a signed-in account,
   any other intent a failure. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        /**
         * Held in this process only; the real service also remembers a signed-in account across
         * runs.
         */
        private GoogleSignInAccount lastAccount;

        /**
         * The client is not read, so every call gives the same intent.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra("id");
            if (id == null) {
                return new GoogleSignInResult(null, Status.RESULT_CANCELED);
            }
            lastAccount = new GoogleSignInAccount(id);
            return new GoogleSignInResult(lastAccount, Status.RESULT_SUCCESS);
        }

        /** Answers at once from the account that signed in last, if any. */
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new OptionalPendingResult<>(lastAccount != null
                    ? new GoogleSignInResult(lastAccount, Status.RESULT_SUCCESS)
                    : new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
    }
}
