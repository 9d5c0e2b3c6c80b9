package com.jalravel.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRewardDirectTest {

    @Test
    public void playsThePreloadedCsjRewardVideoAndRewardsWhenItHasPlayed() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdRewardInfo reward = new AdRewardInfo();
        reward.channel = AdInfo.AdChannel.CSJ;
        reward.code = "945123456";
        List<Integer> rewards = new ArrayList<>();

        AdRewardDirect rewardDirect = new AdRewardDirect(activity, reward, rewards::add);
        ShadowLooper.idleMainLooper();
        rewardDirect.playRewardAd();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(Collections.singletonList(1), rewards);
    }
}
