package com.jalravel.ad;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalravel.MainActivity;
import com.jalravel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * AdRewardDialog shown straight from Java, with JS replaced by a recorder of the calls that reach
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRewardDialogTest {

    @Test
    public void rewardButtonPlaysTheVideoThenRequestsTheTaskRewardAndShowsTheSuccess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Every call to JS is kept as "module.method[args]".
        activity.getReactInstanceManager().getCurrentReactContext().getCatalystInstance()
                .setJavaScript((module, method, args) -> calls.add(module + "." + method + args));
        AdInfo bottomAd = new AdInfo();
        bottomAd.type = AdInfo.AdInfoType.FEED;
        bottomAd.channel = AdInfo.AdChannel.BAIDU;
        bottomAd.code = "7654321";
        AdRewardInfo reward = new AdRewardInfo();
        reward.channel = AdInfo.AdChannel.GDT;
        reward.code = "task-7";
        reward.rewardCoin = 50;

        // The HTML tags in the text are rendered, so the text view shows it without them.
        AdRewardDialog.show(activity, AdRewardDialog.TYPE_ICE, "看视频<b>领积分</b>", bottomAd, reward, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // The bottom ad has drawn over its background.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ad_bg).getVisibility());
        assertEquals("看视频领积分", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        Button rewardButton = dialog.findViewById(R.id.btn);
        assertEquals("观看视频获得积分奖励", rewardButton.getText().toString());
        rewardButton.performClick();
        // 5 s of looper clock for the video to play to its end.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // Exactly one JS call, carrying the reward's code. The success text after it uses
        // rewardCoin 50.
        assertEquals(Collections.singletonList("NativeExposed.requestTaskRawerd[taskRawerd, task-7]"), calls);
        assertEquals("恭喜获得50积分", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // GONE, not INVISIBLE: the button gives up its space.
        assertEquals(View.GONE, rewardButton.getVisibility());
    }
}
