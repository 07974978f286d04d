/* Stand-in for the Facebook SDK's (a sign-in service, not rebuilt) access token of a user. */
package com.facebook;

public class AccessToken {

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
