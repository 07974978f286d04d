/* Stand-in for Firebase Authentication's OAuthProvider, such as apple.com; the stand-in
   FirebaseAuth waits for that provider's answer. */
package com.google.firebase.auth;

public class OAuthProvider {

    /**
     * The provider id is dropped, so every provider built is alike.
     */
    public static Builder newBuilder(String providerId) {
        return new Builder();
    }

    public static class Builder {
        public OAuthProvider build() {
            return new OAuthProvider();
        }
    }
}
