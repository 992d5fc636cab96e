package com.galtarix.adventurerlumberjack;

import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onCreateRunsMainFullScreenWithAdsSetUp() {
        Phone phone = new Phone(System.out);
        AndroidLauncher activity = phone.activity;
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(activity.main, Gdx.app.getApplicationListener());
        assertNotNull(activity.main.assets);
        assertEquals(activity.getString(R.string.admobAppId), MobileAds.appId);
        assertEquals(activity.getString(R.string.chartboost_appid), Chartboost.appId);
        phone.run(1);
    }
}
