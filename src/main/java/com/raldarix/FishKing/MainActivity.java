/*
 * Bridges the native game engine to Android services: runtime permissions, sign-in, ads, offerwall
 * rewards, live-ops notices and in-app purchases. The native side calls public methods here, and
 * results go back through AndroidNDKHelper.SendMessageWithParameters as a named message with a
 * small JSON payload or null. Every sign-in path ends in sendUserId. It sends a user id prefixed
 * by provider ("G" Google, "F" Facebook, "A" Apple via Firebase, "U" anonymous), or "NO" or
 * "FAIL". onCreate sets up Firebase, the Google API client, the Facebook callback manager, the
 * static Handler and the purchase listener. initProcess, guarded by a static flag, initializes
 * ads, IGAWorks and Toast IAP. Static state (handler, callback manager, permission flags) is
 * shared with static entry points such as facebookSignIn, so onCreate must have run first.
 */
package com.raldarix.FishKing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.toast.android.ToastSdk;
import com.toast.android.iap.IapPurchase;
import com.toast.android.iap.IapPurchaseFlowParams;
import com.toast.android.iap.IapPurchaseResult;
import com.toast.android.iap.IapResult;
import com.toast.android.iap.IapService;
import com.toast.android.iap.ToastIap;
import com.toast.android.iap.ToastIapConfiguration;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.BaseGameActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppActivity  implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the tp value passed to goApplicationSetting so that, when the settings screen returns
     * with APP_SETTING, onActivityResult can hand the same value to goBackMainActivity; being
     * static, only the latest request is remembered.
     */
    private static int CUR_PERMISSIONS_TYPE = 0;
    /**
     * Request code that onActivityResult matches to route a Google sign-in result; it must differ
     * from APP_SETTING, because any unmatched code is forwarded to the Facebook callback manager
     * instead.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Message "what" codes for staticHandler: 0 reads the Facebook profile id and sends it, 1
     * sends "NO", 2 sends "FAIL"; any other code is ignored by handleMessage.
     */
    private static final int HANDLER_SEND_USERID = 0;
    private static final int HANDLER_SEND_NOID = 1;
    private static final int HANDLER_SEND_FAIL = 2;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Static so the static facebookSignIn can register its callback on it; created in initFacebook
     * during onCreate, and onActivityResult forwards every unmatched result to it, so it must
     * exist before any activity result arrives.
     */
    private static CallbackManager mCallbackManager;
    private static AccessTokenTracker mAccessTokenTracker;
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there; the Facebook
     * callbacks post to it, which means they depend on onCreate having already run.
     */
    public static Handler staticHandler;

    static final String TAG = "MainActivity";
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Instance reached by the static chooseCallFunctions to call isNetworkConnected, which gets
     * its context through getContext() rather than through this object's own lifecycle.
     */
    private static MainActivity m_Singleton = new MainActivity();

	/**
	 * These request codes also serve as the tp selector that checkPermissions and
	 * requestPermissionByType receive from the native side: 82 selects storage, 81 selects
	 * accounts.
	 */
	private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 81;            // 계정접근권한설정시 사용하는 유니크값
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 82;  // 외부저장소접근권한설정시 사용하는 유니크값

    /**
     * Static, so it survives activity recreation within the same process and is reset only when
     * the process restarts, as restartActivity forces; initProcess sets it to true as its first
     * step.
     */
    private static boolean initialized = false;                                 // 게임1회 실행때 1번만 초기화되도록
    /**
     * Set to true the first time the matching check method launches the system permission dialog;
     * after that, the check method shows a native popup instead of asking again, and
     * requestPermission_* asks the system directly.
     */
    private static boolean getAccountPermissionRequest = false;
    private static boolean storagePermissionRequest = false;
    private static boolean readPhoneStatePermissionRequest = false;

    /**
     * Request code for the app-details settings screen opened by goApplicationSetting; its result
     * re-enters goBackMainActivity.
     */
    private static final int APP_SETTING = 9002;
    /**
     * The same listener instance is both set globally and passed to initialize in initProcess, so
     * the video-finished callbacks arrive in onUnityAdsFinish.
     */
    final UnityAdsListener unityAdsListener = new UnityAdsListener();
	@Override
	public void onBackPressed() {
	    // super를 호출하지 않으므로 뒤로가기 버튼이 비활성화된다.
		return;
	}

    private static boolean calledSetURLStreamHandlerFactory = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. Each result in the batch produces its
     * own message, so a batch of three results sends three messages: requestPurchaseItem with
     * productId, paymentSeq and accessToken on success, or requestPurchaseItemFail with null
     * parameters.
     */
    private IapService.PurchasesUpdatedListener mPurchaseUpdatedListener = new IapService.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull List<IapPurchaseResult> purchaseResults) {
            for (IapPurchaseResult result : purchaseResults) {
                if (result.isSuccess()) {
                    IapPurchase purchase = result.getPurchase();
                    JSONObject purchaseResult = new JSONObject();
                    try {
                        purchaseResult.put("productId",     purchase.getProductId());
                        purchaseResult.put("paymentSeq",    purchase.getPaymentSequence());
                        purchaseResult.put("accessToken",   purchase.getAccessToken());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    AndroidNDKHelper.SendMessageWithParameters("requestPurchaseItem", purchaseResult);
                } else {
                    AndroidNDKHelper.SendMessageWithParameters("requestPurchaseItemFail", null);
                }
            }
        }
    };
    
    /**
     * The order matters: Firebase must be initialized before the FCM subscription and the
     * Analytics instance, and initGoogleAuth must build mGoogleApiClient before onStart connects
     * it. initFacebook must create the callback manager before facebookSignIn or onActivityResult
     * use it.
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Adbrix 용 설정
        IgawCommon.registerReferrer(this);   //GooglePlayStore 수신자에 IGAWorks SDK 등록

        // Combines flags to dim the system bars and hide the navigation and status bars for
        // full-screen play; the flags are set once here and are not reapplied in onResume.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 화면 꺼짐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FirebaseApp.initializeApp(this);
        /*FCM*/
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.default_notification_channel_name))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "FCM channel ok";
                        if (!task.isSuccessful()) {
                            msg = "FCM channel fail";
                        }
                        Log.d(TAG, msg);
                    }
                });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        NDKHandler.init(this);
        // This builds the Google API client without connecting it; the connection is made in
        // onStart, which runs after onCreate returns.
        initGoogleAuth();
        initFacebook();
        // This starts the game helper's sign-in at launch; loginCheck calls the same method again
        // later if the helper reports the user is not signed in.
        googleLogin();

        staticHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // This is reached after a successful Facebook Graph request; the id comes from the
                // current Profile, for example profile id "12345" is sent as "F12345", while a
                // missing profile sends the plain "NO" sentinel.
                if (msg.what == HANDLER_SEND_USERID) {
                    String fbid = getFacebookUserID(); //페이스북이 로그인 된 상태에서 페이스북아이디를 정상적으로 가져옴.
                    if (fbid.equals("NO")) {
                        sendUserId("NO");
                    } else {
                        // 페이스북 아이디에는 "F" 문자를 붙여서 넘긴다
                        String userid = "F" + fbid;
                        sendUserId(userid);
                    }
                } else if (msg.what == HANDLER_SEND_NOID) {
                    // 뭔가 문제가 생김...
                    sendUserId("NO");
                } else if (msg.what == HANDLER_SEND_FAIL) {
                    // 로그인 취소,,,
                    sendUserId("FAIL");
                }
            }

        };
        // 상품구매화면 리스너
        ToastIap.registerPurchasesUpdatedListener(mPurchaseUpdatedListener);
    }

    /**
     * This builds the package's launch intent, wraps it with makeRestartActivityTask so a fresh
     * task is started, and then kills the process. Killing the process resets static state such as
     * initialized and the permission-request flags before the game relaunches.
     */
    public void restartActivity() {
        Context context = getContext();
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        context.startActivity(intent);
        System.exit(0);
    }
    
    
	/**
	 * Forwards the id to Firebase Analytics; mFirebaseAnalytics is assigned in onCreate, so this
	 * must not be called earlier.
	 */
	public void setFirebasSetUserId(String userId) {
        mFirebaseAnalytics.setUserId(userId);
    }
	
	// 초기화가 안 된 상태면 initProcess() 를 진행한다.
	public void startInitProcess() {
        if (initialized == false) initProcess();                //initProcess() 진행이 안된상태면..
    }

   	// 권한요청을 수행한다
   	public void checkPermissions(final int tp) {
   	    // Any tp other than 82 or 81 falls through and does nothing, with no message sent to the
   	    // native side.
   	    if (tp == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
           checkPermissions_EXTERNAL_STORAGE();
        }else if(tp == MY_PERMISSIONS_REQUEST_GET_ACCOUNTS){
            checkPermissions_ACCOUNTS();
        }
    }

    /**
     * When the permission is already granted, this notifies the native side at once; otherwise the
     * check path either opens the system dialog or shows a native popup, depending on
     * storagePermissionRequest.
     */
    public void checkPermissions_EXTERNAL_STORAGE() {
        if (isAllowed_WRITE_EXTERNAL_STORAGE()){
            setExternalStorageStatePermission();

        }else {
            checkExternalStoragePermission();
        }
    }

    public void checkPermissions_ACCOUNTS() {
        if (isAllowed_GET_ACCOUNTS()){
            setGetAccountStatePermission();
        }else{
            checkGetAccountsPermission();
        }


    }


    /* 모든권한 체크후 해당하는 권한이 없으면 다시 요청하는 부분 */
    public void requestPermissioinsInGame(){
        // When either permission is missing, both check methods run, and each one returns early
        // with no effect only if its own permission is already granted; that early-returning
        // method sends no "granted" message here.
        if (isAllPermissionAllowed()){
            setGetAccountStatePermission();
            setExternalStorageStatePermission();
        }else{
            checkGetAccountsPermission();
            checkExternalStoragePermission();
        }
    }

    /**
     * Same tp mapping as checkPermissions, but this routes to requestPermission_*, which can show
     * the system dialog again after the first request instead of falling back to a popup.
     */
    public void requestPermissionByType(final int tp) {
        if (tp == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            requestPermission_STORAGE();

        }else if(tp == MY_PERMISSIONS_REQUEST_GET_ACCOUNTS){
            requestPermission_ACCOUNTS();
        }
    }


    /**
     * Before the first request, this delegates to checkGetAccountsPermission, which sets the flag
     * and asks. Once the flag is true, every call opens the system dialog directly, so the native
     * side can re-prompt as often as it calls this.
     */
    public void requestPermission_ACCOUNTS(){
        if (isAllowed_GET_ACCOUNTS()){
            setGetAccountStatePermission();
        }else{
            if (getAccountPermissionRequest == false) {
                checkGetAccountsPermission();
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                        MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
            }
        }

    }


    /**
     * Storage counterpart of requestPermission_ACCOUNTS, with the same flag logic based on
     * storagePermissionRequest.
     */
    public void requestPermission_STORAGE(){
        if (isAllowed_WRITE_EXTERNAL_STORAGE()){
            setExternalStorageStatePermission();
        }else{
            if (storagePermissionRequest == false) {
                checkExternalStoragePermission();
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }

    }



    /** 초기화가 안 된 상태면 초기화를 진행해 준다. **/
    public void goBackMainActivity(final int tp) {
        if (initialized == false) initProcess();
    }

    /**
     * The intent opens this package's system settings page; when the user returns,
     * onActivityResult sees APP_SETTING and calls goBackMainActivity, which runs initProcess if it
     * has not run yet.
     */
    public void goApplicationSetting(final int tp) {
        CUR_PERMISSIONS_TYPE = tp;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, APP_SETTING);
    }



    /**
     * Each popup method only sends a parameterless message whose name matches the method; the
     * native side chooses what to display, so renaming a message breaks the matching native
     * handler.
     */
    public void popupPermissionAlarm() {
        AndroidNDKHelper.SendMessageWithParameters("popupPermissionAlarm", null);
    }

    public void popupPermissionSettingAlarm() {
        AndroidNDKHelper.SendMessageWithParameters("popupPermissionSettingAlarm", null);
    }

    // checkGetAccountsPermission() 내부에서 호출
    public void popupPermissionAlarm_Account() {
        AndroidNDKHelper.SendMessageWithParameters("popupPermissionAlarm_Account", null);
    }

    // checkGetAccountsPermission() 내부에서 호출
    public void popupPermissionSettingAlarm_Account() {
        AndroidNDKHelper.SendMessageWithParameters("popupPermissionSettingAlarm_Account", null);
    }

    // checkExternalStoragePermission() 내부에서 호출
    public void popupPermissionAlarm_Storage() {
        AndroidNDKHelper.SendMessageWithParameters("popupPermissionAlarm_Storage", null);
    }

    // checkExternalStoragePermission() 내부에서 호출
    public void popupPermissionSettingAlarm_Storage() {
        AndroidNDKHelper.SendMessageWithParameters("popupPermissionSettingAlarm_Storage", null);
    }

    //getAccount권한을 획득했다고 NativeCocos2d에 알려준다. (함수이름 동일하게 맞추어주면 된다.)
    public void setGetAccountStatePermission() {
        AndroidNDKHelper.SendMessageWithParameters("setGetAccountStatePermission", null);
    }

    //WRITE_EXTERNAL_STORAGE 권한을 얻었다고 NativeCocos2d에 알려준다. (함수이름 동일하게 맞추어주면 된다.)
    public void setExternalStorageStatePermission() {
        AndroidNDKHelper.SendMessageWithParameters("setExternalStorageStatePermission", null);
    }



    /**
     * Below API 23, permissions are granted at install time, so this returns true without
     * checking; on newer versions, both permissions must be granted for it to return true.
     */
    public boolean isAllPermissionAllowed(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllowed_GET_ACCOUNTS(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllowed_WRITE_EXTERNAL_STORAGE(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }



    /** 계정 엑세스 권한 설정 **/
    public boolean checkGetAccountsPermission() {
        // This returns true only when the permission is already granted. When it launches the
        // dialog it returns false, and the answer arrives later in onRequestPermissionsResult.
        boolean permissionsGranted = false;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {

                // 한번 거절한 상태에서는 최초 1회에 한하여 다시 권한을 요청하고, 이후에는 팝업알람을 띄운다.
                if (getAccountPermissionRequest == false) {
                    getAccountPermissionRequest = true;

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                            MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);

                } else {
                    popupPermissionAlarm_Account();

                }

            } else {
                // 팝업창 안봤던 상태에서는 권한창의 체크박스 없이 다시 권한창을 띄운다. 이후 그후에 한번더 프로세스가 호출되면 팝업알람이 등장한다.
                if (getAccountPermissionRequest == false) {
                    getAccountPermissionRequest = true;

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                            MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);

                } else {
                    popupPermissionSettingAlarm_Account();

                }

            }

        } else {
            // 이미 권한이 있는 상태.
            permissionsGranted = true;

        }

        // 권한 허락이 된상태면 true 안된상태면 false가 된다.
        return permissionsGranted;
    }


    /** 파일 엑세스 권한 설정 **/
    public boolean checkExternalStoragePermission() {
        // Storage version of checkGetAccountsPermission, with the same return rule and the same
        // branch logic. For example: on the first call the system dialog opens; after a denial,
        // onRequestPermissionsResult calls this again, storagePermissionRequest is already true,
        // and the native popup is shown instead.
        boolean permissionsGranted = false;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // 한번 거절한 상태에서는 최초 1회에 한하여 다시 권한을 요청하고, 이후에는 팝업알람을 띄운다.

                if (storagePermissionRequest == false) {
                    storagePermissionRequest = true;

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                } else {
                    popupPermissionAlarm_Storage();

                }

            } else {
                // 팝업창 안봤던 상태에서는 권한창의 체크박스 없이 다시 권한창을 띄운다. 이후 그후에 한번더 프로세스가 호출되면 팝업알람이 등장한다.
                if (storagePermissionRequest == false) {
                    storagePermissionRequest = true;

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                } else {
                    popupPermissionSettingAlarm_Storage();

                }

            }

        } else {
            // 이미 권한이 있는 상태.
            permissionsGranted = true;

        }

        // 권한 허락이 된상태면 true 안된상태면 false가 된다.
        return permissionsGranted;
    }

    //이곳에서 권한을 받았을 때 바로 일을 처리 하는 부분.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.

        switch (requestCode) {
            // A denial re-enters checkGetAccountsPermission; because the flag was set when the
            // dialog opened, that call shows a native popup rather than re-requesting, so the code
            // does not loop through repeated system dialogs.
            case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // 권한이 획득되었음을 즉시 알려준다.
                    setGetAccountStatePermission();

                    // 외부저장소 권한도 체크해서 권한이 있는지 확인한다.
                    if (isAllowed_WRITE_EXTERNAL_STORAGE()) {
                        setGetAccountStatePermission();

                        setExternalStorageStatePermission();
                    }

                } else {
                    // 권한을 부여하지 않으면 다시 권한을 요청해야한다.

                    checkGetAccountsPermission();

                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // 권한이 획득되었음을 즉시 알려준다.
                    setExternalStorageStatePermission();

                    // On a grant, this sends setExternalStorageStatePermission a second time, so
                    // native handlers for it should tolerate repeats.
                    if (isAllowed_WRITE_EXTERNAL_STORAGE()) {
                        setExternalStorageStatePermission();
                    }

                } else {
                    // 권한을 부여하지 않으면 다시 권한을 요청해야한다.

                    checkExternalStoragePermission();

                }
                return;
            }
        }
    }

    /**
     * Setting initialized first means later calls from startInitProcess or goBackMainActivity skip
     * all of this. Toast IAP is initialized last, and requestInAppPurchase and
     * requestIncompletePurchase depend on it, so they must only be called after this has run.
     */
    public void initProcess() {

        initialized = true;
        Util.getDeviceId(this); // 디바이스아이디 생성

        UnityAds.setListener(unityAdsListener);
        UnityAds.setDebugMode(false);
        // The final false argument is Unity Ads test mode; the placement ids used later by
        // showUnityAds come from string resources, separate from this game id.
        UnityAds.initialize(this, getResources().getString(R.string.unityads_id), unityAdsListener, false);

        //----- 어드립스 설정
        IgawCommon.startApplication(this);       // IGAWorks SDK 초기화

    //----- 애드팝콘 설정
    IgawAdpopcorn.setEventListener(MainActivity.this, new IAdPOPcornEventListener() {
        // This sends reward "YES" whenever the offerwall page closes, regardless of whether
        // anything was earned; the actual reward amounts arrive separately through the client
        // reward callback.
        @Override
        public void OnClosedOfferWallPage() {
            JSONObject data = new JSONObject();
            try{
                data.put("reward", "YES");
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            AndroidNDKHelper.SendMessageWithParameters("adPopcornClosed", data);
        }
    });

    IgawAdpopcornExtension.setClientRewardCallbackListener(MainActivity.this,new IAPClientRewardCallbackListener() {
        @Override
        public void onGetRewardInfo(boolean isSuccess, String message, APClientRewardItem[] items) {
            //받은 보상 리스트를 돌면서 보상 수량을 넘겨준다
            for (APClientRewardItem item : items) {
                item.didGiveRewardItem();

            long quantity = item.getRewardQuantity();
                //리워드를 양을 넘기는 JSON
                JSONObject rewardValue = new JSONObject();
                try{
                    rewardValue.put("quantity", Long.toString(quantity));
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("setAdPopcornRewadQuantity", rewardValue);
            }
            
        }

        @Override
        public void onDidGiveRewardItemResult(boolean success, String productKey, int errorCode, String stringResult) {
        //보상 지급 요청 결과 콜백

            if ( errorCode == 1 ) { // 보상 요청 성공
                JSONObject success_ = new JSONObject();
                try{
                    success_.put("success", "true");
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("setAdPopcornRewadEnable", success_);

            }else{
                JSONObject success_ = new JSONObject();
                try{
                    success_.put("success", "false");
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("setAdPopcornRewadEnable", success_);
                }
        }
    });

        IgawLiveOps.requestPopupResource(this, new LiveOpsPopupResourceEventListener(){
            @Override
            public void onReceiveResource(boolean isNew) {
                JSONObject liveops = new JSONObject();
                try{
                    liveops.put("Liveops", "exist");
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("setNoticeExist", liveops);
            }
        });

        IgawLiveOps.setLiveOpsPopupEventListener(new LiveOpsPopupEventListener () {
            @Override
            public void onPopupClick() {
                //팝업 OK버튼 눌려졌을때
            }
            @Override
            public void onCancelPopupBtnClick() {
                //팝업 Cancel 버튼 눌려졌을때
            }
        });

        //toast
        ToastIap.initialize(
                ToastIapConfiguration.newBuilder(getApplicationContext())
                        .setAppKey(getResources().getString(R.string.toast_app_id))
                        .setStoreCode("GG")
                        .build()
        );
        ToastSdk.setDebugMode(false);
    }
    
    /**
     * Connecting in onStart and disconnecting in onStop ties the Google API client to the visible
     * lifetime of the activity; onConnectionSuspended reconnects it in between.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * startSession here is paired with endSession in onPause. The native side is told about the
     * resume after the SDK calls, so it runs with analytics and live-ops already resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IgawCommon.startSession(this);     // IGAWorks ADBrix 세션 시작
        IgawLiveOps.resume(this);          // 라이브옵스 팝업 재시작
        
        JSONObject resumeValue = new JSONObject();
            try{
                resumeValue.put("", "");
            }catch(Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        AndroidNDKHelper.SendMessageWithParameters("onResume", resumeValue);

    }

    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();          // IGAWorks ADBrix 세션 종료
        
        JSONObject pauseValue = new JSONObject();
        try{
            pauseValue.put("", "");
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        AndroidNDKHelper.SendMessageWithParameters("onPause", pauseValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastIap.unregisterPurchasesUpdatedListener(mPurchaseUpdatedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * mHelper is an inherited field, fetched lazily from getGameHelper the first time; the same
     * activity is then passed to the helper's onStart, both at creation and from loginCheck.
     */
    private void googleLogin() {
        if (mHelper == null) {
            mHelper = ((BaseGameActivity) this.getContext()).getGameHelper();
        }
        mHelper.onStart(((BaseGameActivity) this.getContext()));

    }

    /**
     * Routing order: the Google sign-in code goes first, then the settings-return code; everything
     * else, including the Facebook login result, goes to mCallbackManager, which initFacebook must
     * therefore have created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        }else if(requestCode == APP_SETTING){
            goBackMainActivity(CUR_PERMISSIONS_TYPE);
        }else{
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Requests an ID token, a server auth code and the email for the same web client id; the false
     * argument does not force a refresh-token code. This activity receives the connection
     * callbacks.
     */
    private void initGoogleAuth() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.default_web_client_id))
                .requestServerAuthCode(getResources().getString(R.string.default_web_client_id), false)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Interactive Google sign-in; the result does not come back here but in onActivityResult under
     * RC_SIGN_IN, which passes it to handleSignInResult.
     */
    public void googleSignIn() {
        Log.d(TAG, "signIn");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A cached result is handled synchronously when opr.isDone() is true; otherwise the callback
     * handles it later, and both paths end in handleSignInResult.
     */
    private void silentSignIn() {
        Log.d(TAG, "silentSignIn");
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        Log.d(TAG, "silentSignIn : " + opr.isDone());
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * A null result sends nothing to the native side. On success, for example account id "1098",
     * it sends "G1098"; any other failure sends "FAIL".
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String userid = "G" + acct.getId();
                sendUserId(userid);
            } else {
                // 로그인 실패시 FAIL을 넘긴다
                sendUserId("FAIL");
            }
        }
    }

    /**
     * The single path by which all sign-in outcomes reach the native side: setLoginUserId with
     * {"userid": id}, where id is a prefixed user id, "NO" or "FAIL".
     */
    public void sendUserId(String id) {
        JSONObject useridValue = new JSONObject();
        try {
            useridValue.put("userid", id);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        AndroidNDKHelper.SendMessageWithParameters("setLoginUserId", useridValue);
    }
    
    @Override
    public void onConnected(Bundle bundle) {
        // From the ConnectionCallbacks
    }

    /**
     * This only logs the error and shows a short toast; it does not retry the connection.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // From the OnConnectionFailedListener
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    /**
     * This reconnects immediately, with no delay and no limit on the number of attempts.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // From the ConnectionCallbacks
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        mGoogleApiClient.connect();
    }

    public void initFacebook() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Static so the native side can call it without an instance. It starts the login with
     * public_profile, then registers the callback on the shared callback manager. Cancel sends
     * "FAIL" through staticHandler, and an error starts the whole login again by calling this
     * method.
     */
    public static void facebookSignIn() {
        List<String> permissionNeeds = Arrays.asList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissionNeeds);

        LoginManager.getInstance().registerCallback(mCallbackManager,
        new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Graph request runs asynchronously after the login succeeds; its completion
                // only triggers the handler, which looks up the id on its own.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                // The handler reads the id from Profile.getCurrentProfile(), not
                                // from this response, so it sends "NO" if the profile has not
                                // loaded yet.
                                staticHandler.sendEmptyMessage(HANDLER_SEND_USERID);
                            }
                        });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,gender, birthday");
                    request.setParameters(parameters);
                    request.executeAsync();
            }
            @Override
                public void onCancel() {
                    Log.e("dd", "facebook login canceled");
                    staticHandler.sendEmptyMessage(HANDLER_SEND_FAIL);
                }
            @Override
                public void onError(FacebookException error) {
                    Log.e("dd", "facebook login failed error");
                    facebookSignIn();
                }
        });
    }

    /**
     * The "NO" return is a sentinel that the handler for HANDLER_SEND_USERID compares against
     * before adding the "F" prefix.
     */
    public static String getFacebookUserID() {
        if (Profile.getCurrentProfile() != null) {
            return Profile.getCurrentProfile().getId();
        }
        return "NO";
    }
    

    /**
     * This returns a string because chooseCallFunctions returns strings to the native side. Only
     * Wi-Fi and mobile networks count as connected; any other active network type, or no network,
     * gives "false".
     */
    public String isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if(ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "true";
            } else if(ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "true";
            }
        }
        return "false";
    }
    
    /**
     * Static dispatcher: number 1 returns the network status, for example "true" on Wi-Fi. Any
     * other number, such as 2, returns the default "NO".
     */
    public static String chooseCallFunctions(String str, int number) {
        String returnString;
        
        System.out.printf("@native funcion call %d\n", number);
        
        returnString = "NO";
        switch (number) {
            case 1:
              returnString =  m_Singleton.isNetworkConnected();
              break;
            default:
              break;
        }
        return returnString;
    }

    /**
     * isSignedIn is inherited; when it reports no sign-in, this re-runs googleLogin through the
     * game helper.
     */
    public void loginCheck() {
        if(!isSignedIn()) {  // 구글플레이 로그인 안되어있으면 다시 로그인창을 띄움.
          googleLogin();
        }
    }

    /**
     * The force flag selects between two placement resources. When the chosen placement is not
     * ready, this immediately sends videoCompleted with "NO". That is the same message
     * UnityAdsListener sends, so the native side handles "unavailable" and "not completed" alike.
     */
    public void showUnityAds(boolean force) {
        if (force == true) {
            if (UnityAds.isReady(getResources().getString(R.string.unityads_force))) {
                // 영상보기가 가능하면
                UnityAds.show(this, getResources().getString(R.string.unityads_force));
            } else {
                // 영상보기가 불가능한 상태면
                JSONObject adstatus = new JSONObject();
                try{
                    adstatus.put("reward", "NO");
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("videoCompleted", adstatus);
            }
        } else {
            if (UnityAds.isReady(getResources().getString(R.string.unityads_reward))) {
                // 보상형 영상보기가 가능하면
                UnityAds.show(this, getResources().getString(R.string.unityads_reward));
            } else {
                // 보상형 영상보기가 불가능한 상태면
                JSONObject adstatus = new JSONObject();
                try{
                    adstatus.put("reward", "NO");
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("videoCompleted", adstatus);
            }
        }
    }

    /**
     * The no-argument isReady checks the default placement, not the ones showUnityAds uses. The
     * two results are sent under different message names, each with a "param" string.
     */
    public void isUnityAdsAvailable() {
        if (UnityAds.isReady() == true) {
            JSONObject adstatus = new JSONObject();
            try {
                adstatus.put("param", "true");
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            AndroidNDKHelper.SendMessageWithParameters("setUnityAdsAvailable", adstatus);
        } else {
            JSONObject adstatus = new JSONObject();
            try {
                adstatus.put("param", "false");
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            AndroidNDKHelper.SendMessageWithParameters("setUnityAdsUnavailable", adstatus);
        }
    }

    /**
     * Runs the Firebase OAuth web flow with the "apple.com" provider. A user sends "A" plus the
     * Firebase uid; a missing user or any failure, including cancellation, sends "NO", never the
     * "FAIL" used by the Google and Facebook paths.
     */
    public void appleSignIn() {
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        mAuth = FirebaseAuth.getInstance();
        
        Task<AuthResult> pending = mAuth.startActivityForSignInWithProvider(this, provider.build());
        pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // Sign-in successful!
                Log.d(TAG, "activitySignIn:onSuccess:" + authResult.getUser());
                if (authResult.getUser() != null) {
                    String userid = "A" + authResult.getUser().getUid();
                    sendUserId(userid);
                } else {
                    sendUserId("NO");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Sign-in failed.
                Log.w(TAG, "activitySignIn:onFailure", e);
                sendUserId("NO");
            }
        });
    }
    
    /**
     * The listener is scoped to this activity, and success sends "U" plus the anonymous Firebase
     * uid. For example, uid "abc" sends "Uabc", and failure sends "NO".
     */
    public void guestSignIn() {
        mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously()
        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                            // Sign in success, send the signed-in user's id
                        FirebaseUser user = mAuth.getCurrentUser();
                        Log.d(TAG, "signInAnonymously:success" + user.getUid());
                        String userid = "U" + user.getUid();
                        sendUserId(userid);
                    } else {
                        Log.w(TAG, "signInAnonymously:failure", task.getException());
                        sendUserId("NO");
                    }
                }
            });
    }

    // 상품구매 요청 시작
    void requestInAppPurchase(String productId) {
        IapPurchaseFlowParams purchaseFlowParams = IapPurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .build();
        ToastIap.launchPurchaseFlow(this, purchaseFlowParams);
    }

    // 구매되었지만 처리되지 못한 상품에 대한 요청서
    void requestIncompletePurchase() {
        ToastIap.queryConsumablePurchases(this, new IapService.PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(@NonNull IapResult iapResult, @Nullable List<IapPurchase> list) {
                if (iapResult.isSuccess()) {
                    for(int i = 0; i < list.size(); i++) {
                        IapPurchase purchase = list.get(i);
                        JSONObject purchaseResult = new JSONObject();
                        try {
                            purchaseResult.put("productId", purchase.getProductId());
                            purchaseResult.put("paymentSeq", purchase.getPaymentSequence());
                            purchaseResult.put("accessToken", purchase.getAccessToken());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        AndroidNDKHelper.SendMessageWithParameters("requestIncompletePurchaseItems", purchaseResult);
                    }
                }
            }
        });
    }
    
    
    /**
     * Only onUnityAdsFinish reports anything: COMPLETED sends videoCompleted with "YES", and any
     * other finish state sends "NO"; the other three callbacks are empty.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String zoneId) {

        }

        @Override
        public void onUnityAdsStart(String zoneId) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {

            if (finishState == UnityAds.FinishState.COMPLETED) {
                JSONObject adstatus = new JSONObject();
                try {
                    adstatus.put("reward", "YES");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("videoCompleted", adstatus);
            } else {
                JSONObject adstatus = new JSONObject();
                try{
                    adstatus.put("reward", "NO");
                }catch(Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                AndroidNDKHelper.SendMessageWithParameters("videoCompleted", adstatus);
            }
        }
    }
}
