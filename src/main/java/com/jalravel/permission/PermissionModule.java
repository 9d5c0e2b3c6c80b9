/*
 * Exposes a React Native module named PermissionModule that checks and requests camera and storage
 * permissions for JavaScript, resolving each promise with true or false. A request method first
 * checks the current grant and resolves at once if it already holds. Otherwise it stores the
 * promise in mPermissionPromise and shows an explanation dialog from PermissionExplainDialog. On
 * agreement it calls ActivityCompat.requestPermissions with one of three request codes, and
 * mActivityEventListener maps a result's code to handlePermissionResult, which resolves and clears
 * the stored promise. Refusing the dialog resolves false at once.
 */
package com.jalravel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 权限管理模块
 * 通过 AlertDialog 展示权限说明
 */
public class PermissionModule extends ReactContextBaseJavaModule {
    private static final String TAG = "PermissionModule";

    /**
     * Each code ties a requestPermissions call to its branch in mActivityEventListener, so the
     * three must stay distinct.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2001;
    private static final int REQUEST_STORAGE_PERMISSION = 2002;
    private static final int REQUEST_CAMERA_AND_STORAGE_PERMISSION = 2003;

    /**
     * The single pending promise, shared by all three request methods and both result paths. Only
     * one is held, so a new request overwrites it. Whichever of handlePermissionResult or onCancel
     * runs first resolves it and sets it to null.
     */
    private Promise mPermissionPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        // Maps a request code to a display name used in the log; any other code is ignored and
        // leaves the stored promise untouched.
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CAMERA_PERMISSION) {
                handlePermissionResult(grantResults, "相机权限");
            } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
                handlePermissionResult(grantResults, "存储权限");
            } else if (requestCode == REQUEST_CAMERA_AND_STORAGE_PERMISSION) {
                handlePermissionResult(grantResults, "相机和存储权限");
            }
        }
    };

    public PermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "PermissionModule";
    }

    /**
     * 处理权限请求结果
     *
     * @param grantResults 权限授予结果数组
     * @param permissionName 权限名称
     */
    private void handlePermissionResult(int[] grantResults, String permissionName) {
        // No stored promise means nothing is waiting, so the result is dropped.
        if (mPermissionPromise == null) {
            return;
        }

        // Granted only if there is at least one result and every entry is PERMISSION_GRANTED.
        // Example: {0, 0} gives true, {0, -1} stops at the second entry with false, and an empty
        // array gives false.
        boolean isGranted = false;
        if (grantResults.length > 0) {
            isGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
        }

        if (isGranted) {
            Log.d(TAG, permissionName + "已授予");
            mPermissionPromise.resolve(true);
        } else {
            Log.d(TAG, permissionName + "被拒绝");
            mPermissionPromise.resolve(false);
        }

        // Clearing the slot keeps a later result with the same code from resolving a promise that
        // is already settled.
        mPermissionPromise = null;
    }

    /**
     * 请求相机权限
     */
    @ReactMethod
    public void requestCameraPermission(Promise promise) {
        final Activity activity = getCurrentActivity();
        // Without an activity there is no target for the permission check and no window for the
        // dialog, so the promise rejects with code ERROR.
        if (activity == null) {
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // 检查是否已有权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "相机权限已授予");
            promise.resolve(true);
            return;
        }

        // Stored before the dialog appears, because the button callbacks and the result handler
        // run later and reach the promise only through this field.
        mPermissionPromise = promise;

        // 显示权限说明弹窗
        PermissionExplainDialog.showCameraPermissionExplain(activity, new PermissionExplainDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Log.d(TAG, "用户同意申请相机权限");
                // 用户同意，申请系统权限
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION
                );
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "用户拒绝申请相机权限");
                // Skips resolving when another path has already settled and cleared the promise.
                if (mPermissionPromise != null) {
                    mPermissionPromise.resolve(false);
                    mPermissionPromise = null;
                }
            }
        });
    }

    /**
     * 请求存储权限
     */
    @ReactMethod
    public void requestStoragePermission(Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // Android 13+ 不需要存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 (TIRAMISU) and above, this module treats storage as granted without
            // asking.
            Log.d(TAG, "Android 13+, 不需要存储权限");
            promise.resolve(true);
            return;
        }

        // 检查是否已有权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "存储权限已授予");
            promise.resolve(true);
            return;
        }

        mPermissionPromise = promise;

        // 显示权限说明弹窗
        PermissionExplainDialog.showStoragePermissionExplain(activity, new PermissionExplainDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Read and write are requested together under one code, so handlePermissionResult
                // resolves true only when both are granted.
                Log.d(TAG, "用户同意申请存储权限");
                // 用户同意，申请系统权限
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        REQUEST_STORAGE_PERMISSION
                );
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "用户拒绝申请存储权限");
                if (mPermissionPromise != null) {
                    mPermissionPromise.resolve(false);
                    mPermissionPromise = null;
                }
            }
        });
    }

    /**
     * 请求相机和存储权限（用于更换头像）
     */
    @ReactMethod
    public void requestCameraAndStoragePermission(Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // Both flags must hold to skip the dialog. If either is missing, the whole combined
        // request runs, including any permission already granted.
        boolean cameraGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        boolean storageGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storageGranted = true;
        } else {
            storageGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (cameraGranted && storageGranted) {
            Log.d(TAG, "相机和存储权限已授予");
            promise.resolve(true);
            return;
        }

        mPermissionPromise = promise;

        // 显示权限说明弹窗
        PermissionExplainDialog.showCameraAndStoragePermissionExplain(activity, new PermissionExplainDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Log.d(TAG, "用户同意申请相机和存储权限");
                // 用户同意，申请系统权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and above only the camera is requested, matching storageGranted
                    // being forced true above. Both branches use the same code, so the result
                    // takes one path.
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_AND_STORAGE_PERMISSION
                    );
                } else {
                    // Below API 33 all three permissions are asked for at once, and the result is
                    // true only if every one is granted.
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            REQUEST_CAMERA_AND_STORAGE_PERMISSION
                    );
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "用户拒绝申请相机和存储权限");
                if (mPermissionPromise != null) {
                    mPermissionPromise.resolve(false);
                    mPermissionPromise = null;
                }
            }
        });
    }

    /**
     * 检查相机权限
     */
    @ReactMethod
    public void checkCameraPermission(Promise promise) {
        // The check methods only query the current state; they never show a dialog or touch
        // mPermissionPromise.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("ERROR", "Activity is null");
            return;
        }

        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        promise.resolve(granted);
    }

    /**
     * 检查存储权限
     */
    @ReactMethod
    public void checkStoragePermission(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // Matches requestStoragePermission, so a check and a request agree on API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 不需要存储权限
            promise.resolve(true);
            return;
        }

        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        promise.resolve(granted);
    }
}
