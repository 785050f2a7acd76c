package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {

    @Test
    public void videoThenLogoThenUpdate() {
        Activity video = Start.launch();
        assertTrue(video instanceof VedioActivity);
        assertTrue(XGPushManager.registered);
        assertTrue(XGPushManager.tags.contains("coco"));
        ShadowVideoView shadow = shadowOf(((VedioActivity) video).view);
        assertEquals("android.resource://org.welsaro.legend/2131034112", shadow.getVideoURIString());
        assertEquals("finalcut", video.getResources().getResourceEntryName(2131034112));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        shadow.getOnCompletionListener().onCompletion(null);
        Intent logo = shadowOf(video).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        assertTrue(video.isFinishing());

        Activity logoScreen = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, shadowOf(logoScreen).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(UpdateActivity.class.getName(), shadowOf(logoScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoErrorGoesToLogo() {
        VedioActivity video = Robolectric.buildActivity(VedioActivity.class).setup().get();
        shadowOf(video.view).getOnErrorListener().onError(null, 1, 0);
        assertEquals(LogoActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing());
    }
}
