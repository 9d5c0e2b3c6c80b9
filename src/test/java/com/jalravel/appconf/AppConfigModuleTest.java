package com.jalravel.appconf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.MainActivity;
import com.jalravel.R;
import com.jalravel.dialog.FirstArgeementDialog;
import com.jalravel.utils.PreferencesUtils;
import com.jalravel.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppConfigModuleTest {
    private final List<Object> results = new ArrayList<>();
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            results.add(value);
        }

        @Override
        public void reject(String code, String message) {
            results.add(code);
        }
    };

    private MainActivity activity;

    /**
     * Each test starts with the agreement flag cleared, as on a first install. commit writes it
     * synchronously, so the module reads false when it is asked.
     */
    private AppConfigModule firstRun() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferencesUtils.getSharedPreferences(activity).edit().putBoolean("approveAgreement", false).commit();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        return (AppConfigModule) context.getCatalystInstance().getNativeModule("AppConf");
    }

    @Test
    public void firstRunAgreementLinksOpenInAppAndApproveIsStoredAndResolvesTrue() {
        AppConfigModule module = firstRun();
        module.approveAgreement(promise);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstArgeementDialog && dialog.isShowing());
        // The promise stays unsettled while the dialog is open; only the user's choice settles it.
        assertTrue(results.isEmpty());

        TextView text = dialog.findViewById(R.id.text);
        Set<String> pages = new HashSet<>();
        // Every clickable span must open WebViewActivity. The urls go into a set, so span order
        // does not matter but both pages must be linked.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            pages.add(page.getStringExtra("url"));
        }
        assertEquals(new HashSet<>(Arrays.asList("http://wap.app.example/xy.html", "http://wap.app.example/zc.html")), pages);
        // The recorded intent is not launched by Robolectric, so the page activity is built by
        // hand to check which url its web view loads.
        Intent page = new Intent(activity, WebViewActivity.class).putExtra("url", "http://wap.app.example/xy.html");
        WebViewActivity webViewActivity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web view sits one level inside the first child of the content root.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) webViewActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://wap.app.example/xy.html", shadowOf((WebView) x5.getChildAt(0)).getLastLoadedUrl());

        dialog.findViewById(R.id.approve).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferencesUtils.getSharedPreferences(activity).getBoolean("approveAgreement", false));

        // Once approved, no new dialog is made and the call resolves true at once. That makes two
        // trues: one from the approve click and one from this call.
        module.approveAgreement(promise);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(true, true), results);
    }

    @Test
    public void closingTheAgreementLeavesTheApp() {
        firstRun().approveAgreement(promise);
        // Closing finishes the activity, keeps the flag false and never settles the promise.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(PreferencesUtils.getSharedPreferences(activity).getBoolean("approveAgreement", false));
        assertTrue(results.isEmpty());
    }
}
