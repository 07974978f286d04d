/*
 * Routes the native game's calls into MainActivity. init registers one instance as the helper's
 * receiver, and the helper then invokes the public method named by each call, passing its params
 * object. Methods are found by exact name with a single JSONObject parameter, so renaming a method
 * or changing its signature breaks that call without a compile error. Parameters are read with opt
 * getters, so a missing key gives 0, false or an empty string instead of throwing.
 */
package com.raldarix.FishKing;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONObject;

/**
 * Receives the native game's calls through AndroidNDKHelper: each method hands the call to
 * MainActivity's method of the same name, with the call's parameters.
 */
public class NDKHandler {

    private final MainActivity activity;

    private NDKHandler(MainActivity activity) {
        this.activity = activity;
    }

    public static void init(MainActivity activity) {
        // Replaces any earlier receiver, so calls reach only the activity passed here last.
        AndroidNDKHelper.SetNDKReceiver(new NDKHandler(activity));
    }

    public void startInitProcess(JSONObject prms) {
        activity.startInitProcess();
    }

    public void checkPermissions(JSONObject prms) {
        activity.checkPermissions(prms.optInt("tp"));
    }

    public void requestPermissioinsInGame(JSONObject prms) {
        activity.requestPermissioinsInGame();
    }

    public void requestPermissionByType(JSONObject prms) {
        activity.requestPermissionByType(prms.optInt("tp"));
    }

    public void goBackMainActivity(JSONObject prms) {
        activity.goBackMainActivity(prms.optInt("tp"));
    }

    public void goApplicationSetting(JSONObject prms) {
        activity.goApplicationSetting(prms.optInt("tp"));
    }

    public void restartActivity(JSONObject prms) {
        activity.restartActivity();
    }

    public void setFirebasSetUserId(JSONObject prms) {
        activity.setFirebasSetUserId(prms.optString("userId"));
    }

    public void googleSignIn(JSONObject prms) {
        activity.googleSignIn();
    }

    public void appleSignIn(JSONObject prms) {
        activity.appleSignIn();
    }

    public void guestSignIn(JSONObject prms) {
        activity.guestSignIn();
    }

    public void loginCheck(JSONObject prms) {
        activity.loginCheck();
    }

    public void showUnityAds(JSONObject prms) {
        // true or the string "true" gives true; anything else, or no key, gives false.
        activity.showUnityAds(prms.optBoolean("force"));
    }

    public void isUnityAdsAvailable(JSONObject prms) {
        activity.isUnityAdsAvailable();
    }

    public void requestInAppPurchase(JSONObject prms) {
        activity.requestInAppPurchase(prms.optString("productId"));
    }

    public void requestIncompletePurchase(JSONObject prms) {
        activity.requestIncompletePurchase();
    }
}
