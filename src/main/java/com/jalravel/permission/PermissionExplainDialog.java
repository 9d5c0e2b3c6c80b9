/*
 * Builds alert dialogs that explain a permission before the system request, and a notice after a
 * denial. Each public explain method fixes a title and message for one permission case and passes
 * them to showPermissionDialog. That method wires the agree and refuse buttons to the caller's
 * OnConfirmListener. The denial notice is separate: it has a single acknowledge button and takes
 * no listener.
 */
package com.jalravel.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 权限说明弹窗工具类
 * 通过 AlertDialog.Builder 展示权限用途说明
 */
public class PermissionExplainDialog {

    /**
     * The caller's reaction to the explanation dialog: onConfirm runs for the agree button and
     * onCancel for the refuse button.
     */
    public interface OnConfirmListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * 显示位置权限说明弹窗
     *
     * @param context 上下文
     * @param listener 用户操作回调
     */
    public static void showLocationPermissionExplain(Context context, final OnConfirmListener listener) {
        String title = "位置权限说明";
        String message = "为了给您提供更好的服务，我们需要获取您的位置信息：\n\n" +
                "• 权限名称：位置权限\n" +
                "• 使用目的：用于推荐附近的内容和服务\n" +
                "• 使用场景：浏览内容时根据位置推荐相关信息\n\n" +
                "您可以随时在系统设置中关闭此权限。";

        showPermissionDialog(context, title, message, listener);
    }

    /**
     * 显示相机权限说明弹窗
     *
     * @param context 上下文
     * @param listener 用户操作回调
     */
    public static void showCameraPermissionExplain(Context context, final OnConfirmListener listener) {
        String title = "相机权限说明";
        String message = "为了让您能够拍摄和上传照片，我们需要获取相机权限：\n\n" +
                "• 权限名称：相机权限\n" +
                "• 使用目的：用于拍摄照片、更换头像\n" +
                "• 使用场景：更换头像、发布内容时拍摄照片\n\n" +
                "您可以随时在系统设置中关闭此权限。";

        showPermissionDialog(context, title, message, listener);
    }

    /**
     * 显示存储权限说明弹窗
     *
     * @param context 上下文
     * @param listener 用户操作回调
     */
    public static void showStoragePermissionExplain(Context context, final OnConfirmListener listener) {
        String title = "存储权限说明";
        String message = "为了让您能够选择和保存照片，我们需要获取存储权限：\n\n" +
                "• 权限名称：存储权限\n" +
                "• 使用目的：用于读取和保存照片、文件\n" +
                "• 使用场景：更换头像、保存图片、下载文件\n\n" +
                "您可以随时在系统设置中关闭此权限。";

        showPermissionDialog(context, title, message, listener);
    }

    /**
     * 显示相机和存储权限说明弹窗（用于更换头像）
     *
     * @param context 上下文
     * @param listener 用户操作回调
     */
    public static void showCameraAndStoragePermissionExplain(Context context, final OnConfirmListener listener) {
        // Combined text for the avatar flow, where camera and storage are asked for in one dialog.
        String title = "权限说明";
        String message = "为了让您能够更换头像，我们需要获取以下权限：\n\n" +
                "• 相机权限：用于拍摄照片\n" +
                "• 存储权限：用于选择相册中的照片\n\n" +
                "使用场景：更换头像、上传照片\n\n" +
                "您可以随时在系统设置中关闭这些权限。";

        showPermissionDialog(context, title, message, listener);
    }

    /**
     * 通用权限说明弹窗
     *
     * @param context 上下文
     * @param title 弹窗标题
     * @param message 弹窗内容
     * @param listener 用户操作回调
     */
    private static void showPermissionDialog(Context context, String title, String message, final OnConfirmListener listener) {
        // The dialog is not cancelable, so back presses and outside touches cannot close it
        // without a button choice. Otherwise neither listener method would run, and a caller
        // waiting on the outcome would never hear back. PermissionModule passes its current
        // activity as the context.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed; the button then only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示权限被拒绝的提示
     *
     * @param context 上下文
     * @param permissionName 权限名称
     */
    public static void showPermissionDeniedDialog(Context context, String permissionName) {
        String title = "权限被拒绝";
        // permissionName is inserted as is, so callers pass a readable name; a null name would
        // print as the text null.
        String message = "您已拒绝" + permissionName + "，部分功能可能无法正常使用。\n\n" +
                "如需使用相关功能，请在系统设置中手动开启权限。";

        // Unlike the explanation dialog, this one stays cancelable, since nothing waits on its
        // outcome.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
