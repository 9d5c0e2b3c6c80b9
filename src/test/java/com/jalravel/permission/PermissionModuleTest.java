package com.jalravel.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionModuleTest {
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

    private static PermissionModule module(MainActivity activity) {
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        return (PermissionModule) context.getCatalystInstance().getNativeModule("PermissionModule");
    }

    /**
     * The main looper is drained after the click so work posted by the button handler runs before
     * the caller asserts.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cameraRequestExplainsThenAsksTheSystemAndResolvesWithItsAnswer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionModule module = module(activity);
        // Before any grant the check resolves false, the first entry in results.
        module.checkCameraPermission(promise);

        module.requestCameraPermission(promise);
        // An explanation dialog comes first; only its positive button leads on to the system
        // permission request.
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // The grant is made in the shadow application as well as passed to the result callback.
        // The later check reads the real permission state and must see it granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        module.checkCameraPermission(promise);
        // false from the first check, true from the request's result, true from the final check.
        assertEquals(Arrays.asList(false, true, true), results);
    }

    @Test
    public void refusedExplanationResolvesFalseAndNoActivityRejects() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PermissionModule module = module(controller.get());

        module.requestCameraAndStoragePermission(promise);
        // Refusing the explanation resolves false without asking the system.
        click(DialogInterface.BUTTON_NEGATIVE);
        // With the activity destroyed there is nothing to request from, so the next request
        // rejects with "ERROR". No permission request is ever recorded.
        controller.pause().stop().destroy();
        module.requestCameraPermission(promise);

        assertEquals(Arrays.asList(false, "ERROR"), results);
        assertEquals(null, shadowOf(controller.get()).getLastRequestedPermission());
    }
}
