/* Stand-in for Google Play games' Games: the API that signs the player in to the games service. */
package com.google.android.gms.games;

public final class Games {
    public static final Object API = "Games.API";
}
