/*
 * Started service that brackets a force-stop run with in-app broadcasts. onStartCommand clears
 * PermissionLists.disabled, records the target package, registers stopReceiver for a stop action
 * and broadcasts a start action that carries the package. When the stop action arrives, the
 * receiver broadcasts a display-ad action and then calls resetAndStop. resetAndStop clears three
 * preference flags, cancels any pending completion task, unregisters the receiver, broadcasts a
 * stop action and stops the service.
 */
package com.lorronia.permissionmanager.services;

import android.animation.Animator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import app.permission2.PermissionLists;

public class OverlayServiceForForceStop extends Service {

    /**
     * Empty by default, so the start broadcast leaves out the extra. The value persists across
     * starts, so a later start without the extra reuses the previous package.
     */
    String packageName = "";
    private LinearLayout progressLayout, completedLayout;
    private LottieAnimationView loadingAnimation, completionAnimation;
    private AppCompatTextView messageText;
    /**
     * Reset on each start; set from the stop intent's isTaskCompleted extra or when the completion
     * animation ends.
     */
    private boolean taskCompleted;


    /**
     * The isTaskCompleted extra is read only when present, so a stop intent without it leaves the
     * flag unchanged.
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("isTaskCompleted")) {
                taskCompleted = intent.getBooleanExtra("isTaskCompleted", false);
            }
            // The display-ad broadcast goes out before cleanup, and setPackage restricts it to
            // this app.
            final Intent displayAdIntent = new Intent();
            displayAdIntent.setAction("permissionmanager.displayAd");
            displayAdIntent.setPackage(getPackageName());
            sendBroadcast(displayAdIntent);
            resetAndStop();
        }
    };
    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * service, the main thread; resetAndStop removes pending showCompletionTask runs from it.
     */
    Handler handler = new Handler();
    /**
     * Swaps the progress layout for the completed layout and starts the completion animation.
     */
    Runnable showCompletionTask = new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
            completedLayout.setVisibility(View.VISIBLE);
            animateCompletion();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // Teardown runs again here. If the receiver was already unregistered, the unregister call
        // throws and the catch in resetAndStop absorbs it.
        resetAndStop();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A shared static flag, cleared on every start before the start broadcast goes out.
        PermissionLists.disabled = false;
        taskCompleted = false;
        if (intent.hasExtra("PACKAGE_NAME")) {
            packageName = intent.getStringExtra("PACKAGE_NAME");
        }

        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, stopReceiver, new IntentFilter("permissionmanager.services.OverlayServiceForForceStop.stop"), ContextCompat.RECEIVER_NOT_EXPORTED);
        sendStartBroadcast();

        // With START_NOT_STICKY the service is not recreated after being killed, and the receiver
        // registration is lost with it.
        return Service.START_NOT_STICKY;
    }

    private void sendStartBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("permissionmanager.ForceStop.start");
        if (!TextUtils.isEmpty(packageName))
            intent.putExtra("PACKAGE_NAME", packageName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void sendStopBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("permissionmanager.ForceStop.stop");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void animateCompletion() {
        // When playback ends, the listener marks the task complete and fades the message in over
        // 1000 ms.
        completionAnimation.playAnimation();
        completionAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                taskCompleted = true;
                messageText.setVisibility(View.VISIBLE);
                fadeIn(messageText, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void fadeIn(View view, int duration) {
        // Alpha animates from 0 to 1 over the given number of milliseconds.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(duration);
        view.startAnimation(fadeIn);
    }


    /**
     * The steps run in order inside one try, so if unregistering throws, the stop broadcast and
     * stopSelf are both skipped for that call.
     */
    private void resetAndStop() {
        try {
            AppPref.getInstance(this).setValue("CALLED_FOR_FORCE_STOP", false);
            AppPref.getInstance(this).setValue("CALLED_FOR_PERMISSION", false);
            AppPref.getInstance(this).setValue("PERMISSION_COMPLETED_STATUS", false);
            handler.removeCallbacks(showCompletionTask);
            unregisterStopReceiver();
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterStopReceiver() {
        unregisterReceiver(stopReceiver);
        sendStopBroadcast();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


}
