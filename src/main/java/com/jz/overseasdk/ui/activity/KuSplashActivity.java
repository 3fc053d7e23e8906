/*
 * Shows a full-screen splash that plays a bundled video while the SDK initialises, then hands
 * control to the subclass through onSplashFinish and finishes itself. The initDone and videoDone
 * flags let initialisation and playback finish in either order. Each completion path checks the
 * other flag first, proceeds only if that event has already happened, and then sets its own flag.
 * onResume also proceeds as soon as initialisation is done, so resuming after init completes ends
 * the splash without waiting for the video.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jz.overseasdk.KuGame;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.listener.ResultListener;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.ReflectResourceUtil;

/**
 * Splash页面
 */
public abstract class KuSplashActivity extends Activity {
    /**
     * Set to true after initSplash reports either success or error; both outcomes count as
     * finished.
     */
    private boolean initDone = false;
    private boolean videoDone = false;
    private VideoView videoView; // 视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ReflectResourceUtil reflectResourceUtil = ReflectResourceUtil.getInstance(getResources(),getPackageName());
        // 加载视图
        View view = reflectResourceUtil.inflateLayout(this,"ku_sdk_splash_layout");
        this.setContentView(view);
        // 初始化布局
        setupVideo(view);
        // 初始化SDK
        KuInitInfo kuInitInfo = new KuInitInfo();
        kuInitInfo.showErrTip = true;
        kuInitInfo.showSplash = true;
        KuGame.getInstance().initSplash(this,kuInitInfo,new ResultListener() {
            // 启动Activity
            @Override
            public void onComplete() {
                // Checking videoDone before setting initDone means the later of the two events is
                // the one that calls proceedToGame.
                if (videoDone) {
                    proceedToGame();
                }
                initDone = true;
            }

            @Override
            public void onError() {
                if (videoDone) {
                    proceedToGame();
                }
                initDone = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initDone) {
            proceedToGame();
        }else{
            // While init is still pending, resuming the screen restarts the paused video.
            this.videoView.resume();
        }
    }

    /**
     * Implemented by the host app to continue into its game. Any exception it throws is logged by
     * proceedToGame, and the splash still finishes.
     */
    public abstract void onSplashFinish();

    private void notifySplashFinish(){
        onSplashFinish();
    }

    private void setupVideo(View view) {
        videoView = view.findViewWithTag("ku_game_splash_activity_videoview");
        // Stretches the VideoView to all four parent edges so the video fills the screen.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(p);

        // Builds an android.resource URI from the package name and the raw resource id found by
        // the name ku_splash.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                + ReflectResourceUtil.getInstance(getResources(),getPackageName()).getRawId("ku_splash"));
        videoView.setVideoURI(uri);
        videoView.seekTo(0);
        videoView.setClickable(false);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (initDone) {
                    proceedToGame();
                }
                videoDone = true;
            }
        });
    }

    private void proceedToGame() {
        try {
            notifySplashFinish();
        } catch (Exception e) {
            KuLog.e("调转到游戏启动Activity类出错，请联系GM解决", e);
        } finally {
            finishIfNeeded();
        }
    }

    /**
     * Skips the finish call when the activity is already finishing.
     */
    private void finishIfNeeded() {
        if (!isFinishing()) {
            finish();
        }
    }
}
