/*
 * Checks MainActivity's answer to each native call, sent through Start.call so that the dispatch
 * and its main-thread work finish before the asserts. The game's side is read back from the
 * AndroidNDKHelper log as 'name json' strings through sent, last and sinceResume. Android's side
 * is played by the shadows: next takes the started intents, and answerPermission or answerResult
 * answers them. launch resets static state that outlives an activity, and every test starts after
 * a launch that has already sent onResume.
 */
package com.raldarix.FishKing;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.raldarix.FishKing.Start.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Profile;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.liveops.IgawLiveOps;
import com.toast.android.iap.ToastIap;
import com.unity3d.ads.UnityAds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

/** Each call of the native game, through NDKHandler or the JNI entries, as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The only account in the shadow account manager; the sign-in asserts expect a signed-in
     * player only while it is there.
     */
    private static final Account PLAYER = new Account("player@example.com", "com.google");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // These static flags outlive the activity, so each is set back to false; one left true by
        // an earlier test would change what the init or a permission call does.
        for (String flag : new String[] {"initialized", "getAccountPermissionRequest", "storagePermissionRequest"}) {
            ReflectionHelpers.setStaticField(MainActivity.class, flag, false);
        }
        // Library statics are cleared the same way, so ads and Firebase start uninitialized and no
        // Facebook profile is current.
        ReflectionHelpers.setStaticField(UnityAds.class, "gameId", null);
        ReflectionHelpers.setStaticField(FirebaseApp.class, "instance", null);
        Profile.setCurrentProfile(null);
        // Added before setup, because the first test expects the launch alone to end signed in.
        accounts().addAccount(PLAYER);
        // setup runs create, start and resume, so onResume is already logged when a test starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void launchSetsUpTheGameAndReportsResumeAndPause() {
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Exactly low profile, hidden navigation and fullscreen, with no other visibility flag.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN, ui);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getApplicationContext(), FirebaseApp.getInstance().getApplicationContext());
        assertTrue(logged("FirebaseMessaging", "subscribeToTopic fishking"));
        assertTrue(logged(MainActivity.TAG, "FCM channel ok"));
        assertTrue(activity.getGameHelper().isSignedIn());
        // The launch sends only onResume, with the params object {"":""}.
        assertEquals(List.of("onResume {\"\":\"\"}"), sent());

        // A purchase before startInitProcess is expected to fail at once, and Back is expected to
        // leave the activity running.
        activity.requestInAppPurchase("gem");
        idle();
        assertEquals("requestPurchaseItemFail null", last());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause();
        assertEquals("onPause {\"\":\"\"}", last());
        // After destroy a purchase sends nothing, so the last message stays onPause.
        controller.stop().destroy();
        activity.requestInAppPurchase("gem");
        idle();
        assertEquals("onPause {\"\":\"\"}", last());
    }

    @Test
    public void initRunsOnceOnly() throws Exception {
        // startInitProcess twice, with goBackMainActivity in between, must still start the Igaw
        // application only once, and ads must be ready afterwards.
        call("startInitProcess", "{}");
        call("goBackMainActivity", "{\"tp\":81}");
        call("startInitProcess", "{}");
        assertEquals(1, ShadowLog.getLogsForTag("IgawCommon").stream()
                .filter(l -> l.msg.equals("startApplication")).count());
        assertTrue(UnityAds.isReady());
    }

    @Test
    public void checkPermissionsAsksOrReportsByType() throws Exception {
        // Type 81 stands for GET_ACCOUNTS and 82 for WRITE_EXTERNAL_STORAGE; a missing permission
        // is asked for rather than reported.
        call("checkPermissions", "{\"tp\":81}");
        assertArrayEquals(new String[] {GET_ACCOUNTS}, asked(next()));
        grant(GET_ACCOUNTS);
        // Once a permission is held, a check reports its state instead of asking; the reports
        // follow the resume message in order.
        call("checkPermissions", "{\"tp\":81}");
        grant(WRITE_EXTERNAL_STORAGE);
        call("checkPermissions", "{\"tp\":82}");
        assertEquals(List.of("setGetAccountStatePermission null", "setExternalStorageStatePermission null"), sinceResume());
    }

    @Test
    public void requestPermissionsInGameReportsAllOrAsks() throws Exception {
        call("requestPermissioinsInGame", "{}");
        assertArrayEquals(new String[] {GET_ACCOUNTS}, asked(next()));
        grant(GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE);
        // Cleared so that sent holds only what the second call sends: both permissions are held,
        // so both are reported.
        ShadowLog.clear();
        call("requestPermissioinsInGame", "{}");
        assertEquals(List.of("setGetAccountStatePermission null", "setExternalStorageStatePermission null"), sent());
    }

    @Test
    public void requestPermissionByTypeAsksAgainAfterTheFirstRequest() throws Exception {
        call("requestPermissionByType", "{\"tp\":82}");
        // A first refusal with no rationale shown leads to the storage settings popup.
        answerPermission(next(), false);
        assertEquals("popupPermissionSettingAlarm_Storage null", last());
        // Although it was asked once before, a second request is still expected to ask again.
        call("requestPermissionByType", "{\"tp\":82}");
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, asked(next()));
        grant(WRITE_EXTERNAL_STORAGE);
        call("requestPermissionByType", "{\"tp\":82}");
        assertEquals("setExternalStorageStatePermission null", last());
    }

    @Test
    public void permissionAnswersAreReportedByRequestCode() throws Exception {
        call("checkPermissions", "{\"tp\":81}");
        answerPermission(next(), true);
        assertEquals(List.of("setGetAccountStatePermission null"), sinceResume());
        call("checkPermissions", "{\"tp\":82}");
        // The storage answer adds two storage reports after the account one.
        answerPermission(next(), true);
        assertEquals(List.of("setGetAccountStatePermission null", "setExternalStorageStatePermission null",
                "setExternalStorageStatePermission null"), sinceResume());

        // GET_ACCOUNTS is revoked and its asked-before flag reset, so the check asks again instead
        // of reporting.
        ShadowLog.clear();
        shadowOf(activity.getApplication()).denyPermissions(GET_ACCOUNTS);
        ReflectionHelpers.setStaticField(MainActivity.class, "getAccountPermissionRequest", false);
        call("checkPermissions", "{\"tp\":81}");
        answerPermission(next(), true);
        // The log was cleared above, so these three reports come from this check and its granted
        // answer, in this order.
        assertEquals(List.of("setGetAccountStatePermission null", "setGetAccountStatePermission null",
                "setExternalStorageStatePermission null"), sent());
        shadowOf(activity.getApplication()).denyPermissions(GET_ACCOUNTS);
        call("requestPermissionByType", "{\"tp\":81}");
        // Refused again with no rationale, the request by type shows the account settings popup.
        answerPermission(next(), false);
        assertEquals("popupPermissionSettingAlarm_Account null", last());
    }

    @Test
    public void appSettingsOpenAndComingBackRunsTheInit() throws Exception {
        call("goApplicationSetting", "{\"tp\":82}");
        // Type 82 opens the system's app details screen for this package.
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.raldarix.FishKing", settings.getDataString());
        // Ads are not ready until the screen's result comes back; any result, even a cancel, then
        // runs the init.
        assertFalse(UnityAds.isReady());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(UnityAds.isReady());
    }

    @Test
    public void restartStartsTheLauncherActivityAsANewTaskThenExits() throws Exception {
        // The current security manager is kept so that the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        // System.exit would end the test JVM, so this manager records the status and throws
        // instead; checkPermission allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit stopped");
            }
        });
        try {
            call("restartActivity", "{}");
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        Intent restart = next();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly these two flags: the launcher activity starts in a new task and the old task is
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void facebookSignInSendsTheUserIdOrFailOrStartsAgain() {
        // No Facebook profile is current after launch, so the id reads NO.
        assertEquals("NO", MainActivity.getFacebookUserID());
        MainActivity.facebookSignIn();
        // An OK result with id 42 is sent as F42 and kept as the Facebook id; the Google, Apple
        // and guest ids below get G, A and U.
        answerResult(next(), Activity.RESULT_OK, "42");
        assertEquals("setLoginUserId {\"userid\":\"F42\"}", last());
        assertEquals("42", MainActivity.getFacebookUserID());

        MainActivity.facebookSignIn();
        answerResult(next(), Activity.RESULT_CANCELED, null);
        assertEquals("setLoginUserId {\"userid\":\"FAIL\"}", last());
        MainActivity.facebookSignIn();
        // A code other than OK or cancel, here RESULT_FIRST_USER, is expected to start the
        // com.facebook.LOGIN screen again.
        answerResult(next(), Activity.RESULT_FIRST_USER, null);
        assertEquals("com.facebook.LOGIN", next().getAction());
    }

    @Test
    public void googleSignInSendsTheAccountIdOrFail() throws Exception {
        call("googleSignIn", "{}");
        // The id extra 7 is sent as G7, and a cancelled screen sends FAIL.
        answerResult(next(), Activity.RESULT_OK, "7");
        assertEquals("setLoginUserId {\"userid\":\"G7\"}", last());
        call("googleSignIn", "{}");
        answerResult(next(), Activity.RESULT_CANCELED, null);
        assertEquals("setLoginUserId {\"userid\":\"FAIL\"}", last());
    }

    @Test
    public void appleSignInSendsTheUidOrNo() throws Exception {
        call("appleSignIn", "{}");
        // Answers the pending provider sign-in with uid apple-1, which is sent once the main
        // thread idles; a null answer sends NO.
        FirebaseAuth.answerProvider("apple-1");
        idle();
        assertEquals("setLoginUserId {\"userid\":\"Aapple-1\"}", last());
        call("appleSignIn", "{}");
        FirebaseAuth.answerProvider(null);
        idle();
        assertEquals("setLoginUserId {\"userid\":\"NO\"}", last());
    }

    @Test
    public void guestSignInSendsTheNewUidOrNoWhenOffline() throws Exception {
        call("guestSignIn", "{}");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("setLoginUserId {\"userid\":\"U" + uid + "\"}", last());
        // With no active network, the guest sign-in sends NO.
        network(null);
        call("guestSignIn", "{}");
        assertEquals("setLoginUserId {\"userid\":\"NO\"}", last());
    }

    @Test
    public void loginCheckSignsInAgainOnlyWhenSignedOut() throws Exception {
        // Without the account, loginCheck still finds the player signed in, because the helper's
        // flag is still set and loginCheck signs in only when signed out.
        accounts().removeAllAccounts();
        call("loginCheck", "{}");
        assertTrue(activity.getGameHelper().isSignedIn());
        // A fresh connect with no account fails and clears the flag.
        activity.getGameHelper().onStart(activity);
        idle();
        assertFalse(activity.getGameHelper().isSignedIn());
        accounts().addAccount(PLAYER);
        call("loginCheck", "{}");
        assertTrue(activity.getGameHelper().isSignedIn());
    }

    @Test
    public void analyticsUserIdIsSet() throws Exception {
        call("setFirebasSetUserId", "{\"userId\":\"p-9\"}");
        assertTrue(logged("FirebaseAnalytics", "setUserId p-9"));
    }

    @Test
    public void videoAdRewardsOnlyAFinishedVideo() throws Exception {
        // Before the init no video is shown, and the reward is NO at once.
        call("showUnityAds", "{\"force\":true}");
        assertEquals("videoCompleted {\"reward\":\"NO\"}", last());
        call("startInitProcess", "{}");
        // force false shows the rewardedVideo placement and force true the video one; the finish
        // reported for the first rewards YES.
        call("showUnityAds", "{\"force\":false}");
        assertTrue(logged("UnityAds", "show rewardedVideo"));
        assertEquals("videoCompleted {\"reward\":\"YES\"}", last());
        call("showUnityAds", "{\"force\":true}");
        assertTrue(logged("UnityAds", "show video"));
        // Skipped and errored finishes both send NO, so only a completed video rewards.
        UnityAds.getListener().onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        assertEquals("videoCompleted {\"reward\":\"NO\"}", last());
        UnityAds.getListener().onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        assertEquals("videoCompleted {\"reward\":\"NO\"}", last());
    }

    @Test
    public void adsAvailabilityFollowsTheInit() throws Exception {
        call("isUnityAdsAvailable", "{}");
        // Before the init, availability goes under setUnityAdsUnavailable with false; after it,
        // under setUnityAdsAvailable with true.
        assertEquals("setUnityAdsUnavailable {\"param\":\"false\"}", last());
        call("startInitProcess", "{}");
        call("isUnityAdsAvailable", "{}");
        assertEquals("setUnityAdsAvailable {\"param\":\"true\"}", last());
    }

    @Test
    public void purchaseSendsThePaidItemOrFail() throws Exception {
        call("startInitProcess", "{}");
        call("requestInAppPurchase", "{\"productId\":\"gold\"}");
        assertEquals("requestPurchaseItemFail null", last());
        pay("gold");
        call("requestInAppPurchase", "{\"productId\":\"gold\"}");
        // The item JSON follows the message name and a space; it must carry the product id, a
        // payment sequence and an access token.
        JSONObject item = new JSONObject(last().substring("requestPurchaseItem ".length()));
        assertEquals("gold", item.getString("productId"));
        assertFalse(item.getString("paymentSeq").isEmpty());
        assertFalse(item.getString("accessToken").isEmpty());
    }

    @Test
    public void incompletePurchasesAreSentOneByOne() throws Exception {
        call("startInitProcess", "{}");
        pay("pearl");
        call("requestInAppPurchase", "{\"productId\":\"pearl\"}");
        JSONObject paid = new JSONObject(last().substring("requestPurchaseItem ".length()));
        ShadowLog.clear();
        call("requestIncompletePurchase", "{}");
        // Only messages naming pearl are kept: the paid item must be sent once, unchanged, as an
        // incomplete purchase.
        List<String> pearls = sent().stream().filter(m -> m.contains("pearl")).collect(Collectors.toList());
        assertEquals(List.of("requestIncompletePurchaseItems " + paid), pearls);
    }

    @Test
    public void offerwallAndRewardsReachTheGame() throws Exception {
        call("startInitProcess", "{}");
        IgawAdpopcorn.closeOfferWall();
        assertEquals("adPopcornClosed {\"reward\":\"YES\"}", last());
        ShadowLog.clear();
        // Two entries with the same key send their quantities, 30 then 5, and then one enable true
        // and one enable false, in that order.
        IgawAdpopcornExtension.receiveRewardInfo(new JSONArray("[{\"key\":\"k1\",\"quantity\":30},{\"key\":\"k1\",\"quantity\":5}]"));
        idle();
        assertEquals(List.of("setAdPopcornRewadQuantity {\"quantity\":\"30\"}", "setAdPopcornRewadQuantity {\"quantity\":\"5\"}",
                "setAdPopcornRewadEnable {\"success\":\"true\"}", "setAdPopcornRewadEnable {\"success\":\"false\"}"), sent());
    }

    @Test
    public void noticeResourceIsReported() throws Exception {
        call("startInitProcess", "{}");
        IgawLiveOps.receiveResource(true);
        assertEquals("setNoticeExist {\"Liveops\":\"exist\"}", last());
    }

    @Test
    public void networkCheckCountsWifiAndMobileOnly() {
        // Mode 1 answers whether a network is up: WIFI and MOBILE give "true", ETHERNET gives
        // "false".
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_MOBILE, 1}, {ConnectivityManager.TYPE_ETHERNET, 0}};
        for (int[] c : cases) {
            network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], 0, true, true));
            assertEquals(c[1] == 1 ? "true" : "false", MainActivity.chooseCallFunctions("", 1));
        }
        // No active network gives "false" for mode 1 and "NO" for mode 2.
        network(null);
        assertEquals("false", MainActivity.chooseCallFunctions("", 1));
        assertEquals("NO", MainActivity.chooseCallFunctions("", 2));
    }

    @Test
    public void deviceIdStaysTheSame() {
        String id = Util.getDeviceId(activity);
        assertFalse(id.isEmpty());
        // The application context reads the same preferences as the activity, so the id matches.
        assertEquals(id, Util.getDeviceId(activity.getApplicationContext()));
    }

    // The rules the permission requests rest on: asked before, with and without the rationale.

    @Test
    public void askedBeforeShowsThePopupThatFitsTheRationale() throws Exception {
        // Each row holds a type, its permission and its popup suffix, e.g. 82 with
        // WRITE_EXTERNAL_STORAGE and _Storage.
        String[][] types = {{"81", GET_ACCOUNTS, "_Account"}, {"82", WRITE_EXTERNAL_STORAGE, "_Storage"}};
        for (String[] type : types) {
            for (boolean rationale : new boolean[] {false, true}) {
                // Both asked-before flags are reset every round so that the check asks instead of
                // reporting.
                ReflectionHelpers.setStaticField(MainActivity.class, "getAccountPermissionRequest", false);
                ReflectionHelpers.setStaticField(MainActivity.class, "storagePermissionRequest", false);
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(type[1], rationale);
                call("checkPermissions", "{\"tp\":" + type[0] + "}");
                answerPermission(next(), false);
                // A refusal shows popupPermissionAlarm when the rationale is shown and
                // popupPermissionSettingAlarm when it is not; type 82 with no rationale ends with
                // popupPermissionSettingAlarm_Storage null.
                String popup = rationale ? "popupPermissionAlarm" : "popupPermissionSettingAlarm";
                assertEquals(popup + type[2] + " null", last());
            }
        }
    }

    // Helpers: the native game's side, and Android's answers.

    private static void idle() {
        // Runs what MainActivity or a library posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sent() {
        // Every message to the game since the last ShadowLog.clear, oldest first.
        return ShadowLog.getLogsForTag(AndroidNDKHelper.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static List<String> sinceResume() {
        List<String> sent = sent();
        // Drops the first message, which after launch is onResume; it needs at least one message,
        // so it can't follow a clear that left the log empty.
        return sent.subList(1, sent.size());
    }

    private static String last() {
        List<String> sent = sent();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }

    private static ShadowAccountManager accounts() {
        // The games sign-in tests add and remove PLAYER through this shadow.
        return shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
    }

    private void network(NetworkInfo info) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private static void pay(String productId) {
        // Marks the product paid, so the next purchase request for it succeeds.
        ReflectionHelpers.callStaticMethod(ToastIap.class, "setPaid",
                ReflectionHelpers.ClassParameter.from(String.class, productId));
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String[] asked(Intent request) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        return request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    private void answerPermission(Intent request, boolean granted) {
        Start.answerPermission(activity, request, granted);
    }

    /** The answer of a sign-in screen: the signed-in id, or none. */
    private void answerResult(Intent screen, int resultCode, String id) {
        // A given id travels as the extra id; with none, the data is an empty intent, not null.
        shadowOf(activity).receiveResult(screen, resultCode, id == null ? new Intent() : new Intent().putExtra("id", id));
        idle();
    }
}
