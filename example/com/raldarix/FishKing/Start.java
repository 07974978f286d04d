/*
 * Replays a script of the native game's calls against MainActivity and prints what comes back.
 * main hands the script path to play through a system property and runs play as one JUnit test.
 * play launches the activity, sends each line to answerResult, answerPermission, callStatic or
 * call, idles the main looper and prints what is new. A result line answers the last screen
 * started and a permission line the last permission request, so each needs an earlier line that
 * caused one.
 */
package com.raldarix.FishKing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start. The native game can't run here, so this plays its part: it launches MainActivity
 * under Robolectric as the launcher does, reads the game's calls from the file named on the
 * command line, one a line, and prints each message that the Java side sends to the game
 * ("< name json"), each value returned ("= value") and each Android action ("! ..."). A line is
 * one of:
 * <pre>
 *   name {json}                   a call to NDKHandler through AndroidNDKHelper
 *   package.Class.method [args]   a static call by name: a JNI entry, or a service's answer
 *   result code {extras}          the answer to the screen last started for a result
 *   permission granted|denied     the answer to the last permission request
 * </pre>
 * Run: mvn -q test-compile exec:exec -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Log items already printed, so each message prints only once.
     */
    private int printed = 0;
    private Intent started;
    private Intent permissionRequest;

    public static void main(String[] args) {
        // args[0] must be given, because JUnit passes no arguments to play.
        System.setProperty("calls", args[0]);
        List<Failure> failures = JUnitCore.runClasses(Start.class).getFailures();
        // The exit status is 0 only when the test did not fail.
        failures.forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so messages sent during launch print before the
        // first script line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        printMessages();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // 'checkPermissions {"tp":81}' splits into the word checkPermissions and the rest
            // {"tp":81}.
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1].trim() : "";
            if (parts[0].equals("result")) {
                answerResult(activity, rest);
            } else if (parts[0].equals("permission")) {
                answerPermission(activity, permissionRequest, rest.equals("granted"));
            } else if (parts[0].contains(".")) {
                Object value = callStatic(activity, parts[0], new JSONArray(rest.isEmpty() ? "[]" : rest));
                if (value != null) {
                    System.out.println("= " + value);
                }
            } else {
                call(parts[0], rest.isEmpty() ? "{}" : rest);
            }
            // Runs what the line posted to the main thread, so its output prints under that line.
            shadowOf(Looper.getMainLooper()).idle();
            printMessages();
            printActions(activity);
        }
    }

    /** Prints the Android actions taken: the screens started, permission requests among them. */
    private void printActions(Activity activity) {
        // Each started intent is handed out once, so only those started since the last line are
        // printed.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
                System.out.println("! asked for " + Arrays.toString(
                        intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                started = intent;
                System.out.println("! started " + intent);
            }
        }
    }

    private void printMessages() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AndroidNDKHelper.TAG);
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            // For an invocation failure the cause is what the called method threw; a method that
            // was not found has no cause and shows null.
            System.out.println("< " + item.msg + (item.throwable == null ? "" : ": " + item.throwable.getCause()));
        }
    }

    private void answerResult(Activity activity, String rest) throws Exception {
        // '-1 {"id":"7"}' answers RESULT_OK with the extra id "7"; a code on its own gives null
        // data.
        String[] parts = rest.split("\\s+", 2);
        Intent data = null;
        if (parts.length > 1) {
            data = new Intent();
            JSONObject extras = new JSONObject(parts[1]);
            for (String key : (Iterable<String>) extras::keys) {
                data.putExtra(key, extras.getString(key));
            }
        }
        // The started intent ties this answer to the activity's request.
        shadowOf(activity).receiveResult(started, Integer.parseInt(parts[0]), data);
    }

    /** A call of the native game, through AndroidNDKHelper; it runs on the main thread. */
    static void call(String name, String params) throws Exception {
        AndroidNDKHelper.RecieveCppMessage(new JSONObject()
                .put("calling_method_name", name).put("calling_method_params", new JSONObject(params)));
        // The helper posts the dispatch, so idling here runs the handler before call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The person's answer on the system's permission screen, handed back as Android does. */
    static void answerPermission(Activity activity, Intent request, boolean granted) {
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (granted) {
            // Granted permissions are also granted in the shadow, so later checks agree with the
            // answer; a denial revokes nothing.
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a public static method by name; a Context parameter gets the activity. */
    private static Object callStatic(Activity activity, String name, JSONArray args) throws Exception {
        // The last dot splits class from method: 'a.b.C.m' gives class a.b.C and method m.
        int dot = name.lastIndexOf('.');
        // getMethods lists the public methods, inherited ones too, in no set order; the first with
        // a matching name and given-argument count is called.
        for (Method method : Class.forName(name.substring(0, dot)).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Context parameters are filled in rather than given, so (Context, String, int) takes
            // two JSON arguments.
            long given = Arrays.stream(types).filter(t -> !Context.class.isAssignableFrom(t)).count();
            if (!method.getName().equals(name.substring(dot + 1)) || given != args.length()) {
                continue;
            }
            List<Object> values = new ArrayList<>();
            int next = 0;
            for (Class<?> type : types) {
                if (Context.class.isAssignableFrom(type)) {
                    values.add(activity);
                    continue;
                }
                Object arg = args.get(next++);
                if (type == int.class) {
                    // JSON numbers may parse as Integer, Long or Double, so they are narrowed to
                    // the parameter's primitive type.
                    arg = ((Number) arg).intValue();
                } else if (type == long.class) {
                    arg = ((Number) arg).longValue();
                } else if (type == String.class) {
                    // JSON null becomes null, and other values pass as text, so 5 arrives as "5".
                    arg = arg == JSONObject.NULL ? null : arg.toString();
                }
                values.add(arg);
            }
            // The receiver is null, so only static methods work here.
            return method.invoke(null, values.toArray());
        }
        Log.e("Start", "no such method: " + name);
        throw new NoSuchMethodException(name);
    }
}
