/* Stand-in for the Facebook SDK's AccessTokenTracker: only named as a type. */
package com.facebook;

public abstract class AccessTokenTracker {
}
