/* Stand-in for easyndk's AndroidNDKHelper, the bridge to the native game (not rebuilt). A message
   to the game is logged under the tag AndroidNDKHelper as one line, "name json". A call from the
   game, {"calling_method_name": name, "calling_method_params": json}, reaches the receiver's
   method of that name on the main thread. */
package com.easyndk.classes;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {

    public static final String TAG = "AndroidNDKHelper";
    private static Object receiver;

    public static void SetNDKReceiver(Object ndkReceiver) {
        receiver = ndkReceiver;
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
        // This stub only logs the message, where easyndk's helper hands it to the native game's
        // code.
        Log.i(TAG, methodToCall + " " + paramList);
    }

    public static void RecieveCppMessage(JSONObject message) {
        final String name = message.optString("calling_method_name");
        final JSONObject params = message.optJSONObject("calling_method_params");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                receiver.getClass().getMethod(name, JSONObject.class).invoke(receiver, params);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "call " + name + " failed", e);
            }
        });
    }
}
