package com.jalravel;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jalravel.ad.AdInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example (README): starts MainActivity through MainApplication from the manifest under
 * Robolectric, and prints the registered modules and view managers and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setup() runs create, start and resume; by then TestMainApplication.onCreate has already
        // waited for the SDK init to end.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted to the main looper before the React context and the
        // screen are read.
        ShadowLooper.idleMainLooper();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Activity:    " + activity.getClass().getName());
        // The SDK's init data is read only once AdInit reports the init done. After a failed or
        // timed-out init the line says "not inited".
        System.out.println("Ad SDK:      app " + ADXiluSdk.getInstance().getAppId() + (AdInit.isSdkInited()
                ? " inited, platforms " + ADSdkManager.getInstance().getInitData().getPlatformMap().keySet()
                : " not inited"));
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
            System.out.println("Module:      " + module.getName());
        }
        // getOrCreateViewManagers takes a ReactApplicationContext, so this assumes the current
        // context is one.
        for (ViewManager manager : activity.getReactInstanceManager()
                .getOrCreateViewManagers((ReactApplicationContext) context)) {
            System.out.println("View:        " + manager.getName());
        }
        System.out.println("Screen:");
        print(activity.getWindow().getDecorView(), "  ");
        // getLatestDialog is null when no dialog was ever created, and a dismissed dialog is
        // skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Prints the tree depth first, two more spaces per level. Only positive ids are named, because
     * getResourceEntryName needs a resource id. INVISIBLE and GONE both print as hidden.
     */
    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String description = view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + description
                + (view.getVisibility() == View.VISIBLE ? "" : " [hidden]"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
