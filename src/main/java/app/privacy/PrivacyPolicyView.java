/*
 * Inflates the privacy policy layout, sets up the toolbar, and loads the URL from the activity
 * intent's "url" extra into a WebView. Back-button clicks are turned into an observable stream.
 * The constructor does all setup at once: view lookup, toolbar, WebView loading and the click
 * listener. Clicks are pushed into a PublishSubject that BackButtonController subscribes to;
 * clicks made before any subscription are not replayed.
 */
package app.privacy;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import app.permission2.PermissionHelper;

public class PrivacyPolicyView {
    private final PublishSubject<Integer> backClicks = PublishSubject.create();

    private PrivacyPolicyActivity activity;
    private View rootView;
    WebView webView;
    Toolbar toolbar;
    ImageButton backButton;
    AppCompatTextView titleView;

    public PrivacyPolicyView(PrivacyPolicyActivity activity){
        this.activity = activity;
        // The findViewById lookups below depend on rootView, so they must come after inflation.
        rootView =  PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_privacy_policy);
        webView = rootView.findViewById(R.id.wbPrivacy);
        toolbar = rootView.findViewById(R.id.toolbar);
        backButton = rootView.findViewById(R.id.iBtnBack);
        titleView = rootView.findViewById(R.id.tvTitle);

        setupWebView();
        backButton.setOnClickListener(this::onBackButtonClick);
    }

    private void setupToolbar(){
        activity.setSupportActionBar(toolbar);
        titleView.setText(R.string.privacy_policy);
        titleView.setPadding(0,0,0,0);

    }

    public View getRootView(){return rootView;}

    void setupWebView (){
        // setupToolbar is reached only through this method, so the title is set before the page
        // load starts.
        setupToolbar();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A scale of 1, together with overview mode and a wide viewport, lets the page open zoomed
        // out to fit the screen width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // A missing "url" extra passes null here.
        webView.loadUrl(activity.getIntent().getStringExtra("url"));
    }

    Observable<Integer> getBackClicks(){
        return backClicks;
    }

    void onBackButtonClick(View view){
        switch (view.getId()){
            case R.id.iBtnBack:
                // Emits the button's id, which BackButtonController checks against R.id.iBtnBack.
                backClicks.onNext(R.id.iBtnBack);
                break;
        }
    }
}
