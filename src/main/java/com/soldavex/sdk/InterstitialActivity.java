/*
 * Shows the view held by InterstitialAdManager full screen inside a plain FrameLayout. start
 * launches the activity with a size string of the form WIDTHxHEIGHT in dp. onCreate parses that
 * size, places the view centred and stores the activity in the static instance so close can finish
 * it from elsewhere. Pressing back also destroys and clears the manager's static instance.
 */
package com.soldavex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class InterstitialActivity extends Activity {

    private FrameLayout container;

    private int width;
    private int height;

    /**
     * Assigned only after onCreate has set the content view. close clears it, so a second call to
     * close does nothing.
     */
    public static InterstitialActivity instance;

    public static void close(){
        if (instance != null){
            instance.finish();
            instance = null;
        }
    }

    public static void start(Context context,String adSize){
        Intent intent = new Intent(context,InterstitialActivity.class);
        intent.putExtra("ad_size",adSize);
        // Needed because the caller's context may not be an Activity, and Android refuses to start
        // an activity from such a context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void addAdView(){
        View adView = InterstitialAdManager.getView();
        if (adView == null){
            return;
        }
        // An Android view can have only one parent, so the view is detached from any earlier
        // container before it is added here.
        removeFromParent(adView);
        container.removeAllViews();
        FrameLayout.LayoutParams params = null;
        // When both numbers are negative, for example -1x-1, the view fills the screen. Otherwise
        // 320x480 becomes a centred box of 320 by 480 dp, converted to pixels.
        if (width < 0 && height < 0) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(CloseButtonLayout.dpToPxInt(width, this), CloseButtonLayout.dpToPxInt(height, this));
        }
        params.gravity = Gravity.CENTER;
        container.addView(adView, params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (InterstitialAdManager.instance != null){
            InterstitialAdManager.instance.destroy();
            InterstitialAdManager.instance = null;
        }
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        container = new FrameLayout(this);

        String adSize = getIntent().getStringExtra("ad_size");
        String[] sizes = adSize.split("x");
        // A malformed size such as 320 alone throws inside this try. In that case no content view
        // is set and instance stays unassigned.
        try {
            this.width = Integer.parseInt(sizes[0]);
            this.height = Integer.parseInt(sizes[1]);
            addAdView();
            setContentView(container);
            instance = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromParent(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
