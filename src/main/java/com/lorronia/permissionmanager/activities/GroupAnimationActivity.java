/*
 * Shows the outcome screen after an accessibility step. onCreate binds the Lottie view, the result
 * text and the container, and then init fades them in and plays an animation chosen by the shared
 * static flag SplashScreenExtra.accessibilityActionDone. When that animation ends, a listener sets
 * the success or failure string and fades it in. The back and close buttons both route to
 * onBackPressed, which runs the superclass back handling and then starts the purchase flow only
 * when the same flag is true.
 */
package com.lorronia.permissionmanager.activities;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.permission2.PremiumFacade;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;

import permission.ui.BaseActivity;

public class GroupAnimationActivity extends BaseActivity {

    LottieAnimationView completedAnimation;
    AppCompatTextView resultText;
    LinearLayout completedContainer;


    /**
     * Must run after the findViewById calls in onCreate, because fadeIn and playResultAnimation
     * use the bound fields.
     */
    private void init() {
        fadeIn(resultText, 1000);
        fadeIn(completedContainer, 1000);
        playResultAnimation(SplashScreenExtra.accessibilityActionDone);
    }

    /**
     * This method is used to play result animation
     */
    private void playResultAnimation(Boolean isSuccessResult) {
        // Only the failure case swaps in the cancel asset; on success the view keeps whatever
        // animation it already has.
        if (!isSuccessResult) {
            completedAnimation.setAnimation("overlay_cancel.json");

        }
        completedAnimation.playAnimation();
        // The listener is attached right after playback starts, and only its end callback does any
        // work.
        completedAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resultText.setVisibility(View.VISIBLE);
                // Both branches fade the text in again over one second, so the message appears
                // gradually once it is set.
                if (isSuccessResult) {
                    resultText.setText(getResources().getString(R.string.result_success_text));
                    fadeIn(resultText, 1000);
                } else {
                    resultText.setText(getResources().getString(R.string.result_failed_text));
                    fadeIn(resultText, 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        completedAnimation = findViewById(R.id.lottieCompleted);
        resultText = findViewById(R.id.tvResultText);
        completedContainer = findViewById(R.id.llTaskCompletedContainer);
        init();
        findViewById(R.id.btnBack).setOnClickListener(this::onViewClicked);
        findViewById(R.id.iBtnClose).setOnClickListener(this::onViewClicked);
    }


    /**
     * Handles the back and close buttons.
     */
    public void onViewClicked(View view) {
        // Both ids share one branch; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.iBtnClose:
                onBackPressed();
                break;
        }
    }

    private void fadeIn(View view, int duration) {
        // Animates alpha from 0 to 1 over the given milliseconds; it changes how the view is
        // drawn, not its alpha property.
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(duration);
        view.startAnimation(fadeInAnimation);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reads the same flag that chose the animation, so a failed action closes the screen
        // without starting the purchase flow.
        if (SplashScreenExtra.accessibilityActionDone) {
            PremiumFacade.startPurchaseFlow(this, 800);
        }
    }
}
