/*
 * Runs as an accessibility service that drives system settings screens for the rest of the app and
 * records which foreground app uses the camera, microphone or location. It learns what to do from
 * AppPref flags and in-app broadcasts: the start broadcasts put up one of three overlays (per-app
 * permissions, force stop, or a permission group across apps), while onAccessibilityEvent reads
 * each new window and clicks nodes to reach the wanted state. A run keeps its place across events
 * in shared fields such as completedPermissionCount, actionCount, toggleHandled and
 * needsScrollBack. It ends by setting a completion flag that a polling runnable turns into Back
 * presses. onServiceConnected registers the receivers and sensor monitors, and onDestroy releases
 * them.
 */
package com.lorronia.permissionmanager.screens.splash.core;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.GroupAnimationActivity;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import provider.AppListProvider;
import app.permission.adapter.PermissionAdapter;
import app.permission.adapter.ResultAdapter;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PremiumFacade;
import app.usage.data.AppUsageEntry;
import model.appinfo.AppPermissionGroup;
import model.appinfo.PermissionInfo2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashScreenExtra extends AccessibilityService {
    /**
     * View ids tried in order on the app details page during the force-stop flow; getViewIdStatus
     * stops at the first id whose node is clicked. The second id is the platform's standard
     * positive dialog button, so the same list also reaches a confirmation dialog if one is on
     * top.
     */
    private static final String[] forceStopIds = {
            "com.android.settings:id/force_stop_button",
            "android:id/button1"
    };
    /**
     * Bound to the looper of the thread that creates the service, which for a service is the main
     * thread. Both completion pollers are posted and removed through it, so removeCallbacks only
     * cancels them when it is called on this same handler.
     */
    Handler handler = new Handler();
    /**
     * Ids for the positive button of the confirmation dialog that follows the force-stop click.
     */
    private static final String[] okButtonIds = {
            "android:id/button1"
    };
    /**
     * Labels of the row that opens an app's permission list from the app details page.
     * findNodesByText returns the matches of the first label that finds any, so the order decides
     * which wording wins. The platform text search matches by case-insensitive containment, so a
     * short entry also hits longer row titles that contain it.
     */
    private static final String[] appPermissionsLabels = {"App Permissions", "App permissions", "Permisos de app",
            "Permiss\u00f5es da aplica\u00e7\u00e3o", "App-Berechtigungen", "Autorisation des applications",
            "Permessi applicazione", "\u0910\u092a\u094d\u092a \u0905\u0928\u0941\u092e\u0924\u093f\u092f\u093e\u0902",
            "\u30a2\u30d7\u30ea\u306e\u30a2\u30af\u30bb\u30b9\u8a31\u53ef", "\u5e94\u7528\u6743\u9650\u7ba1\u7406",
            "Permissions", "Permisos", "Permiss\u00f5es", "Berechtigungen", "Autorisations",
            "\u0905\u0928\u0941\u092e\u0924\u093f\u092f\u093e\u0902", "\u0905\u0928\u0941\u092e\u0924\u093f",
            "\u6a29\u9650", "\uad8c\ud55c", "\u6b0a\u9650", "\u6743\u9650", "\u6b0a\u9650"};
    /**
     * Whether every requested permission ended in its wanted state. createPermissionView resets it
     * to true and buildResults clears it on any mismatch. It picks the failure or success text and
     * is sent as isAccessibilitySuccess in the stop broadcast.
     */
    boolean accessibilitySuccess = true;
    /**
     * Titles that identify the app permissions page of the permission controller. They are
     * compared as whole strings, ignoring case, against the text of the window root's second
     * child, unlike the containment search used for the other label lists.
     */
    private static final String[] appPermissionTitles = {"\u0905\u0945\u092a \u092a\u0930\u0935\u093e\u0928\u0917\u094d\u092f\u093e",
            "\u0985\u09cd\u09af\u09be\u09aa\u09cd\u09b2\u09bf\u0995\u09c7\u09b6\u09a8\u09c7\u09b0 \u0985\u09a8\u09c1\u09ae\u09a4\u09bf",
            "App permissions", "\u0910\u092a \u0905\u0928\u0941\u092e\u0924\u093f\u092f\u093e\u0902",
            "\u0a10\u0a2a \u0a05\u0a28\u0a41\u0a2e\u0a24\u0a40\u0a06\u0a02", "Permessi applicazione",
            "\u0910\u092a\u094d\u092a \u0905\u0928\u0941\u092e\u0924\u093f\u092f\u093e\u0902",
            "\u0a8d\u0aaa\u0acd\u0ab2\u0abf\u0a95\u0ac7\u0ab6\u0aa8 \u0aaa\u0ab0\u0ab5\u0abe\u0aa8\u0a97\u0ac0\u0a93",
            "[\u00c5\u00fe\u00fe \u00fe\u00e9\u0155\u1e3f\u00ee\u0161\u0161\u00ee\u00f6\u00f1\u0161 one two three]",
            "\u0baa\u0baf\u0ba9\u0bcd\u0baa\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1 \u0b85\u0ba9\u0bc1\u0bae\u0ba4\u0bbf\u0b95\u0bb3\u0bcd",
            "\u0c2f\u0c3e\u0c2a\u0c4d \u0c05\u0c28\u0c41\u0c2e\u0c24\u0c41\u0c32\u0c41",
            "\u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc7\u0cb6\u0ca8\u0ccd \u0c85\u0ca8\u0cc1\u0cae\u0ca4\u0cbf\u0c97\u0cb3\u0cc1",
            "\u0d06\u0d2a\u0d4d\u0d2a\u0d4d \u0d05\u0d28\u0d41\u0d2e\u0d24\u0d3f\u0d15\u0d7e",
            "T\u0259tbiq icaz\u0259l\u0259ri", "\u61c9\u7528\u7a0b\u5f0f\u6b0a\u9650", "App-Berechtigungen",
            "Permisos de aplicaciones", "Autorisations applis", "Autorizzazioni app",
            "\u30a2\u30d7\u30ea\u306e\u6a29\u9650", "Permiss\u00f5es do app", "Permiss\u00f5es da aplica\u00e7\u00e3o",
            "\u5e94\u7528\u6743\u9650", "\u61c9\u7528\u7a0b\u5f0f\u6b0a\u9650",
            "\u0910\u092a\u094d\u0932\u093f\u0915\u0947\u0936\u0928 \u0905\u0928\u0941\u092e\u0924\u093f\u092f\u093e\u0902"};
    /**
     * Posts showCompletionTask five seconds after the force-stop overlay has been bound to a
     * package.
     */
    Handler uiHandler = new Handler();
    /**
     * Row id returned by insertEntry for the open camera session, narrowed to int;
     * finishCameraSession reads that row back to close it.
     */
    int cameraRecordId;
    String cameraPackage = "";
    long cameraStartTime;
    /**
     * True from a camera becoming unavailable until it is available again. Together with
     * lastCameraPackage it keeps a second unavailable event for the same app from opening a second
     * row.
     */
    boolean cameraActive = false;
    AudioManager audioManager;
    /**
     * A single worker thread. On API 28 and later it runs the microphone and location
     * registrations and receives the camera availability callbacks. onDestroy shuts it down.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Index into the list from getAccessibilityPermissions of the next permission to apply on API
     * 29 and later. Each handler that applies a permission increments it, and most lookups check
     * it against the list size before reading.
     */
    public static int completedPermissionCount = 0;
    /**
     * Cleared when a group-flow page is entered and set once an option has been clicked or all
     * clicks have been issued or scheduled.
     */
    public static boolean accessibilityActionDone = false;
    private RelativeLayout doneLayout;
    private RelativeLayout manualStepsLayout;
    private ScrollView resultScrollView;
    /**
     * True when buildResults finds at least one permission in its wanted state; sent as
     * ACCESSIBILITY_WORKED in the changes-applied broadcast.
     */
    private boolean anyPermissionMatched;
    /**
     * Button labels of the confirmation that can follow turning a permission off. Callers click
     * the first node found for the first label that matches anything.
     */
    private static final String[] denyAnywayLabels = {"DENY ANYWAY",
            "\u092b\u093f\u0930 \u092d\u0940 \u0905\u0938\u094d\u0935\u0940\u0915\u093e\u0930 \u0915\u0930\u0947\u0902",
            "DENEGAR DE TODOS MODOS", "TROTZDEM ABLEHNEN", "REFUSER QUAND M\u00caME", "RIFIUTA COMUNQUE",
            "\u8a31\u53ef\u3057\u306a\u3044", "RECUSAR MESMO ASSIM", "\u4ecd\u7136\u62d2\u7edd"};
    /**
     * Option labels treated as granting. The three scoped options come before the bare allow
     * label, so a containment search tries the longer texts first and does not stop at a plain
     * allow that they also contain.
     */
    private static final String[] allowLabels = {"Allow only while using the app", "Allow access to media only",
            "Allow management of all files", "Allow", "Zulasses", "Permitri",
            "\u092e\u0902\u091c\u0942\u0930\u0940 \u0926\u0947\u0902", "Autoriser", "Consenti", "\u8a31\u53ef",
            "Permitir", "\u5141\u8bb8", "\u092e\u0902\u091c\u093c\u0942\u0930\u0940 \u0926\u0947\u0902"};
    /**
     * The scoped allow options alone. The radio-group handlers append them after allowLabels,
     * which already holds them, so they are compared twice without changing which row matches.
     */
    private static final String[] allowScopedLabels = {"Allow only while using the app", "Allow access to media only",
            "Allow management of all files"};
    /**
     * Number of apps in the current group run, from OVERLAY_TOTAL_APPS_COUNT. The progress text
     * uses it as the denominator, and a completed count equal to it ends the overlay.
     */
    int totalAppsCount = 0;
    /**
     * Package whose permissions the per-app overlay reports on. It is set from the PACKAGE_NAME
     * extra and read by buildResults, showResult and the Proceed action.
     */
    String targetPackage = "";
    /**
     * Shared by the force-stop view and the group overlay; it holds the manager fetched by
     * whichever of them was set up last.
     */
    private WindowManager windowManager;
    /**
     * Option labels treated as refusing. The radio handlers match them by whole text ignoring
     * case, while findNodesByText matches them by containment.
     */
    private static final String[] denyLabels = {"Deny", "Don\u2019t allow", "Don't allow", "\u62d2\u7edd", "Ablehnen",
            "Rechazar", "Refuser", "Rifiuta", "\u8a31\u53ef\u3057\u306a\u3044", "Recusar",
            "\u0928\u093e\u092e\u0902\u091c\u0942\u0930 \u0915\u0930\u0947\u0902",
            "\u0928\u093e\u092e\u0902\u091c\u093c\u0942\u0930 \u0915\u0930\u0947\u0902"};
    /**
     * Layout of the force-stop view. showOverlay also stores its own params here, so the field
     * holds whichever overlay was set up last.
     */
    private WindowManager.LayoutParams forceStopLayoutParams;
    /**
     * These three keys must stay equal to the string cases in isPermissionGranted, which switches
     * on the literal values.
     */
    final String cameraKey = "permission.camera";
    final String locationKey = "permission.location";
    final String microphoneKey = "permission.microphone";
    String locationPackage = "";
    /**
     * Start time of the open location session, written to the new row as both entry time and
     * update time.
     */
    long locationStartTime;
    boolean locationActive = false;
    /**
     * Once GROUPPERMISSION_COMPLETED_STATUS is true, each run refreshes the premium state, presses
     * Back and cancels queued copies of itself. It posts itself again for one second later only
     * while the last group event came from Settings or the package installer, so it steps back one
     * screen per second until another app is on top. While the flag is false a run does nothing
     * and does not repost.
     */
    Runnable groupCompletionPoller = new Runnable() {
        @Override
        public void run() {
            if (appPref.getValue("GROUPPERMISSION_COMPLETED_STATUS", false)) {
                PremiumFacade.refresh();
                performGlobalAction(GLOBAL_ACTION_BACK);
                handler.removeCallbacks(this);
                if (isSettingsPackage) {
                    handler.postDelayed(this, 1000L);
                }
            }
        }
    };
    /**
     * Groups requested for the target app, taken from the PERMISSION_LIST extra. permissionStates
     * holds the same group objects in a second list, and buildResults rewrites their enabled flag
     * so that it means the change succeeded.
     */
    List<AppPermissionGroup> requestedPermissions = new ArrayList<>();
    List<AppPermissionGroup> permissionStates = new ArrayList<>();
    int locationRecordId;
    /**
     * Labels of the force-stop button, searched by getTextStatus in order until a click succeeds.
     * Entries that repeat only cost a second search.
     */
    private static final String[] forceStopLabels = {"FORCE STOP", "Force stop",
            "\u0641\u0631\u0636 \u0627\u0644\u0625\u064a\u0642\u0627\u0641",
            "\u0625\u064a\u0642\u0627\u0641 \u0642\u0633\u0631\u064a",
            "\u0625\u064a\u0642\u0627\u0641 \u0625\u062c\u0628\u0627\u0631\u064a",
            "\u200f\u0627\u064a\u0642\u0627\u0641 \u0627\u062c\u0628\u0627\u0631\u064a", "Beenden erzwingen",
            "Stopp erzwingen", "Stoppen erzwingen", "STOPP ERZWINGEN", "Forzar detenci\u00f3n", "Termina",
            "Forzar cierre", "Forzar la detenci\u00f3n", "Almacenamiento", "Provocar la detenci\u00f3n",
            "Forcer l'arr\u00eat", "\u092c\u0932\u092a\u0942\u0930\u094d\u0935\u0915 \u0930\u094b\u0915\u0947\u0902",
            "Paksa berhenti", "Arresto forzato", "\u5f37\u5236\u505c\u6b62", "\uac15\uc81c \uc911\uc9c0",
            "\uac15\uc81c \uc885\ub8cc", "\uac15\uc81c \uc911\ub2e8", "For\u00e7ar interrup\u00e7\u00e3o",
            "For\u00e7ar parada", "For\u00e7ar paragem", "\u041e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c",
            "\u0417\u0430\u043a\u0440\u044b\u0442\u044c",
            "\u041e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u043f\u0440\u0438\u043d\u0443\u0434\u0438\u0442\u0435\u043b\u044c\u043d\u043e",
            "\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u200b\u0e2b\u0e22\u0e38\u0e14\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19",
            "\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u0e43\u0e2b\u0e49\u0e2b\u0e22\u0e38\u0e14",
            "\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u0e2b\u0e22\u0e38\u0e14\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19",
            "Durmaya zorla", "Bu\u1ed9c d\u1eebng", "\u7ed3\u675f\u8fd0\u884c", "\u5f3a\u884c\u505c\u6b62",
            "\u5f3a\u5236\u505c\u6b62", "\u5f37\u5236\u505c\u6b62", "\u5f37\u5236\u7d42\u4e86",
            "\u7d50\u675f\u64cd\u4f5c", "M\u0259cburi dayanma", "For\u00e7ar aturada", "Vynucen\u00e9 zastaven\u00ed",
            "Gennemtving stop", "Sunnitud peatamine", "Behartu etetera", "F\u00f3rs\u00e1il stad", "Prisilno zaustavi",
            "\u00devinga st\u00f6\u00f0vun", "Piespiedu aptur\u0113\u0161ana", "Priverst. sustabdyti",
            "K\u00e9nyszerle\u00e1ll\u00edt\u00e1s", "Gedwongen stoppen", "Tving stopp", "Majburiy to'xtashish",
            "Wymu\u015b zatrzymanie", "Oprire for\u0163at\u0103", "Vyn\u00fati\u0165 zastavenie", "Vsili ustavitev",
            "Prinudno zaustavi", "Pakota lopetus", "Tvinga stopp",
            "\u0395\u03c0\u03b9\u03b2\u03bf\u03bb\u03ae \u03b4\u03b9\u03b1\u03ba\u03bf\u03c0\u03ae\u03c2",
            "\u041f\u0440\u0438\u043d\u0443\u0434\u0438\u0442. \u0441\u043f\u0438\u0440\u0430\u043d\u0435",
            "\u041a\u04af\u0448\u043f\u0435\u043d \u0442\u043e\u049b\u0442\u0430\u0442\u0443",
            "\u041f\u0440\u0438\u043d\u0443\u0434\u043d\u043e \u0437\u0430\u043f\u0438\u0440\u0430\u045a\u0435",
            "\u041f\u0440\u0438\u043c\u0443\u0441\u043e\u0432\u043e \u0437\u0430\u043a\u0440\u0438\u0442\u0438",
            "\u10d2\u10d0\u10e9\u10d4\u10e0\u10d4\u10d1\u10d0",
            "\u0540\u0561\u0580\u056f\u0561\u0564\u056b\u0580 \u056f\u0561\u0576\u0563", "Dwing stop", "Henti paksa",
            "For\u00e7a l'aturada", "Vynutit ukon\u010den\u00ed", "Tving til at standse", "Sunni peatuma",
            "Sapilitang pagtigil", "Phoqelela ukuma", "Komesha kwa lazima", "Fors\u0113t aptur\u0113\u0161anu",
            "Sustabdyti", "K\u00e9nyszer\u00edtett le\u00e1ll\u00edt\u00e1s", "Nu stoppen", "Opri\u021bi for\u021bat",
            "Prisilna ustavitev", "Tvingad avslutning",
            "\u0391\u03bd\u03b1\u03b3\u03ba\u03b1\u03c3\u03c4\u03b9\u03ba\u03ae \u03b4\u03b9\u03b1\u03ba\u03bf\u03c0\u03ae",
            "\u041f\u0440\u0438\u043d\u0443\u0434\u0438\u0442\u0435\u043b\u043d\u043e \u0441\u043f\u0438\u0440\u0430\u043d\u0435",
            "\u0425\u04af\u0447\u044d\u044d\u0440 \u0437\u043e\u0433\u0441\u043e\u043e\u0445",
            "\u041f\u0440\u0438\u043d\u0443\u0434\u043d\u043e \u0437\u0430\u0443\u0441\u0442\u0430\u0432\u0438",
            "\u0417\u0443\u043f\u0438\u043d\u0438\u0442\u0438",
            "\u10eb\u10d0\u10da\u10d8\u10d7 \u10e8\u10d4\u10e9\u10d4\u10e0\u10d4\u10d1\u10d0",
            "\u054d\u057f\u056b\u057a\u0578\u0572\u0561\u0562\u0561\u0580 \u0564\u0561\u0564\u0561\u0580\u0565\u0581\u0576\u0565\u056c",
            "\u05d0\u05dc\u05e5 \u05e2\u05e6\u05d9\u05e8\u05d4",
            "\u062a\u0648\u0642\u0641 \u0627\u062c\u0628\u0627\u0631\u06cc",
            "\u1260\u1283\u12ed\u120d \u121b\u1246\u121d",
            "\u1794\u1784\u17d2\u1781\u17c6\u200b\u17b2\u17d2\u1799\u200b\u1794\u1789\u17d2\u1788\u1794",
            "\u0e9a\u0eb1\u0e87\u200b\u0e84\u0eb1\u0e9a\u200b\u0e9b\u0eb4\u0e94", "For\u0163are oprire", "Paksa henti",
            "\u03a5\u03c0\u03bf\u03c7\u03c1\u03b5\u03c9\u03c4\u03b9\u03ba\u03ae \u03b4\u03b9\u03b1\u03ba\u03bf\u03c0\u03ae",
            "\u200f\u05db\u05e4\u05d4 \u05e2\u05e6\u05d9\u05e8\u05d4", "Forzar cierre", "PRISILNO ZAUSTAVI",
            "Bu\u1ed9c d\u1eebng", "\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u0e43\u0e2b\u0e49\u0e2b\u0e22\u0e38\u0e14",
            "FORCER L'ARR\u00caT", "\u0641\u0631\u0636 \u0627\u0644\u0625\u064a\u0642\u0627\u0641", "Paksa berhenti",
            "\u5f37\u5236\u505c\u6b62", "For\u00e7ar parada", "Forzar detenci\u00f3n",
            "\u041e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c", "Termina", "\u5f3a\u884c\u505c\u6b62",
            "\uac15\uc81c \uc911\uc9c0", "\u0625\u064a\u0642\u0627\u0641 \u0625\u062c\u0628\u0627\u0631\u064a",
            "Durmaya zorla"};
    /**
     * Preference store holding the flags that start and finish each flow. It is set in
     * onServiceConnected and fetched again where an event may arrive before that.
     */
    AppPref appPref;
    private WindowManager permissionWindowManager;
    private WindowManager.LayoutParams permissionLayoutParams;
    private CustomRecyclerView permissionList;
    FrameLayout permissionView;
    /**
     * Number of requested permissions; onPermissionsApplied waits two seconds before building the
     * result when it is exactly 1.
     */
    private int permissionCount = 0;
    /**
     * Handed to PermissionAdapter; when the adapter invokes it, control passes to
     * onPermissionsApplied.
     */
    PermissionAdapter.ResultCallback resultCallback = this::onPermissionsApplied;
    /**
     * Set when the App permissions row was clicked. The delayed retries
     * handleSettingsPermissionPage and handleGroupPage do nothing while it is set, so a late retry
     * cannot click a second time on the next page.
     */
    private boolean permissionClicked = false;
    private AppCompatTextView statusText;
    private AppCompatTextView statusTextView;
    private AppCompatButton doneButton;
    private AppCompatButton manualButton;
    private AppCompatButton proceedButton;
    private LinearLayout animationContainer;
    private LinearLayout taskCompletedContainer;
    private LottieAnimationView loadingAnimation;
    private LottieAnimationView completedAnimation;
    FrameLayout forceStopView;
    /**
     * Root of the group progress overlay. It is non-null from the first showOverlay onwards, which
     * showOverlay and onDestroy both use as the sign that overlayReceiver is registered.
     */
    private View overlayView;
    /**
     * Texts accepted as the confirm button of the force-stop dialog. They are searched after the
     * view-id and plain "OK" attempts, and the first successful click ends the search.
     */
    private static final String[] confirmLabels = {"ok", "yes", "ALLOW", "FORCE STOP", "\u200f\u0646\u0639\u0645",
            "\u0641\u0631\u0636 \u0627\u0644\u0625\u064a\u0642\u0627\u0641", "\u0633\u0645\u0627\u062d",
            "Beenden erzwingen", "ZULASSEN", "Forzar detenci\u00f3n", "S\u00ed", "Aceptar", "Termina", "Ha", "PERMITIR",
            "Oui", "Forcer l'arr\u00eat", "AUTORISE", "CONSENTI", "\u0920\u0940\u0915 \u091b", "\u0939\u094b",
            "\u0939\u093e\u0901", "Oke", "CONSENTI", "Si", "ok", "\u306f\u3044", "\uc608", "For\u00e7ar parada", "Ano",
            "PERMITIR", "\u0422\u0430\u043a", "PA3PE\u0428\u0418\u0422\u042c", "\u041e\u041a", "\u0418\u04d9",
            "\u0e43\u0e0a\u0e48", "Tamam", "Zorla durdur", "Oldu", "Evet", "Durmaya zorla", "\u0130Z\u0130N VER",
            "C\u00f3", "\u662f", "\u786e\u5b9a", "\u7ed3\u675f\u8fd0\u884c", "\u5f3a\u884c\u505c\u6b62",
            "\u5f37\u5236\u505c\u6b62", "\u5f3a\u5236\u505c\u6b62", "\u5141\u8a31", "\u5141\u8bb8", "\u8a31\u53ef",
            "\u78ba\u5b9a", "ok", "yes", "ALLOW", "FORCE STOP", "\u09b9\u09cd\u09af\u09be\u0981", "\u039d\u03b1\u03b9",
            "Kyll\u00e4", "\u0ab9\u0abe", "\u12a0\u12ce", "\u10d9\u10d0\u10e0\u10d2\u10d8", "\u10d3\u10d8\u10d0\u10ee",
            "\u0422\u0430\u043a", "\u101c\u102f\u1015\u103a\u1019\u100a\u103a",
            "\u1799\u179b\u17cb\u1796\u17d2\u179a\u1798", "\u0cb9\u0ccc\u0ca6\u0cc1", "J\u0101", "\u0a39\u0a3e\u0a02",
            "\u0d94\u0dc0\u0dca", "\u0398\u0136", "Ndiyo", "\u0412\u043e \u0440\u0435\u0434", "\u0b86\u0bae\u0bcd",
            "\u00c1no", "\u0414\u0430", "\u0531\u0575\u0578", "Ja", "Ya", "Si", "Sim", "B\u0259li", "Da", "Bai", "Taip",
            "Igen", "Tak", "Onartu", "\u0645\u0648\u0627\u0641\u0642", "\u200f\u0628\u06d5\u06b5\u06ce",
            "\u200f\u0628\u0644\u0647", "\u041e\u041a"};
    /**
     * True from binding a permission overlay that carries both extras until the changes-applied
     * broadcast is sent.
     */
    public static boolean permissionFlowActive;
    InstallAppDb installAppDb;
    /**
     * Runs on uiHandler against the views last bound by bindForceStopView. It hides the loading
     * animation, shows and fades in the completed container, then plays the completion animation.
     */
    Runnable showCompletionTask = new Runnable() {
        @Override
        public void run() {
            animationContainer.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
            taskCompletedContainer.setVisibility(View.VISIBLE);
            fadeInViewFrom(taskCompletedContainer);
            playForceStopCompletion();
        }
    };
    /**
     * start builds and shows the group overlay. stop removes it, and the exception thrown when the
     * view is not attached is printed.
     */
    BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("permissionmanager.Group.start")) {
                showOverlay(intent);
                return;
            }
            if (intent.getAction().equals("permissionmanager.Group.stop")) {
                try {
                    windowManager.removeView(overlayView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    /**
     * True when the latest group-flow event came from Settings or the package installer;
     * groupCompletionPoller keeps backing out only while it holds.
     */
    public static boolean isSettingsPackage = false;
    /**
     * The start steps must run in this order: createForceStopView inflates the view and prepares
     * its params, addForceStopView attaches it, and bindForceStopView then looks up views inside
     * the inflated tree.
     */
    BroadcastReceiver forceStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("permissionmanager.ForceStop.start")) {
                createForceStopView();
                addForceStopView();
                bindForceStopView(intent);
                return;
            }
            if (intent.getAction().equals("permissionmanager.ForceStop.stop")) {
                removeForceStopView();
            }
        }
    };
    /**
     * On API 30 and later it lets the next event of any type through the flow gates, even one that
     * is not a window change. Each processed event clears it, and the methods that press Back
     * expecting a new page set it.
     */
    boolean permissionControllerShown;
    AppListProvider appListProvider;
    /**
     * Count of permissions acted on in the current run; handlers compare it with the list size to
     * decide that the run is finished.
     */
    public static int actionCount = 0;
    /**
     * Same start and stop pattern as forceStopReceiver, for the per-app permission overlay.
     */
    BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("permissionmanager.Permission.start")) {
                createPermissionView();
                addPermissionView();
                bindPermissionView(intent);
                return;
            }
            if (intent.getAction().equals("permissionmanager.Permission.stop")) {
                removePermissionView();
            }
        }
    };
    /**
     * Marks that a permission row has been opened and its option is being chosen, so events raised
     * by the option dialog do not open or choose again. It is cleared after the Back press or when
     * a list is scanned anew.
     */
    boolean toggleHandled = false;
    /**
     * Checks once a second until PERMISSION_COMPLETED_STATUS is true, then presses Back once and
     * stops posting itself.
     */
    Runnable permissionCompletionPoller = new Runnable() {
        @Override
        public void run() {
            if (appPref.getValue("PERMISSION_COMPLETED_STATUS", false)) {
                performGlobalAction(GLOBAL_ACTION_BACK);
                handler.removeCallbacks(this);
                return;
            }
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Package of the default launcher, resolved again on every qualifying window change; empty
     * when no home activity resolves.
     */
    String homePackageName;
    boolean micActive = false;
    LocationManager locationManager;
    /**
     * Permission groups of the last foreground app from AppListProvider. Only a non-empty result
     * adds that package to RECENT_USED_APPS.
     */
    List<AppPermissionGroup> recentApps = new ArrayList<>();
    /**
     * Becomes true when GNSS first reports a start. Until then releaseStaleManagers drops the
     * location manager reference on every event.
     */
    boolean locationSensorReady = false;
    CameraManager cameraManager;
    CameraManager.AvailabilityCallback cameraCallback;
    AudioManager.AudioRecordingCallback micCallback;
    GnssStatus.Callback gnssCallback;
    long micStartTime;
    int micRecordId;
    String micPackage = "";
    /**
     * The last*Package fields remember which app the open session of each sensor belongs to. With
     * the matching active flag they keep a repeated start for the same app from inserting a second
     * row.
     */
    String lastCameraPackage = "";
    String lastMicPackage = "";
    String lastLocationPackage = "";
    /**
     * Set when a completion animation ends; sent as isTaskCompleted in both stop broadcasts.
     */
    private boolean taskCompleted;
    /**
     * Package of the latest window state change. Every sensor session is attributed to this
     * package, not to the app that opened the sensor.
     */
    String currentPackage = "";
    /**
     * Set when getClickStatus clicks a node successfully.
     */
    private boolean buttonClicked = false;
    /**
     * Registered by showOverlay for revoke status updates. Each update rewrites the progress text,
     * and once the completed count equals the total it finishes the overlay one second later.
     */
    private BroadcastReceiver overlayReceiver = new BroadcastReceiver() {
        // Hides the loading animation before the animation activity opens on top of it.
        private void finishOverlay() {
            animationContainer.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
            launchGroupAnimation();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("OVERLAY_COMPLETED_APPS_COUNT")) {
                // The default of 0 is not reached, since hasExtra has just checked for the value.
                int completedAppsCount = intent.getIntExtra("OVERLAY_COMPLETED_APPS_COUNT", 0);
                statusText.setText(formatProgressFor(completedAppsCount));
                // Exact equality: with a total of 5, counts 1 to 4 only update the text to "1 / 5"
                // and so on, while 5 shows "5 / 5" and schedules the finish. A count past the
                // total never finishes.
                if (completedAppsCount == totalAppsCount) {
                    // Receivers run on the main thread by default, so this handler posts to the
                    // main looper.
                    new Handler().postDelayed(this::finishOverlay, 1000L);
                }
            }
        }
    };
    boolean wasEnabled = true;
    /**
     * Set after scrolling forward to reach a row. The next pass for a permission that is to be
     * denied scrolls back first and clears it.
     */
    private boolean needsScrollBack = false;
    private CountDownTimer countDownTimer;

    private void onPermissionActive(String permissionType) {
    }

    private void onPermissionInactive(String permissionType) {
    }

    /**
     * Empty input gives false. After buildResults, isEnabled means the change succeeded, so this
     * tells whether any change worked.
     */
    private boolean anyEnabled(List<AppPermissionGroup> results) {
        for (AppPermissionGroup result : results) {
            if (result.isEnabled()) return true;
        }
        return false;
    }

    /**
     * Backs out of the permission controller page and calls scheduleFinishController, which posts
     * this method again while an App permissions label is still on screen. The two alternate until
     * that label is gone or another package is on top.
     */
    private void finishControllerPage() {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null && root.getPackageName().equals("com.google.android.permissioncontroller")) {
            permissionControllerShown = true;
            performGlobalAction(GLOBAL_ACTION_BACK);
            scheduleFinishController();
        }
    }

    /**
     * Needs the whole text to equal one of the values, ignoring case.
     */
    private boolean equalsAnyIgnoreCase(CharSequence text, String[] values) {
        // Returns on the first equal value; an empty array gives false.
        for (String value : values) {
            if (value.equalsIgnoreCase(text.toString())) return true;
        }
        return false;
    }

    /**
     * Same back-out loop as finishControllerPage, driven by scheduleFinishSetup; the API 31 and
     * API 33 handlers end their runs through this pair.
     */
    private void finishControllerSetup() {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null && root.getPackageName().equals("com.google.android.permissioncontroller")) {
            permissionControllerShown = true;
            performGlobalAction(GLOBAL_ACTION_BACK);
            scheduleFinishSetup();
        }
    }

    /**
     * Posted five seconds after the force-stop details page appears. If the flag is still set, the
     * status checks did not end the flow, so this ends it: it clears the flag, marks completion
     * and starts the poller that backs out.
     */
    private void onForceStopDialogDone() {
        if (appPref.getValue("CALLED_FOR_FORCE_STOP", false)) {
            appPref.setValue("CALLED_FOR_FORCE_STOP", false);
            appPref.setValue("PERMISSION_COMPLETED_STATUS", true);
            handler.postDelayed(permissionCompletionPoller, 1000L);
        }
    }

    /**
     * A non-null locationManager means a GNSS callback is already registered, so registration
     * happens at most once until the reference is dropped.
     */
    private void startLocationMonitor() {
        if (locationManager != null) {
            return;
        }
        // Handler.createAsync needs API 28, so earlier versions take the AsyncTask path, which
        // uses a plain main-looper handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Without fine location permission nothing is registered and locationManager
                    // stays null, so a later call tries again.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        LocationManager manager = locationManager;
                        if (manager != null) {
                            // Only the start and stop callbacks act: onStarted opens a usage row
                            // for the foreground app and onStopped closes it.
                            manager.registerGnssStatusCallback(gnssCallback = new GnssStatus.Callback() {
                                @Override
                                public void onFirstFix(int ttffMillis) {
                                    super.onFirstFix(ttffMillis);
                                }

                                @Override
                                public void onSatelliteStatusChanged(GnssStatus status) {
                                    super.onSatelliteStatusChanged(status);
                                }

                                @Override
                                public void onStarted() {
                                    super.onStarted();
                                    onPermissionActive(locationKey);
                                    startLocationRecord();
                                }

                                @Override
                                public void onStopped() {
                                    super.onStopped();
                                    onPermissionInactive(locationKey);
                                    stopLocationRecord();
                                }
                            }, Handler.createAsync(Looper.getMainLooper()));
                        }
                    }
                }
            });
            return;
        }
        // Runs registerLocationCallback on the AsyncTask background executor instead of the main
        // thread.
        AsyncTask.execute(this::registerLocationCallback);
    }

    /**
     * The grant is checked for the current foreground package. An empty or excluded package always
     * counts as not granted.
     */
    private boolean isPermissionGranted(String type) {
        // Any type other than camera or microphone falls through to fine location, the same as the
        // location key.
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        switch (type) {
            case "permission.camera":
                permission = Manifest.permission.CAMERA;
                break;
            case "permission.microphone":
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case "permission.location":
            default:
                break;
        }

        // Reads currentPackage once, so both checks and the grant lookup use one value even if an
        // event changes the field meanwhile.
        String targetPack = currentPackage;
        if (targetPack.isEmpty()) {
            return false;
        }
        if (getExcludedPackages(getApplicationContext()).contains(targetPack)) {
            return false;
        }
        // Checks the grant held by the foreground app, not by this service.
        return getPackageManager().checkPermission(permission, targetPack) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Closes the open location row only if the stored row still belongs to locationPackage and
     * carries the location tag; exit time and update time are both set to the current time.
     */
    private void stopLocationRecord() {
        try {
            if (locationActive && !locationPackage.isEmpty() && appPref.getValue("IS_MIGRATION_COMPLETE", true)) {
                AppUsageEntry entry = installAppDb.getInstallAppDao().getEntryById(locationRecordId);
                if (entry != null &&
                        entry.getPackageName().equals(locationPackage) &&
                        entry.getEntryType().equals(PermissionLists.locTag)) {
                    long endTime = System.currentTimeMillis();
                    installAppDb.getInstallAppDao().updateExitTime(entry.getId(), endTime, endTime);
                }
            }
            locationActive = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * Not exported, so other apps cannot deliver the group start and stop actions to this
     * receiver.
     */
    private void registerGroupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("permissionmanager.Group.start");
        filter.addAction("permissionmanager.Group.stop");
        ContextCompat.registerReceiver(this, groupReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<AccessibilityNodeInfo> findSwitches(AccessibilityNodeInfo root) {
        // Tries the standard switch view id first. When none is found it scans only the children
        // of the root's children, two levels deep, for nodes of the Switch class.
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId("android:id/switch_widget");

        if (nodes.isEmpty()) {
            for (int i = 0; i < root.getChildCount(); i++) {
                for (int j = 0; j < root.getChild(i).getChildCount(); j++) {
                    if (root.getChild(i).getChild(j).getClassName().toString().equalsIgnoreCase("android.widget.Switch")) {
                        nodes.add(root.getChild(i).getChild(j));
                    }
                }
            }
        }

        return nodes;
    }

    /**
     * Expects the option dialog layout: root, its first child, and that child's second child being
     * a ScrollView that holds a RadioGroup. Only the first RadioGroup is handled, and each click
     * schedules the root check and marks the action done.
     */
    private void selectRadioOption(boolean isAllow) {
        AccessibilityNodeInfo dialog = getRootInActiveWindow();
        if (dialog != null && dialog.getChild(0) != null && dialog.getChild(0).getChild(1) != null && dialog.getChild(0).getChild(1).getClassName().equals(ScrollView.class.getName())) {
            for (int i = 0; i < dialog.getChild(0).getChild(1).getChildCount(); i++) {
                if (dialog.getChild(0).getChild(1).getChild(i).getClassName().equals(RadioGroup.class.getName())) {
                    if (PermissionLists.groupKey.equalsIgnoreCase("android.permission-group.LOCATION")) {

                        // For the location group, PermissionLists.locationOptionText is a comma-separated
                        // list whose first entry is the option text to pick. The "Don't allow"
                        // variants match as well.
                        String[] locs = PermissionLists.locationOptionText.split(",");
                        // Example: a value of "A,B" makes A the option to click; B is never used
                        // here.
                        String allow = locs[0];
                        // The two "Don't allow" spellings differ only in the apostrophe character,
                        // so both are accepted.
                        String denied = "Don\u2019t allow";
                        String denied2 = "Don't allow";

                        // The break leaves this row loop after the first matching row is clicked.
                        for (int j = 0; j < dialog.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                            if (dialog.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && (dialog.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(allow)
                                    || (dialog.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(denied))
                                    || (dialog.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(denied2)))) {
                                dialog.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                scheduleRootCheck();
                                accessibilityActionDone = true;
                                break;
                            }
                        }
                    } else {
                        // Outside location, isAllow picks between the allow and deny label lists.
                        if (isAllow) {
                            // Build a combined list of allow options
                            List<String> combinedAllowOptions = new ArrayList<>();
                            combinedAllowOptions.addAll(Arrays.asList(allowLabels));
                            combinedAllowOptions.addAll(Arrays.asList(allowScopedLabels));

                            // Each row is compared with every allow option; the first match is
                            // clicked and the method returns at once.
                            for (int j = 0; j < dialog.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                                for (String allowOption : combinedAllowOptions) {
                                    if ((dialog.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && dialog
                                            .getChild(0).getChild(1).getChild(i).getChild(j).getText().toString()
                                            .equalsIgnoreCase(allowOption))) {
                                        dialog.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                        scheduleRootCheck();
                                        accessibilityActionDone = true;
                                        return;
                                    }
                                }
                            }
                        } else {

                            // For denial each row is compared with every deny label by whole text,
                            // ignoring case.
                            for (int j = 0; j < dialog.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                                for (String denyOption : denyLabels) {
                                    if ((dialog.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && dialog
                                            .getChild(0).getChild(1).getChild(i).getChild(j).getText().toString()
                                            .equalsIgnoreCase(denyOption))) {
                                        dialog.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                        scheduleRootCheck();
                                        accessibilityActionDone = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Stops after the first RadioGroup, whether or not a row matched.
                    break;
                }
            }
        }
    }

    /**
     * Called when a camera becomes unavailable. The session belongs to the foreground package at
     * that moment.
     */
    private void startCameraRecording(String cameraId) {
        String pkg = currentPackage;

        // No foreground package has been seen yet, so there is nothing to attribute the session
        // to.
        if (pkg.isEmpty()) {
            return;
        }

        // Settings, system UI and the launcher are never recorded as camera users.
        if (getExcludedPackages(getApplicationContext()).contains(pkg)) {
            return;
        }

        // Example: app A opens one camera and then a second; the second call finds A with an
        // active session and does nothing. If B comes to the front and a camera opens while A's
        // session is still active, a new session starts for B.
        if (!lastCameraPackage.equals(pkg) || !cameraActive) {
            lastCameraPackage = pkg;
            cameraPackage = pkg;
            cameraStartTime = System.currentTimeMillis();
            cameraActive = true;

            // The row is inserted only when the app holds the camera grant; cameraActive is set
            // either way, so the session still blocks a repeat start.
            if (appPref.getValue("IS_MIGRATION_COMPLETE", true) && isPermissionGranted(cameraKey)) {
                AppUsageEntry entry = new AppUsageEntry();
                entry.setPackageName(cameraPackage);
                entry.setEntryType(PermissionLists.camTag);
                entry.setEntryTime(cameraStartTime);
                entry.setUpdatedAt(cameraStartTime);
                // insertEntry returns the new row id as a long, narrowed to int for the later
                // lookup in finishCameraSession.
                cameraRecordId = (int) installAppDb.getInstallAppDao().insertEntry(entry);
            }
        }
    }

    /**
     * Returns the first node whose whole text equals the label ignoring case and which, or whose
     * parent, is clickable; null when none qualifies.
     */
    private AccessibilityNodeInfo findClickableMatch(List<AccessibilityNodeInfo> nodes, String label) {
        for (AccessibilityNodeInfo node : nodes) {
            if (textEquals(node, label) && (node.isClickable() || node.getParent().isClickable())) {
                return node;
            }
        }
        return null;
    }

    private void createForceStopView() {
        // Builds a new force-stop view on every start; the theme is set before inflation so the
        // layout resolves the chosen light or dark palette.
        AppPref prefs = AppPref.getInstance(this);
        if (prefs.getValue("IS_DARK_MODE", false)) {
            setTheme(R.style.theme_dark);
        } else {
            setTheme(R.style.theme_light);
        }

        forceStopView = new FrameLayout(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Cleared so the stop broadcast reports false until the new completion animation has
        // ended.
        taskCompleted = false;

        LayoutInflater.from(this).inflate(R.layout.overlay_view_for_force_stop, forceStopView);

        // Full screen and translucent; it never takes focus, and touches outside it still reach
        // other windows.
        forceStopLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        forceStopLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // An accessibility service may add accessibility overlays without the overlay permission;
        // this replaces the type given to the constructor.
        forceStopLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    }

    private void removeForceStopView() {
        try {
            // Cancels the timer, if one is set, before removing the view. removeView throws when
            // the view is not attached, and that is caught and printed.
            CountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.cancel();
            }
            windowManager.removeView(forceStopView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new list on each call: system UI, Settings, and the default launcher when one
     * resolves. Sensor sessions are not recorded for these packages.
     */
    public static List<String> getExcludedPackages(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<String> packages = new ArrayList<>();
        packages.add("com.android.systemui");
        packages.add("com.android.settings");
        if (resolveInfo != null) {
            // default launcher app
            packages.add(resolveInfo.activityInfo.packageName);
        }
        return packages;
    }

    /**
     * Handles every event in two stages. The first stage tracks the foreground package and the
     * recently used list. The second stage drives whichever flow the AppPref flags select. When
     * PermissionLists.inGroupPermissions is set, it runs the group flow keyed by
     * GROUPCALLED_FOR_PERMISSION. Otherwise it runs the per-app flow keyed by
     * CALLED_FOR_PERMISSION, or the force-stop flow keyed by CALLED_FOR_FORCE_STOP.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            releaseStaleManagers();
            try {
                // Only window state changes move currentPackage; content changes inside a window
                // leave it alone. A null class name throws and is ignored.
                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
                    currentPackage = new ComponentName(event.getPackageName().toString(), event.getClassName().toString())
                            .getPackageName();
                }
            } catch (Exception ignored) {
            }

            // Recent-app tracking runs only while SHOW_OVERLAY is on (default true), and only on a
            // window change that has a class name and a readable active window.
            if (AppPref.getInstance(this).getValue("SHOW_OVERLAY", true)
                    && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    && event.getClassName() != null && getRootInActiveWindow() != null) {
                if (appPref == null) {
                    appPref = AppPref.getInstance(getApplicationContext());
                }
                if (appListProvider == null) {
                    appListProvider = new AppListProvider();
                }
                // Resolved on every qualifying event, so a change of default launcher is picked
                // up.
                PackageManager packageManager = getBaseContext().getPackageManager();
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                if (packageManager != null) {
                    try {
                        ResolveInfo resolveInfo = packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
                        Objects.requireNonNull(resolveInfo);
                        homePackageName = resolveInfo.activityInfo.packageName;
                    } catch (Exception e) {
                        homePackageName = "";
                    }
                }
                // Events from this app itself are left out of the recent list.
                if (!TextUtils.isEmpty(event.getPackageName()) && !event.getPackageName().equals(getPackageName())) {
                    // A package counts as newly used only if it differs from LAST_PCKG and is not
                    // the launcher, one of the named platform or vendor packages, or a system
                    // package. Repeated events from the same app are therefore skipped.
                    if (!appPref.getValue("LAST_PCKG", "").equals(event.getPackageName().toString()) &&
                            !event.getPackageName().toString().equals(homePackageName) &&
                            !event.getPackageName().toString().equals("com.google.android.googlequicksearchbox") &&
                            !event.getPackageName().toString().equals("com.android.systemui") &&
                            !event.getPackageName().toString().equals("com.android.settings") &&
                            !event.getPackageName().toString().equals("android") &&
                            !event.getPackageName().toString().startsWith("com.vivo") &&
                            !PermissionHelper.isSystemPackage(getPackageManager(), event.getPackageName().toString())) {
                        // Keyboard windows report the foreground app's package but are not a new
                        // visit, so they are skipped.
                        if (!TextUtils.isEmpty(event.getClassName()) &&
                                !event.getClassName().toString().equalsIgnoreCase("android.inputmethodservice.SoftInputWindow")) {
                            // LAST_PCKG is updated even when the app has no permission groups, so
                            // later events from the same app are skipped too.
                            recentApps = appListProvider.getAppList(getPackageManager(), event.getPackageName().toString());
                            appPref.setValue("LAST_PCKG", event.getPackageName().toString());
                            if (!recentApps.isEmpty()) {
                                // RECENT_USED_APPS is a comma-terminated list, newest first.
                                // Example: with "a,b," an event from b removes "b," to give "a,",
                                // then prepends it to give "b,a,". From an empty value it becomes
                                // "b,".
                                if (appPref.getValue("RECENT_USED_APPS", "").contains(event.getPackageName().toString())) {
                                    appPref.setValue("RECENT_USED_APPS", appPref.getValue("RECENT_USED_APPS", "")
                                            .replace(event.getPackageName().toString().concat(","), ""));
                                }
                                appPref.setValue("RECENT_USED_APPS", event.getPackageName().toString().concat(",")
                                        .concat(appPref.getValue("RECENT_USED_APPS", "")));
                            }
                        }
                    } else {
                        // Going back to the launcher or system UI clears LAST_PCKG, so reopening
                        // the same app counts as a new visit.
                        if (event.getPackageName().toString().equals(homePackageName) ||
                                event.getPackageName().toString().equals("com.android.systemui")) {
                            appPref.setValue("LAST_PCKG", "");
                        }
                        // Leaving to the launcher, Settings or another listed package removes the
                        // force-stop overlay if it is up.
                        if (event.getPackageName().toString().equals(homePackageName) ||
                                event.getPackageName().toString().equals("com.google.android.googlequicksearchbox") ||
                                event.getPackageName().toString().equals("com.android.systemui") ||
                                event.getPackageName().toString().equals("com.android.settings") ||
                                event.getPackageName().toString().equals("android") ||
                                event.getPackageName().toString().startsWith("com.vivo")) {
                            dismissForceStopView();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure in the tracking stage skips the flow handling for this event.
            return;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // On API 30 and later, a pending Back from this service lets the next event through
        // whatever its type.
        boolean isApi30Event = sdkInt > Build.VERSION_CODES.Q && permissionControllerShown;
        // inGroupPermissions chooses the group flow; the per-app and force-stop flows are both in
        // the else branch.
        if (PermissionLists.inGroupPermissions) {
            if (event.getClassName() != null &&
                    (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType() || isApi30Event)) {
                try {
                    permissionControllerShown = false;
                    String packageName = event.getPackageName().toString();
                    // Recorded on every group event; groupCompletionPoller reads it to decide
                    // whether to keep backing out.
                    isSettingsPackage = packageName.equalsIgnoreCase("com.android.settings")
                            || packageName.equalsIgnoreCase("com.google.android.packageinstaller");

                    if (appPref == null) {
                        appPref = AppPref.getInstance(getApplicationContext());
                    }
                    if (appPref.getValue("GROUPCALLED_FOR_PERMISSION", false)) {
                        AccessibilityNodeInfo source = event.getSource();
                        // After completion, a lone positive button, such as a confirmation dialog,
                        // is pressed; then, on a details, permission list or dialog window, the
                        // back-out poller starts.
                        if (appPref.getValue("GROUPPERMISSION_COMPLETED_STATUS", false)) {
                            if (getRootInActiveWindow() != null) {
                                List<AccessibilityNodeInfo> buttonIds = getRootInActiveWindow().findAccessibilityNodeInfosByViewId("android:id/button1");
                                // Clicked only when exactly one is found, so no choice is made
                                // between several buttons.
                                if (buttonIds.size() == 1) {
                                    buttonIds.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                }
                            }
                            String className = event.getClassName().toString();
                            if (className.equals("com.android.settings.applications.InstalledAppDetailsTop") ||
                                    className.equals("com.android.packageinstaller.permission.ui.ManagePermissionsActivity") ||
                                    className.equals("com.android.permissioncontroller.permission.ui.ManagePermissionsActivity") ||
                                    className.equals("android.app.AlertDialog")) {
                                handler.postDelayed(groupCompletionPoller, 1000L);
                            }
                        } else {
                            // A new page: the delayed retry is allowed to act again.
                            permissionClicked = false;
                            Log.e("Tesstttt", "" + event.getClassName());
                            // App details pages: open the App permissions row.
                            if (event.getClassName().toString().equals("com.vivo.settings.applications.InstalledAppDetailsTop") ||
                                    event.getClassName().toString().equals("com.android.settings.applications.InstalledAppDetailsTop") ||
                                    event.getClassName().toString().equals("com.miui.appmanager.ApplicationsDetailsActivity")) {
                                accessibilityActionDone = false;
                                List<AccessibilityNodeInfo> settingsList = findNodesByText(getRootInActiveWindow(), appPermissionsLabels);
                                // Only a node that matches its parent's first child, the row
                                // title, counts; a summary line that merely contains the label
                                // does not.
                                int index = findPermissionNodeIndex(settingsList);
                                Log.e("Tesstttt", "getIndexOfPermissionsNodeFromListOfNode");
                                if (index != -1) {
                                    AccessibilityNodeInfo node = settingsList.get(index);
                                    // Clicks the node or the nearest clickable of its parent,
                                    // grandparent or great-grandparent.
                                    if (node.isClickable()) {
                                        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                        permissionClicked = true;
                                    } else if (node.getParent().isClickable()) {
                                        AccessibilityNodeInfo parent = node.getParent();
                                        if (parent.isClickable()) {
                                            parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                            permissionClicked = true;
                                        }
                                    } else {
                                        AccessibilityNodeInfo parent = node.getParent().getParent();
                                        if (parent.isClickable()) {
                                            parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                            permissionClicked = true;
                                        } else {
                                            parent = node.getParent().getParent().getParent();
                                            if (parent != null && parent.isClickable()) {
                                                parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                            }
                                        }
                                    }
                                } else {
                                    // Row not visible yet: scroll the page list forward and retry
                                    // in 200 ms through handleGroupPage.
                                    for (AccessibilityNodeInfo node : source.findAccessibilityNodeInfosByViewId("android:id/list")) {
                                        node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                    }
                                    new Handler().postDelayed(this::handleGroupPage, 200L);
                                }
                            } else if (event.getClassName().toString().equals("com.android.packageinstaller.permission.ui.ManagePermissionsActivity") ||
                                    event.getClassName().toString().equals("com.android.permissioncontroller.permission.ui.ManagePermissionsActivity")) {
                                accessibilityActionDone = false;
                                // Comma-separated option labels for the group. The whole string is
                                // used in the older layouts and its first entry in the
                                // RecyclerView layout.
                                String clickText = appPref.getValue("GROUP_NAME_FOR_ACCESSIBILITY", null);
                                String[] clickTexts = clickText.split(",");
                                // Wanted state for the whole group, false when unset.
                                boolean isAllow = appPref.getValue("GROUP_IS_ALLOWED_FOR_ACCESSIBILITY", false);
                                if (!clickText.isEmpty()) {
                                    // API 28 and earlier show a switch list, where a row is a
                                    // label with a switch as its second child.
                                    if (sdkInt <= Build.VERSION_CODES.P) {
                                        // toggle the first matching switch whose state differs
                                        for (AccessibilityNodeInfo node : getRootInActiveWindow().findAccessibilityNodeInfosByText(clickText)) {
                                            AccessibilityNodeInfo parent = node.getParent();
                                            // A row is acted on only when its switch differs from
                                            // the wanted state; the first such row ends the loop.
                                            if (parent.getChildCount() == 2 && parent.getChild(1).isChecked() != isAllow) {
                                                if (parent.isClickable()) {
                                                    parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                } else if (parent.getChildCount() > 1) {
                                                    AccessibilityNodeInfo grantSwitch = parent.getChild(1);
                                                    if (grantSwitch.getClassName().equals("android.widget.Switch")) {
                                                        grantSwitch.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        // API 29 and later: the layout is told apart by the number
                                        // of root children and the API level.
                                        AccessibilityNodeInfo root = getRootInActiveWindow();
                                        if (root.getChildCount() > 2) {
                                            if (root.getChild(1).getText() != null) {
                                                // Opens the matching rows, then chooses the option
                                                // 500 ms later, once the dialog is up.
                                                clickAllMatches(root, clickTexts);
                                                new Handler().postDelayed(() -> selectGroupOption(isAllow), 500L);
                                            }
                                        } else if (root.getChildCount() == 1 && sdkInt > Build.VERSION_CODES.R) {
                                            String currentPermission = clickTexts[0];
                                            // The RecyclerView of permission rows. A row matches
                                            // when its first child's text contains the first
                                            // label.
                                            if (root.getChild(0).getChild(1) != null && root.getChild(0).getChild(1).getClassName().equals(RecyclerView.class.getName())) {
                                                toggleHandled = false;
                                                boolean rowClicked = false;
                                                for (int i = 0; i < root.getChild(0).getChild(1).getChildCount(); i++) {
                                                    AccessibilityNodeInfo rowNode = root.getChild(0).getChild(1).getChild(i);
                                                    if (rowNode != null && rowNode.getChildCount() > 0 && rowNode.getChild(0) != null
                                                            && rowNode.getChild(0).getText() != null
                                                            && rowNode.getChild(0).getText().toString().contains(currentPermission)) {
                                                        rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                        // The row opens an option dialog, and the option is
                                                        // chosen 500 ms later.
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> selectRadioOption(isAllow), 500L);
                                                        rowClicked = true;
                                                        break;
                                                    }
                                                }
                                                if (!rowClicked) {
                                                    // Not on screen: scroll once and look again after
                                                    // 300 ms.
                                                    root.getChild(0).getChild(1).performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                                    new Handler(Looper.getMainLooper()).postDelayed(
                                                            () -> clickItemContaining(root, currentPermission, isAllow), 300L);
                                                }
                                            }
                                        } else if (root.getChildCount() == 2 && sdkInt == Build.VERSION_CODES.S) {
                                            handleGroupItem(root, clickText, isAllow);
                                        } else if (root.getChildCount() == 2 && sdkInt > Build.VERSION_CODES.S_V2) {
                                            handleGroupItem(root, clickText, isAllow);
                                        }
                                    }
                                }

                                // Set as soon as the clicks are issued or scheduled. The delayed
                                // option choice runs at 500 ms, before the poller's first check at
                                // 1000 ms.
                                accessibilityActionDone = true;
                                appPref.setValue("GROUPPERMISSION_COMPLETED_STATUS", true);
                                handler.postDelayed(groupCompletionPoller, 1000L);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure also marks the group flow complete, so the poller backs out
                    // instead of leaving the user on the page.
                    ex.printStackTrace();
                    appPref.setValue("GROUPPERMISSION_COMPLETED_STATUS", true);
                    handler.postDelayed(groupCompletionPoller, 1000L);
                }
            }
        } else {
            // Outside the group flow, content changes on API 30 and later also drive the handlers.
            boolean isApi30ContentChange = sdkInt > Build.VERSION_CODES.Q &&
                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED == event.getEventType();
            if (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType() || isApi30ContentChange || isApi30Event) {
                try {
                    permissionControllerShown = false;
                    if (appPref == null) {
                        appPref = AppPref.getInstance(getApplicationContext());
                    }

                    // Per-app flow on API 28 and earlier, which works on the switch list.
                    if (appPref.getValue("CALLED_FOR_PERMISSION", false) && sdkInt <= Build.VERSION_CODES.P) {
                        AccessibilityNodeInfo source = event.getSource();
                        // After completion, confirm a lone dialog button.
                        if (appPref.getValue("PERMISSION_COMPLETED_STATUS", false)) {
                            if (getRootInActiveWindow() != null) {
                                List<AccessibilityNodeInfo> buttonIds = getRootInActiveWindow().findAccessibilityNodeInfosByViewId("android:id/button1");
                                if (buttonIds.size() == 1) {
                                    buttonIds.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                }
                            }
                        } else {
                            permissionClicked = false;
                            // App details page: open App permissions as in the group flow,
                            // climbing at most one level for a clickable node.
                            if (event.getClassName().toString().equals("com.android.settings.applications.InstalledAppDetailsTop") ||
                                    event.getClassName().toString().equals("com.miui.appmanager.ApplicationsDetailsActivity")) {
                                List<AccessibilityNodeInfo> permissionsNodes = findNodesByText(
                                        getRootInActiveWindow(),
                                        appPermissionsLabels
                                );
                                int index = findPermissionNodeIndex(permissionsNodes);
                                if (index != -1) {
                                    AccessibilityNodeInfo node = permissionsNodes.get(index);
                                    if (node.isClickable()) {
                                        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                        permissionClicked = true;
                                    } else {
                                        AccessibilityNodeInfo parent = node.getParent();
                                        if (parent.isClickable()) {
                                            parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                            permissionClicked = true;
                                        }
                                    }
                                } else {
                                    // Row not visible: scroll the list forward, then retry after
                                    // 200 ms.
                                    try {
                                        List<AccessibilityNodeInfo> listNodes =
                                                source.findAccessibilityNodeInfosByViewId("android:id/list");

                                        if (listNodes.isEmpty()) {
                                            listNodes = source.findAccessibilityNodeInfosByViewId(
                                                    "com.android.settings.applications.InstalledAppDetailsTop");
                                        }

                                        for (AccessibilityNodeInfo itemNode : listNodes) {
                                            itemNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    new Handler().postDelayed(this::handleSettingsPermissionPage, 200L);
                                }
                            } else if (event.getClassName().toString().equals("com.android.packageinstaller.permission.ui.ManagePermissionsActivity") ||
                                    event.getClassName().toString().equals("com.android.permissioncontroller.permission.ui.ManagePermissionsActivity")) {

                                List<AccessibilityNodeInfo> listPermissions = new ArrayList<>();
                                List<AccessibilityNodeInfo> listTitles = getRootInActiveWindow().findAccessibilityNodeInfosByViewId("android:id/list");

                                // Uses the first list found by the standard id, else the package
                                // installer's list. When neither exists, get(0) throws and the
                                // outer catch ends the flow.
                                AccessibilityNodeInfo root = listTitles.isEmpty() ? getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.packageinstaller:id/list").get(0) :
                                        listTitles.get(0);
                                for (int i = 0; i < root.getChildCount(); i++) {
                                    listPermissions.add(root.getChild(i));
                                }

                                // This loop assumes listTitles, listSwitch and listPermissions
                                // line up by index. Row i is the title i and switch i, and only
                                // visible rows are covered. A row is clicked only when its switch
                                // state differs from the wanted isEnabled() of the entry with the
                                // same label, compared ignoring case.
                                listTitles = root.findAccessibilityNodeInfosByViewId("android:id/title");
                                List<AccessibilityNodeInfo> listSwitch = findSwitches(root);
                                // Wanted states come from the application object, matched to rows
                                // by label.
                                List<AppPermissionGroup> list = ((BaseApplication) getApplicationContext()).getAccessibilityPermissions();
                                for (int i = 0; i < listSwitch.size(); i++) {
                                    String label = listTitles.get(i).getText().toString();
                                    for (int j = 0; j < list.size(); j++) {
                                        if (!label.equalsIgnoreCase(list.get(j).getLabel())) {
                                            continue;
                                        }
                                        // Acts only when the switch differs from the wanted state.
                                        if (listSwitch.get(i).isChecked() != list.get(j).isEnabled()) {
                                            if (listPermissions.get(i).isClickable()) {
                                                listPermissions.get(i).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                // Accessibility callbacks run on the main thread, so
                                                // this pauses the service for 300 ms to let a
                                                // confirmation dialog appear before searching for
                                                // it.
                                                Thread.sleep(300L);
                                                //checking If any Alert dialog appear for confirmation
                                                List<AccessibilityNodeInfo> alertDialogNode = findNodesByText(getRootInActiveWindow(), denyAnywayLabels);
                                                if (!alertDialogNode.isEmpty()) {
                                                    alertDialogNode.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                    Thread.sleep(300L);
                                                }
                                            } else if (listPermissions.get(i).getChildCount() > 1) {
                                                AccessibilityNodeInfo grantSwitch = listPermissions.get(i).getChild(1);
                                                if (grantSwitch.getClassName().equals("android.widget.Switch")) {
                                                    grantSwitch.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                }
                                            }
                                            // The row's label has matched and been handled; move
                                            // on to the next row.
                                            break;
                                        }
                                    }
                                }

                                // Every visible row has been compared; start the back-out poller.
                                appPref.setValue("PERMISSION_COMPLETED_STATUS", true);
                                handler.postDelayed(permissionCompletionPoller, 1000L);
                            }
                        }
                    } else if (appPref.getValue("CALLED_FOR_FORCE_STOP", false)) {
                        if (event.getClassName().toString().endsWith("InstalledAppDetailsTop") ||
                                "com.android.settings.applications.InstalledAppDetailsActivity".equals(event.getClassName())) {
                            // Fallback that ends the flow after five seconds if the status checks
                            // below do not.
                            new Handler().postDelayed(this::onForceStopDialogDone, 5000L);
                            AccessibilityNodeInfo root = getRootInActiveWindow();
                            // Each search below runs only while no click has succeeded; Math.max
                            // keeps the highest status seen so far.
                            int state = getViewIdStatus(root, forceStopIds);

                            if (state != 1)
                                state = Math.max(state, getTextStatus(getRootInActiveWindow(), forceStopLabels));
                            if (state != 1)
                                state = getViewIdStatus(getRootInActiveWindow().getChild(3).getChild(1), forceStopIds);
                            if (state != 1)
                                state = Math.max(state, getTextStatus(getRootInActiveWindow().getChild(3).getChild(1), forceStopLabels));
                            // Anything other than a click ends the flow. Example: the button is
                            // disabled because the app is already stopped, so the status is -2,
                            // the flag is cleared and the poller backs out.
                            if (state != 1) {
                                appPref.setValue("CALLED_FOR_FORCE_STOP", false);
                                appPref.setValue("PERMISSION_COMPLETED_STATUS", true);
                                handler.postDelayed(permissionCompletionPoller, 1000L);
                            }
                        } else if (event.getClassName().equals("android.app.AlertDialog") ||
                                event.getClassName().equals("androidx.appcompat.app.AlertDialog") ||
                                event.getClassName().equals("android.view.ViewGroup")) {

                            AccessibilityNodeInfo root = getRootInActiveWindow();
                            int state = getViewIdStatus(root, okButtonIds);
                            if (state != 1) {
                                try {
                                    // Plain "OK" is tried on its own; its exception is ignored so
                                    // confirmLabels are still searched.
                                    state = Math.max(state, getTextStatus(getRootInActiveWindow(), "OK"));
                                } catch (Exception ignored) {
                                }
                            }
                            if (state != 1)
                                state = Math.max(state, getTextStatus(getRootInActiveWindow(), confirmLabels));
                            // After a successful confirm, the flow is left to
                            // onForceStopDialogDone, posted when the details page appeared;
                            // otherwise it ends here.
                            if (state != 1) {
                                appPref.setValue("CALLED_FOR_FORCE_STOP", false);
                                appPref.setValue("PERMISSION_COMPLETED_STATUS", true);
                                handler.postDelayed(permissionCompletionPoller, 1000L);
                            }
                        }
                    } else {
                        if (appPref == null) {
                            appPref = AppPref.getInstance(getApplicationContext());
                        }
                        // Per-app flow on API 29 and later.
                        if (appPref.getValue("CALLED_FOR_PERMISSION", false) && sdkInt > Build.VERSION_CODES.P) {
                            AccessibilityNodeInfo root = getRootInActiveWindow();
                            if (root != null) {
                                if (root.getPackageName().equals("com.android.settings")) {
                                    if (!appPref.getValue("PERMISSION_COMPLETED_STATUS", false)) {
                                        // Found before the search so a scroll can follow if the
                                        // row is off screen.
                                        AccessibilityNodeInfo sourceNode = findScrollableNode(getRootInActiveWindow());

                                        List<AccessibilityNodeInfo> settingsList = findNodesByText(root, appPermissionsLabels);

                                        // If not found in first page, scroll and retry
                                        if (settingsList.size() < 1) {
                                            if (sourceNode != null) {
                                                sourceNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                            }
                                            // Searches again from the root captured before
                                            // scrolling.
                                            settingsList = findNodesByText(root, appPermissionsLabels);
                                        }

                                        // The same title test as in the older flow.
                                        int index = findPermissionNodeIndex(settingsList);
                                        if (index != -1) {
                                            AccessibilityNodeInfo node = settingsList.get(index);
                                            if (node.isClickable()) {
                                                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                permissionClicked = true;
                                            } else if (node.getParent().isClickable()) {
                                                AccessibilityNodeInfo parent = node.getParent();
                                                if (parent.isClickable()) {
                                                    parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                    permissionClicked = true;
                                                }
                                            } else {
                                                AccessibilityNodeInfo parent = node.getParent().getParent();
                                                if (parent.isClickable()) {
                                                    parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                    permissionClicked = true;
                                                } else {
                                                    parent = node.getParent().getParent().getParent();
                                                    if (parent != null && parent.isClickable()) {
                                                        parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Already complete: back out in 500 ms.
                                        handler.postDelayed(permissionCompletionPoller, 500L);
                                    }
                                }
                                // The permission controller's app permissions page:
                                // advancePermission opens the next wanted permission or finishes.
                                if (root.getPackageName().equals("com.google.android.permissioncontroller")) {
                                    List<AppPermissionGroup> permissions = ((BaseApplication) getApplicationContext()).getAccessibilityPermissions();
                                    if (root.getChildCount() > 2 && root.getChild(1).getText() != null
                                            && equalsAnyIgnoreCase(root.getChild(1).getText(), appPermissionTitles)) {
                                        advancePermission(root, permissions);
                                    }
                                }

                                // Permission detail page for the current entry: choose its option.
                                if (root.getPackageName().equals("com.google.android.permissioncontroller")) {
                                    AccessibilityNodeInfo currentRoot = getRootInActiveWindow();
                                    if (currentRoot != null) {
                                        List<AppPermissionGroup> permissions = ((BaseApplication) getApplicationContext()).getAccessibilityPermissions();
                                        if (currentRoot.getChildCount() > 2) {
                                            // The title in the second child contains the current
                                            // label. An empty icon URL means a plain allow or
                                            // deny; otherwise the field holds the option text to
                                            // click.
                                            if (currentRoot.getChild(1).getText() != null && completedPermissionCount < permissions.size() && currentRoot.getChild(1).getText().toString().contains(permissions.get(completedPermissionCount).getLabel())) {
                                                if (TextUtils.isEmpty(permissions.get(completedPermissionCount).getIconUrl().trim())) {
                                                    if (permissions.get(completedPermissionCount).isEnabled()) {
                                                        clickOptionAndAdvance(allowLabels);
                                                    } else {
                                                        clickOptionAndAdvance(denyLabels);
                                                    }
                                                } else {
                                                    clickPermissionOption(permissions.get(completedPermissionCount).getIconUrl());
                                                }
                                            } else if (currentRoot.getChild(2).getText() != null && completedPermissionCount < permissions.size() && currentRoot.getChild(2).getText().toString().contains(permissions.get(completedPermissionCount).getLabel())) {
                                                if (TextUtils.isEmpty(permissions.get(completedPermissionCount).getIconUrl().trim())) {
                                                    if (permissions.get(completedPermissionCount).isEnabled()) {
                                                        clickOptionAndAdvance(allowLabels);
                                                    } else {
                                                        clickOptionAndAdvance(denyLabels);
                                                    }
                                                } else {
                                                    clickPermissionOption(permissions.get(completedPermissionCount).getIconUrl());
                                                }
                                            } else if (currentRoot.getChildCount() == 3 && sdkInt == Build.VERSION_CODES.R) {
                                                AccessibilityNodeInfo rootNode = findScrollableNode(currentRoot);
                                                if (rootNode != null && completedPermissionCount < permissions.size()) {
                                                    // A previous forward scroll is undone before looking
                                                    // for a row to deny.
                                                    if (needsScrollBack && !permissions.get(completedPermissionCount).isEnabled()) {
                                                        rootNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                                                        needsScrollBack = false;
                                                        Thread.sleep(500L);
                                                    }
                                                    if (!toggleHandled) {
                                                        Thread.sleep(500L);
                                                        AppPermissionGroup current = permissions.get(completedPermissionCount);
                                                        // The last node whose text equals the label exactly
                                                        // is used; containment matches alone do not count as
                                                        // found.
                                                        List<AccessibilityNodeInfo> nodes = findNodesByText(rootNode, new String[]{current.getLabel()});
                                                        boolean found = false;
                                                        for (AccessibilityNodeInfo node : nodes) {
                                                            if (current.getLabel().contentEquals(node.getText())) {
                                                                rootNode = node;
                                                                found = true;
                                                            }
                                                        }
                                                        if (found) {
                                                            if (nodes.size() > 0) {
                                                                // Click the row or its nearest clickable ancestor,
                                                                // up to two levels up.
                                                                if (rootNode.isClickable()) {
                                                                    rootNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                } else if (rootNode.getParent().isClickable()) {
                                                                    rootNode.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                } else if (rootNode.getParent().getParent().isClickable()) {
                                                                    rootNode.getParent().getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                }
                                                                toggleHandled = true;
                                                            }
                                                            Thread.sleep(500L);
                                                            List<AccessibilityNodeInfo> radioNodes = new ArrayList<>();
                                                            radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_radio_button"));
                                                            radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_always_radio_button"));
                                                            radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_foreground_only_radio_button"));
                                                            radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/ask_radio_button"));
                                                            radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/deny_radio_button"));
                                                            // Indices follow the addAll order: allow, allow
                                                            // always, foreground only, ask, deny. With two or
                                                            // fewer, [0] allows and [1] denies; with more, [0]
                                                            // allows and deny is [3] when there are four or
                                                            // more, else [2]. Example: allow always, foreground
                                                            // only, ask and deny give four, so deny is [3]. An
                                                            // empty list throws and the outer catch ends the
                                                            // flow.
                                                            if (radioNodes.size() <= 2) {
                                                                if (permissions.get(completedPermissionCount).isEnabled()) {
                                                                    radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                } else {
                                                                    radioNodes.get(1).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                }
                                                            } else {
                                                                if (permissions.get(completedPermissionCount).isEnabled()) {
                                                                    radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                } else {
                                                                    if (radioNodes.size() > 3) {
                                                                        radioNodes.get(3).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                    } else {
                                                                        radioNodes.get(2).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                    }
                                                                }
                                                            }
                                                            Thread.sleep(500L);
                                                            // Counts this permission, returns to the list, and
                                                            // finishes when actionCount reaches the list size.
                                                            actionCount++;
                                                            completedPermissionCount++;
                                                            performGlobalAction(GLOBAL_ACTION_BACK);
                                                            toggleHandled = false;
                                                            if (permissions.size() == actionCount) {
                                                                scheduleFinishController();
                                                            }
                                                        } else {
                                                            // Row not found: scroll the list forward and
                                                            // remember to scroll back.
                                                            rootNode = findScrollableNode(rootNode);
                                                            if (rootNode != null) {
                                                                needsScrollBack = true;
                                                                rootNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (currentRoot.getChildCount() == 1 && sdkInt > Build.VERSION_CODES.R) {
                                            if (currentRoot.getChild(0).getChild(1) != null && currentRoot.getChild(0).getChild(1).getClassName().equals(RecyclerView.class.getName())) {
                                                // A new list pass lets the next dialog be handled.
                                                toggleHandled = false;
                                                boolean rowClicked = false;
                                                for (int i = 0; i < currentRoot.getChild(0).getChild(1).getChildCount(); i++) {
                                                    AccessibilityNodeInfo rowNode = currentRoot.getChild(0).getChild(1).getChild(i);
                                                    if (rowNode != null && rowNode.getChildCount() > 0 && rowNode.getChild(0) != null && rowNode.getChild(0).getText() != null) {
                                                        if (completedPermissionCount < permissions.size()
                                                                && rowNode.getChild(0).getText().toString().contains(permissions.get(completedPermissionCount).getLabel())) {
                                                            // Either way the row is opened; the option is chosen
                                                            // on the dialog's own event by the ScrollView branch
                                                            // below.
                                                            if (TextUtils.isEmpty(permissions.get(completedPermissionCount).getIconUrl().trim())) {
                                                                rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                            } else {
                                                                rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                            }
                                                            rowClicked = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Row not on screen: scroll forward while
                                                // permissions remain, else back out through
                                                // scheduleRootCheck.
                                                if (!rowClicked) {
                                                    if (!permissions.isEmpty() && actionCount != permissions.size()) {
                                                        currentRoot.getChild(0).getChild(1).performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                                    } else {
                                                        scheduleRootCheck();
                                                    }
                                                }
                                            } else if (currentRoot.getChild(0).getChild(1) != null && currentRoot.getChild(0).getChild(1).getClassName().equals(ScrollView.class.getName())) {
                                                // Skips dialog events after a choice has been made
                                                // for this row.
                                                if (!toggleHandled) {
                                                    for (int i = 0; i < currentRoot.getChild(0).getChild(1).getChildCount(); i++) {
                                                        if (currentRoot.getChild(0).getChild(1).getChild(i).getClassName().equals(RadioGroup.class.getName())) {
                                                            if (TextUtils.isEmpty(permissions.get(completedPermissionCount).getIconUrl().trim())) {
                                                                if (permissions.get(completedPermissionCount).isEnabled()) {
                                                                    List<String> combinedAllowOptions = new ArrayList<>();
                                                                    combinedAllowOptions.addAll(Arrays.asList(allowLabels));
                                                                    combinedAllowOptions.addAll(Arrays.asList(allowScopedLabels));

                                                                    // The loop condition stops at the first click, so
                                                                    // only one option is chosen.
                                                                    for (int j = 0; !toggleHandled && j < currentRoot.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                                                                        for (String allowOption : combinedAllowOptions) {
                                                                            if ((currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(allowOption))) {
                                                                                // The counters rise at the click; scheduleRootCheck
                                                                                // then backs out to the list.
                                                                                actionCount++;
                                                                                currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                                toggleHandled = true;
                                                                                completedPermissionCount++;
                                                                                scheduleRootCheck();
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    for (int j = 0; j < currentRoot.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                                                                        for (String denyOption : denyLabels) {
                                                                            if ((currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(denyOption))) {
                                                                                actionCount++;
                                                                                currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                                toggleHandled = true;
                                                                                completedPermissionCount++;
                                                                                scheduleRootCheck();
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                // The icon URL field holds the option text; either
                                                                // "Don't allow" spelling is also accepted.
                                                                String currentPermission = permissions.get(completedPermissionCount).getIconUrl();
                                                                for (int j = 0; j < currentRoot.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                                                                    if (currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && (currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(currentPermission)
                                                                            || (currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase("Don\u2019t allow"))
                                                                            || (currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase("Don't allow")))) {
                                                                        actionCount++;
                                                                        currentRoot.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                                                        toggleHandled = true;
                                                                        completedPermissionCount++;
                                                                        scheduleRootCheck();
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // Only the first RadioGroup is handled.
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (currentRoot.getChildCount() == 2 && sdkInt == Build.VERSION_CODES.S) {
                                            // API 31 uses its own handler.
                                            handleAndroid12Item(currentRoot, permissions);
                                        } else if (currentRoot.getChildCount() == 2 && sdkInt > Build.VERSION_CODES.S_V2) {
                                            // API 33 and later.
                                            handleAndroid13Item(currentRoot, permissions);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the per-app flow: both flags change, so the poller backs
                    // out and later events are no longer handled.
                    e.printStackTrace();
                    appPref.setValue("PERMISSION_COMPLETED_STATUS", true);
                    appPref.setValue("CALLED_FOR_PERMISSION", false);
                    handler.postDelayed(permissionCompletionPoller, 300L);
                }
            }
        }
    }

    /**
     * Same steps as the API 30 branch of onAccessibilityEvent, for API 31: find the current
     * permission's row in the scrollable list, open it, choose a radio by count, and go back. When
     * every permission has been acted on it ends the run through scheduleFinishSetup.
     */
    private void handleAndroid12Item(AccessibilityNodeInfo root, List<AppPermissionGroup> permissions) throws InterruptedException {
        AccessibilityNodeInfo rowNode = findScrollableNode(root);
        if (rowNode != null) {
            if (needsScrollBack && !permissions.get(completedPermissionCount).isEnabled()) {
                rowNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                needsScrollBack = false;
                Thread.sleep(500L);
            }
            if (!toggleHandled) {
                Thread.sleep(500L);
                AppPermissionGroup current = permissions.get(completedPermissionCount);
                List<AccessibilityNodeInfo> nodes = findNodesByText(rowNode, new String[]{current.getLabel()});
                boolean found = false;
                for (AccessibilityNodeInfo node : nodes) {
                    if (current.getLabel().contentEquals(node.getText())) {
                        rowNode = node;
                        found = true;
                    }
                }
                if (found) {
                    if (nodes.size() > 0) {
                        if (rowNode.isClickable()) {
                            rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else if (rowNode.getParent().isClickable()) {
                            rowNode.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else if (rowNode.getParent().getParent().isClickable()) {
                            rowNode.getParent().getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                        toggleHandled = true;
                    }
                    Thread.sleep(500L);
                    List<AccessibilityNodeInfo> radioNodes = new ArrayList<>();
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_always_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_foreground_only_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/ask_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/deny_radio_button"));
                    if (radioNodes.size() <= 2) {
                        if (permissions.get(completedPermissionCount).isEnabled()) {
                            radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else {
                            radioNodes.get(1).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                    } else {
                        if (permissions.get(completedPermissionCount).isEnabled()) {
                            radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else {
                            if (radioNodes.size() > 3) {
                                radioNodes.get(3).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            } else {
                                radioNodes.get(2).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                        }
                    }
                    Thread.sleep(500L);
                    actionCount++;
                    completedPermissionCount++;
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    toggleHandled = false;
                    if (permissions.size() == actionCount) {
                        scheduleFinishSetup();
                    }
                } else {
                    rowNode = findScrollableNode(rowNode);
                    if (rowNode != null) {
                        needsScrollBack = true;
                        rowNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    }
                }
            }
        }
    }

    /**
     * Differs from handleAndroid12Item when more than two radio buttons exist: an option is
     * clicked only when the icon URL field holds "changedNode", yet the counters still advance and
     * Back is still pressed.
     */
    private void handleAndroid13Item(AccessibilityNodeInfo root, List<AppPermissionGroup> permissions) throws InterruptedException {
        AccessibilityNodeInfo rowNode = findScrollableNode(root);
        if (rowNode != null) {
            if (needsScrollBack && !permissions.get(completedPermissionCount).isEnabled()) {
                rowNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                needsScrollBack = false;
                Thread.sleep(500L);
            }
            if (!toggleHandled) {
                Thread.sleep(500L);
                AppPermissionGroup current = permissions.get(completedPermissionCount);
                List<AccessibilityNodeInfo> nodes = findNodesByText(rowNode, new String[]{current.getLabel()});
                boolean found = false;
                for (AccessibilityNodeInfo node : nodes) {
                    if (current.getLabel().contentEquals(node.getText())) {
                        rowNode = node;
                        found = true;
                    }
                }
                if (found) {
                    if (nodes.size() > 0) {
                        if (rowNode.isClickable()) {
                            rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else if (rowNode.getParent().isClickable()) {
                            rowNode.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else if (rowNode.getParent().getParent().isClickable()) {
                            rowNode.getParent().getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                        toggleHandled = true;
                    }
                    Thread.sleep(500L);
                    List<AccessibilityNodeInfo> radioNodes = new ArrayList<>();
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_always_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_foreground_only_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/ask_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/deny_radio_button"));
                    if (radioNodes.size() <= 2) {
                        if (permissions.get(completedPermissionCount).isEnabled()) {
                            radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else {
                            radioNodes.get(1).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                    } else {
                        if (permissions.get(completedPermissionCount).getIconUrl().equalsIgnoreCase("changedNode")) {
                            if (permissions.get(completedPermissionCount).isEnabled()) {
                                radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            } else {
                                if (radioNodes.size() > 3) {
                                    radioNodes.get(3).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                } else {
                                    radioNodes.get(2).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                }
                            }
                        }
                    }
                    Thread.sleep(500L);
                    actionCount++;
                    completedPermissionCount++;
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    toggleHandled = false;
                    if (permissions.size() == actionCount) {
                        scheduleFinishSetup();
                    }
                } else {
                    rowNode = findScrollableNode(rowNode);
                    if (rowNode != null) {
                        needsScrollBack = true;
                        rowNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    }
                }
            }
        }
    }

    /**
     * Once the index reaches the list size the run is marked complete and backed out; otherwise
     * the row titled with the next permission's label is opened.
     */
    private void advancePermission(AccessibilityNodeInfo root, List<AppPermissionGroup> permissions) {
        if (completedPermissionCount == permissions.size()) {
            appPref.setValue("PERMISSION_COMPLETED_STATUS", true);
            scheduleRootCheck();
        } else {
            findAndClick(root, permissions.get(completedPermissionCount).getLabel());
        }
    }

    /**
     * Accepts the given option text or either "Don't allow" spelling. The index advances whether
     * or not a node was clicked.
     */
    private void clickPermissionOption(String option) {
        String[] permissionLabels = {option, "Don\u2019t allow", "Don't allow"};
        clickMatchingNode(getRootInActiveWindow(), permissionLabels);
        completedPermissionCount++;
        scheduleRootCheck();
    }

    /**
     * Clicks the first node matching the labels, then advances the index and backs out to the
     * list.
     */
    private void clickOptionAndAdvance(String[] labels) {
        clickMatchingNode(getRootInActiveWindow(), labels);
        completedPermissionCount++;
        scheduleRootCheck();
    }

    /**
     * Called on GNSS start. It marks the sensor ready before the checks, so releaseStaleManagers
     * keeps the manager even when no row is written.
     */
    private void startLocationRecord() {
        locationSensorReady = true;
        String pkg = currentPackage;
        if (pkg.isEmpty()) {
            return;
        }

        if (getExcludedPackages(getApplicationContext()).contains(pkg)) {
            return;
        }

        // Same start rules as for the camera, and this app's own package never gets a location
        // row.
        if (!lastLocationPackage.equals(pkg) || !locationActive) {
            lastLocationPackage = pkg;
            locationPackage = pkg;
            locationStartTime = System.currentTimeMillis();
            locationActive = true;
            if (appPref.getValue("IS_MIGRATION_COMPLETE", true) && isPermissionGranted(locationKey)
                    && !lastLocationPackage.equals("com.lorronia.permissionmanager")) {
                AppUsageEntry entry = new AppUsageEntry();
                entry.setPackageName(locationPackage);
                entry.setEntryType(PermissionLists.locTag);
                entry.setEntryTime(locationStartTime);
                entry.setUpdatedAt(locationStartTime);
                locationRecordId = (int) installAppDb.getInstallAppDao().insertEntry(entry);
            }
        }
    }

    /**
     * Registers once: a non-null audioManager means registration has already run.
     */
    private void startMicrophoneMonitor() {
        if (audioManager == null) {
            try {
                // Handler.createAsync needs API 28; older versions register through AsyncTask with
                // a plain main-looper handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            AudioManager manager = audioManager;
                            if (manager == null) return;
                            manager.registerAudioRecordingCallback(micCallback = new AudioManager.AudioRecordingCallback() {
                                @Override
                                public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                                    super.onRecordingConfigChanged(configs);
                                    // A non-empty list means some app is recording right now.
                                    if (configs.size() > 0) {
                                        onPermissionActive(microphoneKey);
                                    } else {
                                        onPermissionInactive(microphoneKey);
                                    }
                                    handleMicConfigChange(configs);
                                }
                            }, Handler.createAsync(Looper.getMainLooper()));
                        }
                    });
                    return;
                }
                AsyncTask.execute(this::registerAudioCallback);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Pre-API-28 registration; callbacks arrive on the main looper.
     */
    private void registerAudioCallback() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.audioManager = audioManager;
        if (audioManager == null) return;

        audioManager.registerAudioRecordingCallback(micCallback = new RecordingConfigCallback(this), new Handler(Looper.getMainLooper()));
    }

    /**
     * Closing the group overlay reports the results and removes the overlay; removal errors are
     * printed.
     */
    private void onPermissionOverlayClosed(View view) {
        sendChangesAppliedBroadcast();

        try {
            windowManager.removeView(overlayView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both force-stop buttons send the same stop broadcast.
     */
    private void onForceStopCloseClicked(View view) {
        sendStopOverlayBroadcast();
    }

    private void onForceStopDoneClicked(View view) {
        sendStopOverlayBroadcast();
    }

    /**
     * Close and Done both report the results and request the stop with the ad flag set to true.
     */
    private void onPermissionCloseClicked(View view) {
        sendChangesAppliedBroadcast();
        sendStopOverlayBroadcastWithAd(true);
    }

    private void onPermissionDoneClicked(View view) {
        sendChangesAppliedBroadcast();
        sendStopOverlayBroadcastWithAd(true);
    }

    /**
     * Replaces both animation areas with the manual steps panel.
     */
    private void onDoManuallyClicked(View view) {
        animationContainer.setVisibility(View.GONE);
        taskCompletedContainer.setVisibility(View.GONE);
        manualStepsLayout.setVisibility(View.VISIBLE);
        fadeInViewWithDuration(manualStepsLayout, 1000);
    }

    /**
     * Stops the overlay without the ad and opens the target app's system details page, so the user
     * can change permissions by hand.
     */
    private void onProceedClicked(View view) {
        sendChangesAppliedBroadcast();
        sendStopOverlayBroadcastWithAd(false);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.setData(Uri.parse("package:" + targetPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Required for launching from a service
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        startActivity(intent);
    }

    /**
     * Compares the wanted states with fresh grants for targetPackage and shows them. Each wanted
     * group whose key equals a fresh group's key is marked enabled when the change took and
     * disabled otherwise.
     */
    private void buildResults() {
        animationContainer.setVisibility(View.GONE);
        loadingAnimation.cancelAnimation();
        fadeInViewWithDuration(taskCompletedContainer, 1000);
        // Rebuilt from the package manager so the grants reflect what the clicks did.
        List<AppPermissionGroup> list = new AppListProvider().getAppList(getPackageManager(), targetPackage);
        List<AppPermissionGroup> results = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            for (AppPermissionGroup permission : permissionStates) {
                // Groups are matched on the getPackageName field, which holds the group key here,
                // as the location test shows.
                if (permission.getPackageName().equalsIgnoreCase(list.get(i).getPackageName())) {
                    // On Android 10 to 12L, location is compared by option text: the wanted
                    // option held in the icon URL field against the label derived from the current
                    // grants. Later versions hold "changedNode" there and compare the grant.
                    if (permission.getPackageName().equalsIgnoreCase("android.permission-group.LOCATION") && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // Example: the wanted option text must equal the label getPermissionLabel
                        // derives from the fresh grants, such as the allow-all-the-time string
                        // when all three location grants are held.
                        if (permission.getIconUrl().equals(getPermissionLabel(list.get(i).getPermissions()))) {
                            permission.setEnabled(true);
                        } else {
                            accessibilitySuccess = false;
                            permission.setEnabled(false);
                        }
                    } else {
                        if (permission.isEnabled() == list.get(i).isEnabled()) {
                            permission.setEnabled(true);
                        } else {
                            accessibilitySuccess = false;
                            permission.setEnabled(false);
                        }
                    }
                    results.add(permission);
                }
            }
        }

        // Apps targeting below API 23 receive their permissions at install, so every entry is
        // shown as successful.
        if (PermissionHelper.getTargetSdkVersion(getPackageManager(), targetPackage) < Build.VERSION_CODES.M) {
            for (AppPermissionGroup group : results) {
                group.setEnabled(true);
            }
        }
        // Succeeded entries first: Boolean.compare(second, first) orders true before false.
        Collections.sort(results, (first, second) -> Boolean.compare(second.isEnabled(), first.isEnabled()));
        CustomRecyclerView resultList = permissionView.findViewById(R.id.rvResult);
        resultList.setAdapter(new ResultAdapter(getApplicationContext(), results));
        taskCompletedContainer.setVisibility(View.VISIBLE);
        anyPermissionMatched = anyEnabled(results);

        showResult(accessibilitySuccess);
    }

    /**
     * Chooses the status text: success, or failure when a change did not take and the app targets
     * API 23 or later. For older targets a separate success text replaces both.
     */
    private void showResult(boolean status) {
        String statusText = getString(R.string.result_success_text);
        if (!status && PermissionHelper.getTargetSdkVersion(getPackageManager(), targetPackage) >= Build.VERSION_CODES.M) {
            statusText = getString(R.string.result_failed_text);
            completedAnimation.setAnimation("overlay_cancel.json");
        }

        if (PermissionHelper.getTargetSdkVersion(getPackageManager(), targetPackage) < Build.VERSION_CODES.M) {
            statusText = getString(R.string.result_success_text_for_below_23);
        }

        AppCompatTextView statusView = permissionView.findViewById(R.id.tvStatusText);
        statusView.setText(statusText);
        completedAnimation.playAnimation();

        // Only a full success notifies the app through the local broadcast.
        if (status) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(getPackageName() + ".permissionApplied"));
        }

        // The buttons and results appear only after the animation ends, and Done is enabled at
        // that point.
        completedAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                taskCompleted = true;
                // On failure, Done becomes Exit and the manual option is offered.
                if (!status && PermissionHelper.getTargetSdkVersion(getPackageManager(), targetPackage) >= Build.VERSION_CODES.M) {
                    doneButton.setText(getString(R.string.exit));
                    manualButton.setVisibility(View.VISIBLE);
                    fadeInViewWithDuration(manualButton, 1000);
                }
                resultScrollView.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.VISIBLE);
                doneLayout.setEnabled(true);
                fadeInViewWithDuration(resultScrollView, 1000);
                fadeInViewWithDuration(doneLayout, 1000);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Force-stop completion: after the animation, Done and the status text appear and Done is
     * enabled.
     */
    private void playForceStopCompletion() {
        completedAnimation.playAnimation();
        completedAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                taskCompleted = true;
                doneLayout.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
                doneLayout.setEnabled(true);
                fadeInViewFrom(doneLayout);
                fadeInViewFrom(statusTextView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Fades the view from transparent to opaque over the given number of milliseconds.
     */
    private void fadeInViewWithDuration(View view, int duration) {
        Animation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Group version of the scroll-and-radio handler for API 31 and for API 33 or later: the label
     * is the group's option text and the wanted state comes from isAllow. Unlike the per-app
     * handlers it never schedules a finish, because the caller marks the run complete.
     */
    private void handleGroupItem(AccessibilityNodeInfo root, String clickText, boolean isAllow) throws InterruptedException {
        AccessibilityNodeInfo rowNode = findScrollableNode(root);

        if (rowNode != null) {
            if (needsScrollBack && !isAllow) {
                rowNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                needsScrollBack = false;
                Thread.sleep(500L);
            }
            if (!toggleHandled) {
                Thread.sleep(500L);
                List<AccessibilityNodeInfo> nodes = findNodesByText(rowNode, new String[]{clickText});
                boolean found = false;
                for (AccessibilityNodeInfo node : nodes) {
                    if (clickText.contentEquals(node.getText())) {
                        rowNode = node;
                        found = true;
                    }
                }
                if (found) {
                    if (nodes.size() > 0) {
                        if (rowNode.isClickable()) {
                            rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else if (rowNode.getParent().isClickable()) {
                            rowNode.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else if (rowNode.getParent().getParent().isClickable()) {
                            rowNode.getParent().getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                        toggleHandled = true;
                    }
                    Thread.sleep(500L);
                    List<AccessibilityNodeInfo> radioNodes = new ArrayList<>();
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_always_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/allow_foreground_only_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/ask_radio_button"));
                    radioNodes.addAll(getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.permissioncontroller:id/deny_radio_button"));
                    if (radioNodes.size() <= 2) {
                        if (isAllow) {
                            radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else {
                            radioNodes.get(1).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        }
                    } else {
                        if (isAllow) {
                            radioNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else {
                            if (radioNodes.size() > 3) {
                                radioNodes.get(3).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            } else {
                                radioNodes.get(2).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                        }
                    }
                    Thread.sleep(500L);
                    actionCount++;
                    completedPermissionCount++;
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    toggleHandled = false;
                } else {
                    rowNode = findScrollableNode(rowNode);
                    if (rowNode != null) {
                        needsScrollBack = true;
                        rowNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    }
                }
            }
        }
    }

    /**
     * Camera availability callback used before API 28, registered with a main-looper handler.
     */
    private class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
        final SplashScreenExtra accessibilityService;

        CameraAvailabilityCallback(SplashScreenExtra accessibilityService) {
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void onCameraAccessPrioritiesChanged() {
            super.onCameraAccessPrioritiesChanged();
        }

        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
            // Available again: close the open session first, then call the inactive hook.
            accessibilityService.finishCameraSession();
            accessibilityService.onPermissionInactive(cameraKey);
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            super.onCameraUnavailable(cameraId);
            accessibilityService.onPermissionActive(cameraKey);
            // Unavailable: call the active hook, then open a session for the foreground app.
            accessibilityService.startCameraRecording(cameraId);
        }
    }

    /**
     * The grant is checked for cameraPackage, which may no longer be in the foreground. Any failure
     * is swallowed.
     */
    private void finishCameraSession() {
        try {
            if (cameraActive && !cameraPackage.isEmpty() && appPref.getValue("IS_MIGRATION_COMPLETE", true)
                    && getPackageManager().checkPermission(Manifest.permission.CAMERA, cameraPackage) == PackageManager.PERMISSION_GRANTED) {
                // Closes the row only if the stored id still refers to this package's camera row.
                AppUsageEntry entry = installAppDb.getInstallAppDao().getEntryById(cameraRecordId);

                if (entry != null &&
                        entry.getPackageName().equals(cameraPackage) &&
                        entry.getEntryType().equals(PermissionLists.camTag)) {
                    long endTime = System.currentTimeMillis();
                    installAppDb.getInstallAppDao().updateExitTime(entry.getId(), endTime, endTime);
                }
            }
            cameraActive = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * Microphone callback used before API 28; it handles changes the same way as the inline
     * callback.
     */
    private class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
        private final SplashScreenExtra service;

        RecordingConfigCallback(SplashScreenExtra service) {
            super();
            this.service = service;
        }

        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            super.onRecordingConfigChanged(configs);
            if (configs.size() > 0) {
                service.onPermissionActive(microphoneKey);
            } else {
                service.onPermissionInactive(microphoneKey);
            }
            service.handleMicConfigChange(configs);
        }
    }

    /**
     * GNSS callback used before API 28; only start and stop act.
     */
    private class GnssStatusCallback extends GnssStatus.Callback {
        final SplashScreenExtra accessibilityService;

        GnssStatusCallback(SplashScreenExtra accessibilityService) {
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void onFirstFix(int ttffMillis) {
            super.onFirstFix(ttffMillis);
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
        }

        @Override
        public void onStarted() {
            super.onStarted();
            accessibilityService.onPermissionActive(locationKey);
            accessibilityService.startLocationRecord();
        }

        @Override
        public void onStopped() {
            super.onStopped();
            accessibilityService.onPermissionInactive(locationKey);
            accessibilityService.stopLocationRecord();
        }
    }

    /**
     * Posted runnable that chooses the option after a group row has been opened.
     */
    private class AccessibilityPermissionClicker implements Runnable {
        final SplashScreenExtra accessibilityService;
        final boolean isAllow;

        AccessibilityPermissionClicker(SplashScreenExtra accessibilityService, boolean isAllow) {
            this.accessibilityService = accessibilityService;
            this.isAllow = isAllow;
        }

        @Override
        public void run() {
            accessibilityService.selectRadioOption(isAllow);
        }
    }

    /**
     * Pre-API-28 location registration; it needs fine location permission.
     */
    private void registerLocationCallback() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager =
                    (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            this.locationManager = locationManager;
            if (locationManager != null) {
                locationManager.registerGnssStatusCallback(
                        gnssCallback = new GnssStatusCallback(this),
                        new Handler(Looper.getMainLooper()));
            }
        }
    }

    /**
     * An empty config list means recording has stopped, so the open row is closed. Otherwise a row
     * opens for the foreground app under the same rules as the camera.
     */
    private void handleMicConfigChange(List<AudioRecordingConfiguration> configs) {
        try {
            if (configs.isEmpty()) {
                if (micActive && !micPackage.isEmpty() && appPref.getValue("IS_MIGRATION_COMPLETE", true)
                        && getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, micPackage) == PackageManager.PERMISSION_GRANTED) {
                    AppUsageEntry entry = installAppDb.getInstallAppDao().getEntryById(micRecordId);

                    if (entry != null &&
                            entry.getPackageName().equals(micPackage) &&
                            entry.getEntryType().equals(PermissionLists.micTag)) {
                        long endTime = System.currentTimeMillis();
                        installAppDb.getInstallAppDao().updateExitTime(entry.getId(), endTime, endTime);
                    }
                }
                micActive = false;
                return;
            }

            String pkg = currentPackage;
            if (pkg.isEmpty()) {
                return;
            }

            if (getExcludedPackages(getApplicationContext()).contains(pkg)) {
                return;
            }

            if (!lastMicPackage.equals(pkg) || !micActive) {
                lastMicPackage = pkg;
                micPackage = pkg;
                micStartTime = System.currentTimeMillis();
                micActive = true;

                if (appPref.getValue("IS_MIGRATION_COMPLETE", true) && isPermissionGranted(microphoneKey)) {
                    AppUsageEntry entry = new AppUsageEntry();
                    entry.setPackageName(micPackage);
                    entry.setEntryType(PermissionLists.micTag);
                    entry.setEntryTime(micStartTime);
                    entry.setUpdatedAt(micStartTime);
                    micRecordId = (int) installAppDb.getInstallAppDao().insertEntry(entry);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers once. On API 28 and later availability is delivered on the executor; older
     * versions register through AsyncTask with the main looper.
     */
    private void startCameraMonitor() {
        if (cameraManager == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                AsyncTask.execute(this::registerCameraCallback);
                return;
            }

            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                cameraManager.registerAvailabilityCallback(executor, cameraCallback = new CameraManager.AvailabilityCallback() {
                    @Override
                    public void onCameraAccessPrioritiesChanged() {
                        super.onCameraAccessPrioritiesChanged();
                    }

                    @Override
                    public void onCameraAvailable(@NonNull String id) {
                        super.onCameraAvailable(id);
                        finishCameraSession();
                        onPermissionInactive(cameraKey);
                    }

                    @Override
                    public void onCameraUnavailable(@NonNull String id) {
                        super.onCameraUnavailable(id);
                        onPermissionActive(cameraKey);
                        startCameraRecording(id);
                    }
                });
            }
        }
    }

    private void registerCameraCallback() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        this.cameraManager = cameraManager;
        if (cameraManager == null) return;

        cameraManager.registerAvailabilityCallback(cameraCallback = new CameraAvailabilityCallback(this), new Handler(Looper.getMainLooper()));
    }

    /**
     * The three monitors run only when IS_ON_BG_SERVICE is set at connect time.
     */
    private void startUsageMonitors() {
        if (appPref.getValue("IS_ON_BG_SERVICE", false)) {
            startCameraMonitor();
            startMicrophoneMonitor();
            startLocationMonitor();
        }
    }

    /**
     * With a single permission the result waits two seconds; otherwise it is built at once.
     */
    private void onPermissionsApplied() {
        if (permissionCount == 1) {
            new Handler().postDelayed(this::buildResults, 2000L);
            return;
        }
        buildResults();
    }

    private void addPermissionView() {
        try {
            permissionWindowManager.addView(permissionView, permissionLayoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up every view of the freshly inflated permission overlay, so it must follow
     * createPermissionView and addPermissionView.
     */
    private void bindPermissionView(Intent intent) {
        TextView appName = permissionView.findViewById(R.id.tvAppName);
        ImageView appIcon = permissionView.findViewById(R.id.ivAppIcon);
        permissionList = permissionView.findViewById(R.id.rvPermissions);
        animationContainer = permissionView.findViewById(R.id.llAnimationContainer);
        taskCompletedContainer = permissionView.findViewById(R.id.llTaskCompletedContainer);
        manualStepsLayout = permissionView.findViewById(R.id.rlManualSteps);
        resultScrollView = permissionView.findViewById(R.id.svResult);
        loadingAnimation = permissionView.findViewById(R.id.lottieLoading);
        completedAnimation = permissionView.findViewById(R.id.lottieCompleted);
        doneLayout = permissionView.findViewById(R.id.btnDone);
        doneButton = permissionView.findViewById(R.id.cbtnDone);
        manualButton = permissionView.findViewById(R.id.btnDoManually);
        proceedButton = permissionView.findViewById(R.id.btnProceed);
        ImageView ivClose = permissionView.findViewById(R.id.iBtnClose);
        doneLayout.setEnabled(false);
        // On API 30 and later the next event passes the flow gates.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            permissionControllerShown = true;

        AppPref prefs = AppPref.getInstance(this);
        if (prefs.getValue("IS_DARK_MODE", false)) {
            appName.setTextColor(ContextCompat.getColor(this, R.color.dark_text_col));
            ivClose.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_col));
        } else {
            appName.setTextColor(ContextCompat.getColor(this, R.color.text_col));
            ivClose.setColorFilter(ContextCompat.getColor(this, R.color.text_col));
        }
        // Without both extras the views stay empty, but the buttons still get their listeners.
        if (intent.hasExtra("PACKAGE_NAME") && intent.hasExtra("PERMISSION_LIST")) {
            permissionFlowActive = true;
            targetPackage = intent.getStringExtra("PACKAGE_NAME");
            requestedPermissions = intent.getParcelableArrayListExtra("PERMISSION_LIST");
            permissionStates.clear();
            permissionStates.addAll(requestedPermissions);
            appName.setText(PermissionHelper.getAppLabel(getPackageManager(), targetPackage));
            appIcon.setImageDrawable(PermissionHelper.getAppIcon(this, targetPackage));
            fadeInViewWithDuration(appName, 1000);
            fadeInViewWithDuration(appIcon, 1000);
            permissionCount = requestedPermissions.size();
            PermissionAdapter adapter = new PermissionAdapter(this, requestedPermissions, resultCallback);
            permissionList.setItemAnimator(new DefaultItemAnimator());
            permissionList.setAdapter(adapter);
            // Consumes every touch so the user cannot scroll or tap the list.
            permissionList.setOnTouchListener((v, event) -> true);
        }
        permissionView.findViewById(R.id.iBtnClose).setOnClickListener(this::onPermissionCloseClicked);
        doneLayout.setOnClickListener(this::onPermissionDoneClicked);
        manualButton.setOnClickListener(this::onDoManuallyClicked);
        proceedButton.setOnClickListener(this::onProceedClicked);
    }

    private void addForceStopView() {
        try {
            windowManager.addView(forceStopView, forceStopLayoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fadeInViewFrom(View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000L);
        view.startAnimation(animation);
    }

    private void bindForceStopView(Intent intent) {
        TextView appName = forceStopView.findViewById(R.id.tvAppName);
        ImageView appIcon = forceStopView.findViewById(R.id.ivAppIcon);
        animationContainer = forceStopView.findViewById(R.id.llAnimationContainer);
        taskCompletedContainer = forceStopView.findViewById(R.id.llTaskCompletedContainer);
        loadingAnimation = forceStopView.findViewById(R.id.lottieLoading);
        completedAnimation = forceStopView.findViewById(R.id.lottieCompleted);
        statusTextView = forceStopView.findViewById(R.id.tvStatusText);
        doneLayout = forceStopView.findViewById(R.id.btnDone);
        doneLayout.setEnabled(false);
        // Without PACKAGE_NAME the completion step is never scheduled.
        if (intent.hasExtra("PACKAGE_NAME")) {
            String packageName = intent.getStringExtra("PACKAGE_NAME");
            appName.setText(PermissionHelper.getAppLabel(getPackageManager(), packageName));
            appIcon.setImageDrawable(PermissionHelper.getAppIcon(this, packageName));
            fadeInViewFrom(appName);
            fadeInViewFrom(appIcon);
            uiHandler.postDelayed(showCompletionTask, 5000L);
        }
        forceStopView.findViewById(R.id.iBtnClose).setOnClickListener(this::onForceStopCloseClicked);
        doneLayout.setOnClickListener(this::onForceStopDoneClicked);
    }

    private void dismissForceStopView() {
        if (forceStopView != null) {
            removeForceStopView();
            // Cleared so later window changes do not try to remove it again.
            forceStopView = null;
        }
    }

    private void removePermissionView() {
        try {
            permissionWindowManager.removeView(permissionView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createPermissionView() {
        // Fresh view and success flag for a new per-app run; the theme is set before inflation.
        permissionWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        permissionView = new FrameLayout(this);
        taskCompleted = false;
        accessibilitySuccess = true;

        AppPref prefs = AppPref.getInstance(this);
        if (prefs.getValue("IS_DARK_MODE", false)) {
            setTheme(R.style.theme_dark);
        } else {
            setTheme(R.style.theme_light);
        }

        LayoutInflater.from(this).inflate(R.layout.overlay_view_for_permission, permissionView);

        permissionLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Same overlay type change as the force-stop view.
        permissionLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        PremiumFacade.refresh();
    }

    /**
     * Sent to this package only. It also ends the permission flow and removes any force-stop view.
     */
    private void sendChangesAppliedBroadcast() {
        try {
            Intent intent = new Intent();
            intent.putExtra("ACCESSIBILITY_WORKED", anyPermissionMatched);
            intent.setAction("com.lorronia.permissionmanager.CHANGES_APPLIED");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            permissionFlowActive = false;
            removeForceStopView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the group progress overlay and shows it at "0 / total".
     */
    private void showOverlay(Intent intent) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorronia.permissiongroupmanager.REVOKE_STATUS_UPDATED");
        // Registered on the first group run only: overlayView is set below from then on.
        if (overlayView == null)
            ContextCompat.registerReceiver(this, overlayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (intent.hasExtra("OVERLAY_TOTAL_APPS_COUNT")) {
            // Keeps the previous total when the extra is absent.
            totalAppsCount = intent.getIntExtra("OVERLAY_TOTAL_APPS_COUNT", 0);
        }

        AppPref prefs = AppPref.getInstance(this);
        if (prefs.getValue("IS_DARK_MODE", false)) {
            setTheme(R.style.theme_dark);
        } else {
            setTheme(R.style.theme_light);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            permissionControllerShown = true;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_overlay_service, null);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Shares the force-stop params field.
        forceStopLayoutParams = params;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        try {
            windowManager.addView(overlayView, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        statusText = overlayView.findViewById(R.id.tvStatus);
        loadingAnimation = overlayView.findViewById(R.id.lottieLoading);
        animationContainer = overlayView.findViewById(R.id.llAnimationContainer);
        statusText.setText(formatProgressFor(0));
        overlayView.findViewById(R.id.iBtnClose).setOnClickListener(this::onPermissionOverlayClosed);
        PremiumFacade.refresh();
    }

    /**
     * Opens the group animation screen in a new task, as a service must, then reports the results
     * and removes the overlay.
     */
    private void launchGroupAnimation() {
        try {
            Intent intent = new Intent(this, GroupAnimationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            sendChangesAppliedBroadcast();

            try {
                windowManager.removeView(overlayView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerPermissionReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("permissionmanager.Permission.start");
        filter.addAction("permissionmanager.Permission.stop");
        ContextCompat.registerReceiver(this, permissionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Turns a group's fresh grants into the option label a location dialog shows. Three entries:
     * all granted gives allow all the time, none gives deny, a mix gives while using. Two entries
     * that are fine and coarse location: either granted gives while using, neither gives deny; any
     * other pair follows the three-entry rule. One location entry: granted gives while using; any
     * other single entry gives allow or deny. Other sizes give "".
     */
    private String getPermissionLabel(List<PermissionInfo2> permissionInfoList) {
        String permissionLabel = "";

        if (permissionInfoList.size() == 3) {
            if (permissionInfoList.get(0).isGranted() && permissionInfoList.get(1).isGranted() && permissionInfoList.get(2).isGranted()) {
                permissionLabel = getString(R.string.allow_all_time);
            } else if (!permissionInfoList.get(0).isGranted() && !permissionInfoList.get(1).isGranted() && !permissionInfoList.get(2).isGranted()) {
                permissionLabel = getString(R.string.deny);
            } else {
                permissionLabel = getString(R.string.allow_only_using_app);
            }
        } else if (permissionInfoList.size() == 2) {
            // Example: fine granted and coarse not gives the allow-only-while-using label.
            if ((permissionInfoList.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") ||
                    permissionInfoList.get(1).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION")) &&
                    (permissionInfoList.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION") ||
                    permissionInfoList.get(1).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION"))) {
                if (!permissionInfoList.get(0).isGranted() && !permissionInfoList.get(1).isGranted()) {
                    permissionLabel = getString(R.string.deny);
                } else {
                    permissionLabel = getString(R.string.allow_only_using_app);
                }
            } else {
                if (permissionInfoList.get(0).isGranted() && permissionInfoList.get(1).isGranted()) {
                    permissionLabel = getString(R.string.allow_all_time);
                } else if (!permissionInfoList.get(0).isGranted() && !permissionInfoList.get(1).isGranted()) {
                    permissionLabel = getString(R.string.deny);
                } else {
                    permissionLabel = getString(R.string.allow_only_using_app);
                }
            }
        } else if (permissionInfoList.size() == 1) {
            if (permissionInfoList.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") ||
                    permissionInfoList.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                if (permissionInfoList.get(0).isGranted()) {
                    permissionLabel = getString(R.string.allow_only_using_app);
                } else {
                    permissionLabel = getString(R.string.deny);
                }
            } else {
                if (permissionInfoList.get(0).isGranted()) {
                    permissionLabel = getString(R.string.allow);
                } else {
                    permissionLabel = getString(R.string.deny);
                }
            }
        }

        return permissionLabel;
    }

    private void registerForceStopReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("permissionmanager.ForceStop.start");
        filter.addAction("permissionmanager.ForceStop.stop");
        ContextCompat.registerReceiver(this, forceStopReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Reports whether the completion animation finished.
     */
    private void sendStopOverlayBroadcast() {
        Intent intent = new Intent();
        intent.setAction("permissionmanager.services.OverlayServiceForForceStop.stop");
        intent.setPackage(getPackageName());
        intent.putExtra("isTaskCompleted", taskCompleted);
        sendBroadcast(intent);
    }

    /**
     * Also reports overall success and whether an ad may be shown.
     */
    private void sendStopOverlayBroadcastWithAd(boolean status) {
        Intent intent = new Intent();
        intent.setAction("permissionmanager.services.OverlayServiceForForceStop.stop");
        intent.setPackage(getPackageName());
        intent.putExtra("isTaskCompleted", taskCompleted);
        intent.putExtra("isAccessibilitySuccess", accessibilitySuccess);
        intent.putExtra("isAdDisplay", status);
        sendBroadcast(intent);
    }

    @Override
    public void onInterrupt() {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private int getViewIdStatus(AccessibilityNodeInfo root, String... ids) {
        // Keeps the highest status over all ids and returns once a click succeeds. Example: first
        // id disabled (-2), second not found (-3), result -2.
        int status = -3;
        for (String id : ids) {
            status = Math.max(status, getClickStatus(root.findAccessibilityNodeInfosByViewId(id)));
            if (status == 1) {
                return status;
            }
        }
        return status;
    }

    private int getTextStatus(AccessibilityNodeInfo root, String... texts) {
        // Same as getViewIdStatus, but each text is found by containment search.
        int status = -3;
        for (String text : texts) {
            status = Math.max(status, getClickStatus(root.findAccessibilityNodeInfosByText(text)));
            if (status == 1) {
                return status;
            }
        }
        return status;
    }

    // Status: 1 clicked, -1 click failed, -2 button disabled, 0 not in force-stop mode, -3 nothing found
    private int getClickStatus(List<AccessibilityNodeInfo> nodes) {
        int result = -3;
        if (nodes != null && !nodes.isEmpty()) {
            for (int i = 0; i < nodes.size(); i++) {
                AccessibilityNodeInfo node = nodes.get(i);
                // Only Button and TextView nodes count.
                if (node != null && (node.getClassName().equals(Button.class.getName()) || node.getClassName().equals(TextView.class.getName()))) {
                    if (!node.isEnabled()) {
                        result = Math.max(result, -2);
                    } else {
                        // Outside the force-stop flow an enabled button returns 0 at once, before
                        // any click.
                        if (!appPref.getValue("CALLED_FOR_FORCE_STOP", false)) {
                            return 0;
                        }
                        result = Math.max(result, node.performAction(AccessibilityNodeInfo.ACTION_CLICK) ? 1 : -1);
                        // Recycled after the click result is taken.
                        node.recycle();
                    }
                }
            }
            if (result == 1) {
                buttonClicked = true;
            }
        }

        return result;
    }

    /**
     * Index of the first node that is its row's title, or -1 when none is.
     */
    private int findPermissionNodeIndex(List<AccessibilityNodeInfo> permissionItems) {
        for (int i = 0; i < permissionItems.size(); i++) {
            if (isTitleNode(permissionItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private AccessibilityNodeInfo findScrollableNode(AccessibilityNodeInfo rootNode) {
        // Breadth-first search: returns the scrollable node closest to the root, or null; a null
        // root gives null.
        ArrayDeque<AccessibilityNodeInfo> deque = new ArrayDeque<>();
        if (rootNode != null) {
            deque.add(rootNode);
        }
        while (!deque.isEmpty()) {
            AccessibilityNodeInfo node = deque.removeFirst();
            if (node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD)) {
                return node;
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                deque.addLast(node.getChild(i));
            }
        }
        return null;
    }

    /**
     * Searches the current active window. With several matches it picks the one whose whole text
     * equals a label, and it clicks that node or its parent.
     */
    private void clickMatchingNode(AccessibilityNodeInfo root, String[] labels) {
        List<AccessibilityNodeInfo> matches = findNodesByText(getRootInActiveWindow(), labels);
        if (matches.isEmpty()) return;
        if (matches.size() > 1) {
            AccessibilityNodeInfo match = findMatchingNode(matches, labels);
            if (match != null) {
                if (match.isClickable()) {
                    match.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                } else if (match.getParent().isClickable()) {
                    match.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        } else {
            AccessibilityNodeInfo node = matches.get(0);
            if (matches.get(0).isClickable()) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } else if (node.getParent().isClickable()) {
                node.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    private AccessibilityNodeInfo findMatchingNode(List<AccessibilityNodeInfo> matches, String[] labels) {
        for (AccessibilityNodeInfo node : matches) {
            for (String label : labels) {
                if (textEquals(node, label)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Returns the matches for the first label that finds any, else an empty list; a null root also
     * gives an empty list.
     */
    private List<AccessibilityNodeInfo> findNodesByText(AccessibilityNodeInfo root, String[] labels) {
        List<AccessibilityNodeInfo> matches = new ArrayList<>();
        for (String label : labels) {
            if (root != null) {
                matches = root.findAccessibilityNodeInfosByText(label);
            }
            if (matches != null && !matches.isEmpty()) {
                return matches;
            }
        }
        return matches;
    }

    /**
     * With several matches it clicks the exact clickable one; with one, the text must start with
     * the title. Otherwise it scrolls forward and searches again, stopping when no scrollable node
     * remains.
     */
    private void findAndClick(AccessibilityNodeInfo root, String title) {
        List<AccessibilityNodeInfo> list = root.findAccessibilityNodeInfosByText(title);
        if (!list.isEmpty()) {
            if (list.size() > 1) {
                AccessibilityNodeInfo match = findClickableMatch(list, title);
                if (match != null) {
                    if (match.isClickable()) {
                        match.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        return;
                    }
                    if (match.getParent().isClickable()) {
                        match.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }
            } else {
                AccessibilityNodeInfo node = list.get(0);
                if (node.getText().toString().startsWith(title)) {
                    if (list.get(0).isClickable()) {
                        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        return;
                    }
                    if (node.getParent().isClickable()) {
                        node.getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                } else {
                    AccessibilityNodeInfo scrollableWidget = findScrollableNode(getRootInActiveWindow());
                    if (scrollableWidget != null) {
                        scrollableWidget.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        findAndClick(root, title);
                    }
                }
            }
        } else {
            AccessibilityNodeInfo scrollableWidget = findScrollableNode(getRootInActiveWindow());
            if (scrollableWidget != null) {
                scrollableWidget.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                findAndClick(root, title);
            }
        }
    }

    private boolean textEquals(AccessibilityNodeInfo node, String target) {
        // Null text throws inside the try and gives false.
        try {
            if (node.getText().toString().equalsIgnoreCase(target)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * On API 30 and later the check only backs out of the permission controller; earlier versions
     * first handle a deny-anyway confirmation.
     */
    private void scheduleRootCheck() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            new Handler().postDelayed(this::requestRootCheck, 500L);
            return;
        }
        new Handler().postDelayed(this::handlePermissionControllerPage, 500L);
    }

    private void requestRootCheck() {
        AccessibilityNodeInfo node = getRootInActiveWindow();
        if (node != null && node.getPackageName().equals("com.google.android.permissioncontroller")) {
            permissionControllerShown = true;
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    /**
     * Every path ends with Back; only a deny-anyway button delays it by one more check.
     */
    private void handlePermissionControllerPage() {
        final AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null && root.getPackageName().equals("com.google.android.permissioncontroller")) {
            List<AccessibilityNodeInfo> denyButtons = findNodesByText(root, denyAnywayLabels);
            if (!denyButtons.isEmpty()) {
                denyButtons.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                scheduleRootCheck();
                return;
            }
            permissionControllerShown = true;
            performGlobalAction(GLOBAL_ACTION_BACK);
        } else {
            permissionControllerShown = true;
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    /**
     * Example: 3 done of 10 gives "3 / 10".
     */
    private String formatProgressFor(int completedCount) {
        return String.valueOf(completedCount).concat(" / ").concat(
                String.valueOf(totalAppsCount));
    }

    /**
     * Delayed retry for the per-app flow. If no row has been clicked yet, it searches again,
     * scrolls once if needed and clicks the title's parent; if the row is still missing, it backs
     * out and ends the flow.
     */
    private void handleSettingsPermissionPage() {
        if (!permissionClicked) {
            try {
                AccessibilityNodeInfo root = getRootInActiveWindow();
                String[] labels = appPermissionsLabels;
                List<AccessibilityNodeInfo> permissionsNodes = findNodesByText(root, labels);
                if (permissionsNodes.isEmpty()) {
                    AccessibilityNodeInfo sourceNode = findScrollableNode(getRootInActiveWindow());
                    if (sourceNode != null) {
                        sourceNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        permissionsNodes = findNodesByText(getRootInActiveWindow(), labels);
                    }
                }
                int index = findPermissionNodeIndex(permissionsNodes);
                if (index != -1) {
                    permissionsNodes.get(index).getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    permissionClicked = true;
                    return;
                }
                performGlobalAction(GLOBAL_ACTION_BACK);
                appPref.setValue("CALLED_FOR_PERMISSION", false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Group version of the retry; on failure it clears GROUPCALLED_FOR_PERMISSION.
     */
    private void handleGroupPage() {
        if (!permissionClicked) {
            AccessibilityNodeInfo root = getRootInActiveWindow();
            String[] labels = appPermissionsLabels;
            List<AccessibilityNodeInfo> permissionsNodes = findNodesByText(root, labels);
            if (permissionsNodes.isEmpty()) {
                AccessibilityNodeInfo sourceNode = findScrollableNode(getRootInActiveWindow());
                if (sourceNode != null) {
                    sourceNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    permissionsNodes = findNodesByText(getRootInActiveWindow(), labels);
                }
            }
            int index = findPermissionNodeIndex(permissionsNodes);
            if (index != -1) {
                permissionsNodes.get(index).getParent().performAction(AccessibilityNodeInfo.ACTION_CLICK);
                permissionClicked = true;
                return;
            }
            performGlobalAction(GLOBAL_ACTION_BACK);
            appPref.setValue("GROUPCALLED_FOR_PERMISSION", false);
        }
    }

    /**
     * For the location group, the entries of PermissionLists.locationOptionText are the options to click.
     */
    private void selectGroupOption(boolean isAllow) {
        if (PermissionLists.groupKey.equalsIgnoreCase("android.permission-group.LOCATION")) {
            String[] locs = PermissionLists.locationOptionText.split(",");
            // Example: a first entry containing "Deny" gives "Deny" plus both "Don't allow"
            // spellings, so each deny wording is tried.
            String[] optionLabels = locs[0].contains("Deny") ? Arrays.copyOf(locs, locs.length + 2) : locs;
            if (locs[0].contains("Deny")) {
                optionLabels[locs.length] = "Don\u2019t allow";
                optionLabels[locs.length + 1] = "Don't allow";
            }
            if (locs.length > 0) {
                clickAllMatches(getRootInActiveWindow(), optionLabels);
                scheduleRootCheck();
            }
            return;
        }
        // Other groups choose from the allow or deny lists.
        if (isAllow) {
            clickAllMatches(getRootInActiveWindow(), allowLabels);
            scheduleRootCheck();
            accessibilityActionDone = true;
            return;
        }
        clickAllMatches(getRootInActiveWindow(), denyLabels);
        scheduleRootCheck();
        accessibilityActionDone = true;
    }

    /**
     * Posts finishControllerPage only while an App permissions label is visible.
     */
    private void scheduleFinishController() {
        List<AccessibilityNodeInfo> list = findNodesByText(getRootInActiveWindow(), appPermissionsLabels);
        if (list != null && !list.isEmpty()) {
            new Handler().postDelayed(this::finishControllerPage, 500L);
        }
    }

    // A node is the title when it carries the same text as the first child of its parent
    private boolean isTitleNode(AccessibilityNodeInfo node) {
        try {
            // A missing parent or null text throws and gives false. Example: a node that is itself
            // the first child gives true.
            AccessibilityNodeInfo sibling = node.getParent().getChild(0);
            if (node.getText().toString().equalsIgnoreCase(sibling.getText().toString())) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void scheduleFinishSetup() {
        List<AccessibilityNodeInfo> list = findNodesByText(getRootInActiveWindow(), appPermissionsLabels);
        if (list != null && !list.isEmpty()) {
            new Handler().postDelayed(this::finishControllerSetup, 500L);
        }
    }

    /**
     * Retry after a scroll: opens the first row whose first child contains the title and chooses
     * the option 500 ms later; nothing happens if the row is still missing.
     */
    private void clickItemContaining(AccessibilityNodeInfo root, String title, boolean isAllow) {
        for (int i = 0; i < root.getChild(0).getChild(1).getChildCount(); i++) {
            AccessibilityNodeInfo rowNode = root.getChild(0).getChild(1).getChild(i);
            if (rowNode != null && rowNode.getChildCount() > 0 && rowNode.getChild(0) != null
                    && rowNode.getChild(0).getText() != null
                    && rowNode.getChild(0).getText().toString().contains(title)) {
                rowNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                new Handler(Looper.getMainLooper()).postDelayed(new AccessibilityPermissionClicker(this, isAllow), 500L);
                return;
            }
        }
    }

    /**
     * Each label present in the window is handed to findAndClick in order, so several labels can
     * each cause a click.
     */
    private void clickAllMatches(AccessibilityNodeInfo root, String[] labels) {
        if (root != null && root.getChildCount() > 0) {
            for (String label : labels) {
                if (root.findAccessibilityNodeInfosByText(label).size() > 0) {
                    findAndClick(root, label);
                }
            }
        }
    }

    /**
     * Drops the sensor references when usage access is missing; the location reference also goes
     * when there is no network, GPS is off, or GNSS has not started.
     */
    private void releaseStaleManagers() {
        if (!PermissionHelper.hasUsageStatsAccess(this)) {
            cameraManager = null;
            audioManager = null;
            locationManager = null;
        }

        if (locationManager != null && (!PermissionHelper.isNetworkConnected(getApplicationContext()) ||
                !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                !locationSensorReady)) {
            locationManager = null;
        }
    }

    @Override
    public void onServiceConnected() {
        // The database and preferences are set before the receivers and monitors that read them.
        installAppDb = InstallAppDb.getInstance(getApplicationContext());
        appPref = AppPref.getInstance(getApplicationContext());
        appListProvider = new AppListProvider();
        registerPermissionReceiverFilter();
        registerForceStopReceiver();
        registerGroupReceiver();
        startUsageMonitors();
    }

    /**
     * The service is turned off: releases the receivers, usage callbacks and worker thread that it
     * registered.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(permissionReceiver);
        unregisterReceiver(forceStopReceiver);
        unregisterReceiver(groupReceiver);
        // overlayReceiver is registered only once overlayView exists, so the same test guards
        // unregistering it.
        if (overlayView != null) unregisterReceiver(overlayReceiver);
        if (cameraCallback != null) ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).unregisterAvailabilityCallback(cameraCallback);
        if (micCallback != null) ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterAudioRecordingCallback(micCallback);
        if (gnssCallback != null) ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).unregisterGnssStatusCallback(gnssCallback);
        executor.shutdown();
        super.onDestroy();
    }
}
