/*
 * Full-screen activity that registers the device with a push-notification service, plays a bundled
 * video, then hands over to LogoActivity. Playback reaching its end and playback failing both lead
 * to that same transition. onError returns false, which makes the player also report completion,
 * so isPlayOver marks that the error path already moved on. Key presses are swallowed, and
 * playback pauses and resumes with the activity lifecycle.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class VedioActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so an
     * older instance's destroy cannot unset a newer one.
     */
    private static Activity currentActivity = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    protected VedioView view;
    protected boolean isPlayOver = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        XGPushConfig.enableDebug(this, false);
        XGPushManager.setTag(this, "coco");
        XGPushManager.registerPush(getApplicationContext());
        
        // Any setup failure is only logged, and the activity then stays on screen with no
        // transition.
        try {
            view = new VedioView(this);
            setContentView(view);

            view.setOnCompletionListener(this);
            view.setOnErrorListener(this);

            view.setVideoURI(Uri.parse("android.resource://org.welsaro.legend/2131034112"));
            view.start();
            
        } catch (Exception e) {
        	Log.e("Legend", e.getMessage());
        }
    }

    
    @Override 
    public void onCompletion(MediaPlayer mp) {
        view.stopPlayback();
   
        if (!isPlayOver) {
            Intent i = new Intent(VedioActivity.this, LogoActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Returns false without calling super, so the Activity's default key handling is skipped for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override  
    public void onPause() {  
        super.onPause();  

        view.pause(); 
    }  
     
    @Override  
    public void onResume() {  
        super.onResume();  
        view.start();   
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }
    
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Set before the transition so that the completion callback which follows a false return
		// does not start LogoActivity a second time.
		isPlayOver = true;
        Intent i = new Intent(VedioActivity.this, LogoActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
		return false;
	}


}
