/*
 * Runs a full-screen feedback dialog where the user reports a splash ad. It reads the ad context
 * and the screenshot URI from intent extras, builds chips for 1 to 4 complaint types, and lets the
 * user pick evidence through a system image picker. A picked image is accepted only if the MD5 of
 * its content is registered in ADXiluComplaintStore with a save time in the last 24 hours. If the
 * screenshot is not yet in the gallery, it is first copied there, and Android 9 and below need
 * write permission for that. On submit, a worker thread uploads the evidence with
 * ADXiluComplaintUpload.ensureUploaded and then calls AdComplaintReportApi.submit. Before leaving
 * for the picker or the settings screen, the activity sets a self-caused-background flag on the
 * SDK lifecycle callbacks, and it clears the flag on resume and destroy.
 */
package com.jaldavan.sdk.core.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluComplaintConfig;
import com.jaldavan.sdk.core.R;
import com.jaldavan.sdk.core.api.AdComplaintReportApi;
import com.jaldavan.sdk.core.complaint.ADXiluComplaintStore;
import com.jaldavan.sdk.core.complaint.ADXiluComplaintUpload;
import com.jaldavan.sdk.core.container.AbstractSplashAdContainer;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.widget.ADXiluFlowLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏反馈页面
 *
 * <ul>
 *   <li>点空白关闭，弹窗有最大高度并内部可滚动
 *   <li>选择证据图片时，若当前截图还不在相册，则先保存到相册再让用户选择
 *   <li>证据图须是 24 小时内自动保存的反馈截图，用户可选择相册里的其他反馈截图
 *   <li>提交成功后证据图才记为已使用
 * </ul>
 */
public class ADXiluSplashFeedbackActivity extends Activity {

    private static final String TAG = "SplashFeedback";

    /**
     * Extra keys shared by createIntent and onCreate; a key renamed in one place but not the other
     * would make onCreate silently read defaults.
     */
    private static final String EXTRA_SCREENSHOT_URI = "adxilu_splash_feedback_screenshot";
    private static final String EXTRA_POS_ID = "adxilu_splash_feedback_pos_id";
    private static final String EXTRA_PLATFORM = "adxilu_splash_feedback_platform";
    private static final String EXTRA_MATERIAL_ID = "adxilu_splash_feedback_material_id";
    private static final String EXTRA_AD_FORMAT = "adxilu_splash_feedback_ad_format";
    private static final String EXTRA_AD_SHOW_TIME = "adxilu_splash_feedback_ad_show_time";
    private static final String EXTRA_SCREENSHOT_SAVED_AT = "adxilu_splash_feedback_screenshot_saved_at";
    private static final String EXTRA_SCREENSHOT_IN_GALLERY = "adxilu_splash_feedback_screenshot_in_gallery";

    /**
     * Chip labels in display order; each label is matched by index to COMPLAINT_TYPE_CODES, not by
     * position in the list sent to the server.
     */
    private static final String[] COMPLAINT_TYPES = {
            "色情低俗", "暴力血腥", "虚假宣传", "隐私侵权",
            "诈骗／欺诈", "赌博／博彩", "诱导点击/误导", "无法关闭/频繁弹出", "恶意下载/病毒"
    };
    /**
     * Server codes in parallel with COMPLAINT_TYPES, so index 2 (虚假宣传) sends 5 and index 4 (诈骗／欺诈)
     * sends 4. Reordering either array without the other sends the wrong category.
     */
    private static final int[] COMPLAINT_TYPE_CODES = {1, 2, 5, 9, 4, 3, 6, 7, 8};

    /**
     * Request codes separate the picker result in onActivityResult from the permission result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0x1001;
    private static final int REQUEST_WRITE_STORAGE = 0x1002;
    /**
     * The bounds are checked in two places: the chip click handler blocks selecting a fifth type,
     * and submit checks the count again on a copy of the codes.
     */
    private static final int MIN_COMPLAINT_TYPES = 1;
    private static final int MAX_COMPLAINT_TYPES = 4;

    /**
     * Labels and codes are kept in step by the chip handler. submit validates and sends the codes,
     * while the labels only go into ADXiluSplashFeedbackData for display.
     */
    private final List<String> selectedTypes = new ArrayList<>();
    private final List<Integer> selectedTypeCodes = new ArrayList<>();

    /**
     * Starts as the URI from the intent and is replaced by the gallery URI after a successful
     * copy, so later taps open the picker directly.
     */
    private String screenshotUri = "";
    /**
     * These three fields are set together only after the 24-hour check passes. An empty
     * pickedImageUri is what makes submit ask for a screenshot.
     */
    private String pickedImageUri = "";
    private long pickedImageSavedAt;
    private String pickedImageMd5 = "";
    /**
     * While this is false and screenshotUri is non-empty, pickImage copies the screenshot to the
     * gallery before opening the picker.
     */
    private boolean screenshotInGallery;

    /**
     * Set in onResume and cleared in onPause. A copy that finishes while the activity is in the
     * background defers the picker instead of opening it.
     */
    private boolean activityResumed;
    /**
     * Counts runtime permission requests. Zero means the first tap requests directly; after that a
     * dialog is shown, and it offers a retry only while the count is below 2.
     */
    private int storagePermissionRequestCount;
    /**
     * Set before opening the app settings screen, so onResume knows to re-check the permission and
     * continue the copy.
     */
    private boolean waitingForStorageSettings;
    /**
     * Prevents a second background copy from starting while one is still running.
     */
    private boolean copyingScreenshotToGallery;
    /**
     * Set when a copy succeeds while the activity is not resumed; onResume consumes it and opens
     * the picker.
     */
    private boolean pendingOpenPickerAfterCopy;

    private String posId = "";
    private String platform = "";
    private String materialId = "";
    private String adFormat = "splash";
    private long adShowTime;
    /**
     * Save time of the screenshot, passed to ADXiluSplashFeedbackCapture.copyToPublicGallery when
     * the screenshot is copied.
     */
    private long screenshotSavedAt;

    /**
     * Views from findViewById may be null, so every use below checks for null first.
     */
    private EditText otherEditText;
    private EditText contactEditText;
    private TextView evidenceTextView;
    private ImageView evidenceImageView;
    private TextView submitView;
    /**
     * Blocks repeated submits while an upload or request is in flight; it is reset on both success
     * and failure.
     */
    private boolean submitting;

    /**
     * Shortest overload: empty ad context, format "splash", zero times, screenshot not in gallery.
     * All overloads end in the nine-argument version.
     */
    public static Intent createIntent(Context context, String screenshotUri) {
        return createIntent(context, screenshotUri, "", "", "", "splash", 0L, 0L);
    }

    public static Intent createIntent(Context context, String screenshotUri, String posId,
                                      String platform, String materialId, String adFormat,
                                      long adShowTime) {
        return createIntent(context, screenshotUri, posId, platform, materialId, adFormat, adShowTime, 0L);
    }

    public static Intent createIntent(Context context, String screenshotUri, String posId,
                                      String platform, String materialId, String adFormat,
                                      long adShowTime, long screenshotSavedAt) {
        return createIntent(context, screenshotUri, posId, platform, materialId, adFormat,
                adShowTime, screenshotSavedAt, false);
    }

    /**
     * Builds an explicit intent carrying every extra. Starting an activity from a non-Activity
     * context such as the application requires FLAG_ACTIVITY_NEW_TASK, which is why the flag is
     * added only in that case.
     */
    public static Intent createIntent(Context context, String screenshotUri, String posId,
                                      String platform, String materialId, String adFormat,
                                      long adShowTime, long screenshotSavedAt,
                                      boolean screenshotInGallery) {
        Intent intent = new Intent(context, ADXiluSplashFeedbackActivity.class);
        intent.putExtra(EXTRA_SCREENSHOT_URI, screenshotUri);
        intent.putExtra(EXTRA_POS_ID, posId);
        intent.putExtra(EXTRA_PLATFORM, platform);
        intent.putExtra(EXTRA_MATERIAL_ID, materialId);
        intent.putExtra(EXTRA_AD_FORMAT, adFormat);
        intent.putExtra(EXTRA_AD_SHOW_TIME, adShowTime);
        intent.putExtra(EXTRA_SCREENSHOT_SAVED_AT, screenshotSavedAt);
        intent.putExtra(EXTRA_SCREENSHOT_IN_GALLERY, screenshotInGallery);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adxilu_activity_splash_feedback);
        applyFullscreen();

        // A missing intent or extra becomes an empty string, so later TextUtils.isEmpty checks
        // treat it as having no screenshot.
        screenshotUri = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_SCREENSHOT_URI);
        if (screenshotUri == null) {
            screenshotUri = "";
        }
        if (getIntent() != null) {
            posId = safe(getIntent().getStringExtra(EXTRA_POS_ID));
            platform = safe(getIntent().getStringExtra(EXTRA_PLATFORM));
            materialId = safe(getIntent().getStringExtra(EXTRA_MATERIAL_ID));
            String format = getIntent().getStringExtra(EXTRA_AD_FORMAT);
            // An absent or empty format falls back to "splash", matching the default used by the
            // short createIntent overload.
            adFormat = TextUtils.isEmpty(format) ? "splash" : format;
            adShowTime = getIntent().getLongExtra(EXTRA_AD_SHOW_TIME, 0L);
            screenshotSavedAt = getIntent().getLongExtra(EXTRA_SCREENSHOT_SAVED_AT, 0L);
            // Defaults to false, so an intent without this extra always triggers the
            // copy-to-gallery path when a screenshot URI is present.
            screenshotInGallery = getIntent().getBooleanExtra(EXTRA_SCREENSHOT_IN_GALLERY, false);
        }
        ADXiluLogUtil.d(TAG, "打开开屏反馈弹窗，截图=" + screenshotUri
                + ", posId=" + posId + ", platform=" + platform
                + ", materialId=" + materialId + ", adShowTime=" + adShowTime);

        // Views are looked up once and kept in fields, because handlers on worker threads read
        // them later through runOnUiThread.
        otherEditText = findViewById(R.id.adxilu_et_splash_feedback_other);
        contactEditText = findViewById(R.id.adxilu_et_splash_feedback_contact);
        evidenceTextView = findViewById(R.id.adxilu_tv_splash_feedback_evidence);
        evidenceImageView = findViewById(R.id.adxilu_iv_splash_feedback_evidence);
        submitView = findViewById(R.id.adxilu_tv_splash_feedback_submit);

        // 点空白区域关闭反馈弹窗；点中间卡片内部不关闭
        findViewById(R.id.adxilu_fl_splash_feedback_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.adxilu_ll_splash_feedback_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费卡片内点击事件，避免冒泡到 root 触发关闭
            }
        });

        // Chips are added before limitCardHeight posts its measurement, so the measured card
        // height already includes the chip rows.
        buildComplaintTypes();
        limitCardHeight();

        // Tapping the evidence row starts the flow that may request permission, copy the
        // screenshot, and then open the picker.
        findViewById(R.id.adxilu_ll_splash_feedback_evidence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    /**
     * Hides the status and navigation bars with deprecated window flags; any failure is only
     * logged, so the dialog still opens.
     */
    @SuppressWarnings("deprecation")
    private void applyFullscreen() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Throwable e) {
            ADXiluLogUtil.e(TAG, "设置全屏失败: " + e.getMessage());
        }
    }

    /**
     * Adds one selectable TextView chip per label to the flow layout; selection state lives on the
     * view itself through setSelected.
     */
    private void buildComplaintTypes() {
        ADXiluFlowLayout flowLayout = findViewById(R.id.adxilu_fl_splash_feedback_types);
        if (flowLayout == null) {
            return;
        }
        // Padding and spacing are converted from dp, so chips keep the same physical size across
        // screen densities.
        final int padH = dp2px(12);
        final int padV = dp2px(8);
        int gap = dp2px(8);
        flowLayout.setSpacing(gap, gap);

        for (int i = 0; i < COMPLAINT_TYPES.length; i++) {
            final String type = COMPLAINT_TYPES[i];
            // A label with no matching code gets -1. Such a chip can be selected, but it adds no
            // code, so it alone does not satisfy the minimum in submit.
            final int code = i < COMPLAINT_TYPE_CODES.length ? COMPLAINT_TYPE_CODES[i] : -1;
            TextView chip = new TextView(this);
            chip.setText(type);
            chip.setTextSize(14);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(padH, padV, padH, padV);
            chip.setBackgroundResource(R.drawable.adxilu_bg_splash_feedback_chip);
            // The text colour comes from a ColorStateList, so it can follow the chip's selected
            // state that the click handler toggles.
            chip.setTextColor(getResources().getColorStateList(R.color.adxilu_color_splash_feedback_chip_text));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 限制投诉类型数量：最多 MAX_COMPLAINT_TYPES 个
                    if (!v.isSelected() && selectedTypes.size() >= MAX_COMPLAINT_TYPES) {
                        Toast.makeText(ADXiluSplashFeedbackActivity.this, "投诉类型最多选 " + MAX_COMPLAINT_TYPES + " 个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Checked before toggling: at the limit, only an unselected chip is blocked,
                    // so a selected chip can still be deselected.
                    boolean newSelected = !v.isSelected();
                    v.setSelected(newSelected);
                    if (newSelected) {
                        if (!selectedTypes.contains(type)) {
                            selectedTypes.add(type);
                        }
                        // Codes of 0 or less are never stored, and contains checks keep both lists
                        // free of duplicates.
                        if (code > 0 && !selectedTypeCodes.contains(code)) {
                            selectedTypeCodes.add(code);
                        }
                    } else {
                        selectedTypes.remove(type);
                        // Integer.valueOf removes the matching code object; passing the plain int
                        // would call List.remove(int index) and remove by position.
                        selectedTypeCodes.remove(Integer.valueOf(code));
                    }
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout.addView(chip, params);
        }
    }

    /**
     * The card's real height is known only after layout, so the check is posted to the card. When
     * the card is too tall, only the scroll view inside it is capped.
     */
    private void limitCardHeight() {
        final View card = findViewById(R.id.adxilu_ll_splash_feedback_card);
        final View scrollView = findViewById(R.id.adxilu_sv_splash_feedback);
        if (card == null || scrollView == null) {
            return;
        }
        card.post(new Runnable() {
            @Override
            public void run() {
                int heightPixels = getResources().getDisplayMetrics().heightPixels;
                // The cap is 82% of screen height; for example, a 2400 px tall display gives
                // (int)(2400 × 0.82) = 1968 px for the scroll view.
                int maxCardHeight = (int) (heightPixels * 0.82f);
                if (card.getHeight() > maxCardHeight) {
                    ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                    lp.height = maxCardHeight;
                    scrollView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Resets the evidence fields and puts the 22 dp placeholder icon back, so a rejected or
     * cleared image cannot be submitted.
     */
    private void clearEvidenceSelection() {
        pickedImageUri = "";
        pickedImageSavedAt = 0L;
        pickedImageMd5 = "";
        if (evidenceTextView != null) {
            evidenceTextView.setText("");
        }
        if (evidenceImageView != null) {
            ViewGroup.LayoutParams lp = evidenceImageView.getLayoutParams();
            int size = dp2px(22);
            lp.width = size;
            lp.height = size;
            evidenceImageView.setLayoutParams(lp);
            evidenceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            evidenceImageView.setImageResource(R.drawable.adxilu_ic_splash_feedback_image);
        }
    }

    /**
     * Three paths: a screenshot not yet in the gallery gets copied first, with a permission step
     * on Android 9 and below; otherwise the picker opens directly.
     */
    private void pickImage() {
        if (!screenshotInGallery && !TextUtils.isEmpty(screenshotUri)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !hasWriteStoragePermission()) {
                ADXiluLogUtil.d(TAG, "当前截图不在相册，Android 9 及以下需要写权限才能复制到相册");
                // After one request has been made, a repeat tap shows the explanation dialog. Its
                // retry or settings choice depends on whether the system still allows a rationale.
                if (storagePermissionRequestCount > 0) {
                    boolean shouldShow = false;
                    try {
                        shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } catch (Throwable ignored) {
                    }
                    showStoragePermissionDialog(shouldShow);
                } else {
                    requestStoragePermissionForScreenshot();
                }
                return;
            }
            // Reached on Android 10 and above, or when permission is already granted; no
            // permission is needed for the copy there.
            copyScreenshotToGalleryThenPick();
            return;
        }
        openSystemImagePicker();
    }

    /**
     * Copies on a worker thread and returns to the UI thread for the result, so the disk work
     * never blocks the UI.
     */
    private void copyScreenshotToGalleryThenPick() {
        if (copyingScreenshotToGallery) {
            return;
        }
        copyingScreenshotToGallery = true;
        ADXiluLogUtil.d(TAG, "开始把截图复制到相册: " + screenshotUri);
        Toast.makeText(this, "正在保存截图到相册...", Toast.LENGTH_SHORT).show();

        final Uri source = Uri.parse(screenshotUri);
        // Source and save time are captured before the thread starts, so the worker does not read
        // fields that the UI thread may change.
        final long savedAt = screenshotSavedAt;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri copied = ADXiluSplashFeedbackCapture.copyToPublicGallery(
                        getApplicationContext(), source, savedAt);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        copyingScreenshotToGallery = false;
                        // Clears the copy guard before the finishing check, so the flag never
                        // stays stuck if the activity is going away.
                        if (isFinishing()) {
                            return;
                        }
                        // On failure the original URI and screenshotInGallery=false stay as they
                        // are, so the next tap tries the copy again.
                        if (copied != null) {
                            // 复制成功后改用相册中的 URI
                            screenshotUri = copied.toString();
                            screenshotInGallery = true;
                        }
                        // If the copy ends while the activity is in the background, for example
                        // behind the permission dialog or settings, the picker is deferred to
                        // onResume, but only after a successful copy.
                        if (!activityResumed) {
                            if (copied != null) {
                                pendingOpenPickerAfterCopy = true;
                                Toast.makeText(ADXiluSplashFeedbackActivity.this,
                                        "截图已保存到相册，回到反馈页后再点击选择", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ADXiluSplashFeedbackActivity.this,
                                        "当前截图保存到相册失败，可从相册选择其他反馈截图", Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        if (copied != null) {
                            Toast.makeText(ADXiluSplashFeedbackActivity.this,
                                    "截图已保存到相册，请选择这张截图", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ADXiluSplashFeedbackActivity.this,
                                    "当前截图保存到相册失败，可从相册选择其他反馈截图", Toast.LENGTH_LONG).show();
                        }
                        // The picker opens even after a failed copy, so the user can still choose
                        // another saved feedback screenshot.
                        openSystemImagePicker();
                    }
                });
            }
        }).start();
    }

    /**
     * Tries the Android 13+ photo picker action, then GET_CONTENT, then OPEN_DOCUMENT, and keeps
     * the first that starts without throwing. If none can start, it undoes the background mark and
     * shows a toast.
     */
    private void openSystemImagePicker() {
        // 打开相册前标记为自有流程引起的退后台
        markSelfCausedBackground(true);
        List<Intent> intents = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent photoPicker = new Intent("android.provider.action.PICK_IMAGES");
            photoPicker.setType("image/*");
            intents.add(photoPicker);
        }

        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        getContent.setType("image/*");
        intents.add(getContent);

        Intent openDocument = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openDocument.addCategory(Intent.CATEGORY_OPENABLE);
        openDocument.setType("image/*");
        intents.add(openDocument);

        for (Intent intent : intents) {
            try {
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                return;
            } catch (Throwable e) {
                ADXiluLogUtil.e(TAG, "打开图片选择器失败(" + intent.getAction() + "): " + e.getMessage());
            }
        }
        // Reached only when every intent threw, so the flag set above is cleared because the
        // activity is not actually leaving.
        markSelfCausedBackground(false);
        Toast.makeText(this, "没有可用的相册/文件选择器", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true above Android 9 without asking, because the copy path there does not need this
     * permission. A failed check counts as not granted.
     */
    private boolean hasWriteStoragePermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true;
        }
        try {
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The counter goes up before the request. First tap: count 1, then a denial with rationale
     * allows one retry. After the retry, count 2 and the dialog switches to settings.
     */
    private void requestStoragePermissionForScreenshot() {
        try {
            storagePermissionRequestCount++;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } catch (Throwable e) {
            ADXiluLogUtil.e(TAG, "申请存储权限失败: " + e.getMessage());
            showStoragePermissionDialog(false);
        }
    }

    /**
     * Offers a retry or the settings screen, plus picking another gallery screenshot; cancel just
     * closes the dialog.
     */
    private void showStoragePermissionDialog(boolean shouldShowRationale) {
        if (isFinishing()) {
            return;
        }
        // Retry is offered only if the system still shows a rationale, which is false after "don't
        // ask again", and fewer than two requests have been made; e.g. count 1 with rationale true
        // gives 重新授权.
        final boolean canRetry = shouldShowRationale && storagePermissionRequestCount < 2;
        new AlertDialog.Builder(this)
                .setTitle("需要存储权限")
                .setMessage("Android 9 及以下需要存储权限，才能把本次广告截图保存到相册供您选择。您也可以先从现有相册选择其他反馈截图。")
                .setPositiveButton(canRetry ? "重新授权" : "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canRetry) {
                            requestStoragePermissionForScreenshot();
                        } else {
                            openAppSettings();
                        }
                    }
                })
                .setNeutralButton("从相册选其他截图", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSystemImagePicker();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Leaving for settings sets both flags, so onResume resumes the copy. If the settings screen
     * cannot start, both are rolled back.
     */
    private void openAppSettings() {
        try {
            // 跳转系统设置前标记为自有流程引起的退后台
            markSelfCausedBackground(true);
            waitingForStorageSettings = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            waitingForStorageSettings = false;
            markSelfCausedBackground(false);
            ADXiluLogUtil.e(TAG, "打开应用设置失败: " + e.getMessage());
            Toast.makeText(this, "请到系统设置中授予存储权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells the SDK lifecycle callbacks whether leaving the foreground is caused by this dialog's
     * own flow. A missing manager callback or any exception is ignored, so the UI flow continues.
     */
    private void markSelfCausedBackground(boolean value) {
        try {
            CustomActivityLifecycleCallbacks callbacks = ADSdkManager.getInstance()
                    .getActivityLifecycleCallback();
            if (callbacks == null) {
                return;
            }
            if (value) {
                callbacks.markSelfCausedBackground();
            } else {
                callbacks.clearSelfCausedBackground();
            }
        } catch (Throwable e) {
            ADXiluLogUtil.e(TAG, "设置自有流程标记失败: " + e.getMessage());
        }
    }

    /**
     * On return, clears the self-caused flag first, then handles the return from settings, then a
     * picker that was deferred by a background copy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        // 回到反馈页，清除自有流程标记
        markSelfCausedBackground(false);
        if (waitingForStorageSettings) {
            waitingForStorageSettings = false;
            // Re-checks after settings because the user may have come back without granting; the
            // copy runs only if the screenshot still needs it.
            if (!screenshotInGallery && !TextUtils.isEmpty(screenshotUri)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !hasWriteStoragePermission()) {
                    Toast.makeText(this, "尚未授予存储权限，无法把截图保存到相册", Toast.LENGTH_LONG).show();
                } else {
                    copyScreenshotToGalleryThenPick();
                }
            }
        }
        if (pendingOpenPickerAfterCopy) {
            pendingOpenPickerAfterCopy = false;
            if (!isFinishing()) {
                openSystemImagePicker();
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so a copy callback that arrives during pause sees the activity as
        // not resumed and defers the picker.
        activityResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 反馈弹窗真正结束时通知开屏容器
        if (isFinishing() || !isChangingConfigurations()) {
            AbstractSplashAdContainer.onFeedbackWindowDismissed();
        }
        super.onDestroy();
        // Clears the flag once more in case the activity is destroyed while a picker or settings
        // flow is still marked.
        markSelfCausedBackground(false);
    }

    /**
     * A grant starts the copy right away. A denial, or an empty result array after a cancelled
     * request, shows the dialog, whose button depends on whether a rationale is still allowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_WRITE_STORAGE) {
            return;
        }
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            copyScreenshotToGalleryThenPick();
        } else {
            boolean shouldShow = false;
            try {
                shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } catch (Throwable ignored) {
            }
            showStoragePermissionDialog(shouldShow);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // Any cancel, missing data or missing URI only shows a toast and leaves the previous
        // evidence selection as it was.
        if (resultCode != RESULT_OK || data == null) {
            Toast.makeText(this, "未选择截图，可重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // getData 为空时回退取 ClipData 第一项
        Uri uri = data.getData();
        if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            Toast.makeText(this, "未选择截图，可重试", Toast.LENGTH_SHORT).show();
            return;
        }
        ADXiluLogUtil.d(TAG, "用户另选了证据图，开始校验是不是我们反馈时自动保存的截图: " + uri);
        final Uri pickedUri = uri;
        // Hashing reads the whole image and the store lookup may touch storage, so both run off
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String pickedMd5 = ADXiluComplaintUpload.md5Of(ADXiluSplashFeedbackActivity.this, pickedUri.toString());
                final long savedAt = ADXiluComplaintStore.getScreenshotSavedAt(pickedMd5);
                // Accepted only for a registered save time no older than 86,400,000 ms (24 hours);
                // e.g. saved 23 h ago passes, saved 25 h ago or never registered (savedAt 0)
                // fails.
                final boolean within24Hours = savedAt > 0
                        && System.currentTimeMillis() - savedAt <= 86400000L;
                ADXiluLogUtil.d(TAG, "证据图校验: md5=" + pickedMd5
                        + ", 登记保存时间=" + savedAt
                        + ", 是我们的截图=" + (savedAt > 0)
                        + ", 24小时内=" + within24Hours);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (within24Hours) {
                            pickedImageUri = pickedUri.toString();
                            pickedImageSavedAt = savedAt;
                            // A null hash is stored as an empty string, so the later upload never
                            // receives null for it.
                            pickedImageMd5 = pickedMd5 == null ? "" : pickedMd5;
                            if (evidenceTextView != null) {
                                evidenceTextView.setText("已选择反馈截图");
                            }
                            loadThumbnail(pickedUri);
                        } else {
                            // A failed check also clears an earlier valid selection, so submit
                            // cannot fall back to an image the user replaced.
                            clearEvidenceSelection();
                            Toast.makeText(ADXiluSplashFeedbackActivity.this,
                                    "请选择要投诉的广告截图", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes a small thumbnail on a worker thread in two passes: first only the image bounds,
     * then a downsampled bitmap.
     */
    private void loadThumbnail(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    int targetSize = dp2px(36);
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    InputStream boundsStream = getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(boundsStream, null, bounds);
                    closeQuietly(boundsStream);

                    // Doubles the sample until both sides are at most twice the target. At density
                    // 3 the target is 108 px, and a 1080×2400 image ends at sample 16 (67×150). If
                    // the bounds pass fails, the -1 sizes keep the sample at 1.
                    int sample = 1;
                    while (bounds.outWidth / sample > targetSize * 2
                            || bounds.outHeight / sample > targetSize * 2) {
                        sample *= 2;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    InputStream in = getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, opts);
                    closeQuietly(in);
                } catch (Throwable e) {
                    ADXiluLogUtil.e(TAG, "解码证据图失败: " + e.getMessage());
                }
                // On any decode failure the placeholder icon stays; the UI is touched only on the
                // UI thread, and only when not finishing.
                if (bitmap != null && !isFinishing()) {
                    final Bitmap result = bitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || evidenceImageView == null) {
                                return;
                            }
                            // Enlarges the image view from the 22 dp placeholder size to 36 dp and
                            // crops the thumbnail to fill it.
                            int size = dp2px(36);
                            ViewGroup.LayoutParams lp = evidenceImageView.getLayoutParams();
                            lp.width = size;
                            lp.height = size;
                            evidenceImageView.setLayoutParams(lp);
                            evidenceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            evidenceImageView.setImageBitmap(result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Validates in order: type count, then evidence. It then locks the button and runs upload and
     * report on a worker thread, reading everything it needs on the UI thread first.
     */
    private void submit() {
        if (submitting) {
            return;
        }
        // The complaint time is taken at the tap, not after the upload, so a slow upload does not
        // shift the reported time.
        final long complaintTime = System.currentTimeMillis();
        // 与 complaintTime 在同一点锁定的冷却秒数，写入成功记录用于冷却计算
        final int blockTimeAtSubmit = ADXiluComplaintConfig.getBlockTimeSeconds();
        final String otherText = otherEditText == null || otherEditText.getText() == null
                ? "" : otherEditText.getText().toString().trim();
        final String contactText = contactEditText == null || contactEditText.getText() == null
                ? "" : contactEditText.getText().toString().trim();
        // Copies the selection, so chip taps during the upload do not change the list being sent.
        final List<Integer> codes = new ArrayList<>(selectedTypeCodes);
        if (codes.size() < MIN_COMPLAINT_TYPES) {
            Toast.makeText(this, "请至少选择 " + MIN_COMPLAINT_TYPES + " 个投诉类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (codes.size() > MAX_COMPLAINT_TYPES) {
            Toast.makeText(this, "投诉类型最多选 " + MAX_COMPLAINT_TYPES + " 个", Toast.LENGTH_SHORT).show();
            return;
        }
        // pickedImageUri is non-empty only after the 24-hour check in onActivityResult passed.
        final String evidenceUri = pickedImageUri;
        if (TextUtils.isEmpty(evidenceUri)) {
            Toast.makeText(this, "请选择要投诉的广告截图", Toast.LENGTH_SHORT).show();
            return;
        }
        submitting = true;
        setSubmitState(false, "提交中...");

        final List<String> displayTypes = new ArrayList<>(selectedTypes);
        // The data object carries both the original screenshot URI and the chosen evidence URI.
        final ADXiluSplashFeedbackData data = new ADXiluSplashFeedbackData(
                displayTypes, codes, otherText, contactText, screenshotUri, pickedImageUri);
        // The image time is 0 at this point and is replaced after the upload returns the real
        // value.
        data.setAdContext(posId, platform, materialId, adFormat, 0L);
        ADXiluLogUtil.d(TAG, "开始提交投诉: " + data + " | complaintType=" + data.getComplaintTypeValue()
                + " | evidence=" + evidenceUri
                + " | 提交时blockTime=" + blockTimeAtSubmit + "s");

        final String finalOtherText = otherText;
        final String finalContactText = contactText;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ADXiluComplaintUpload.Result uploadResult;
                // Uses the save time and hash recorded during the check. Any exception ends the
                // submit as a failure that keeps the evidence, so the user can retry with the same
                // image.
                try {
                    uploadResult = ADXiluComplaintUpload.ensureUploaded(
                            ADXiluSplashFeedbackActivity.this, evidenceUri, pickedImageSavedAt, pickedImageMd5);
                } catch (Throwable e) {
                    String msg = e.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "证据图片上传失败，请重试";
                    }
                    ADXiluLogUtil.e(TAG, "证据图片上传失败: " + msg);
                    onSubmitFailed(msg, false);
                    return;
                }
                data.setAdContext(posId, platform, materialId, adFormat, uploadResult.imageTime);
                // Sends the uploaded URL and image time from the upload result, together with the
                // complaint time and codes captured at the tap.
                AdComplaintReportApi.submit(ADXiluSplashFeedbackActivity.this,
                        posId, platform, materialId, adFormat, uploadResult.imageTime,
                        complaintTime, codes, finalOtherText, uploadResult.url, finalContactText,
                        new AdComplaintReportApi.SubmitCallback() {
                            @Override
                            public void onSuccess() {
                                // 提交成功后登记成功记录，并把图片标记为已使用
                                ADXiluComplaintStore.saveSubmitSuccessRecord(System.currentTimeMillis(), blockTimeAtSubmit);
                                ADXiluComplaintStore.markUploadUsed(uploadResult.md5);
                                onFeedbackSubmitSuccess(data);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // Whether the evidence must be replaced is decided by the server
                                // message text, not by the error code.
                                boolean evidenceRejected = isEvidenceRejected(message);
                                if (evidenceRejected) {
                                    // 证据图被服务端拒绝，标记为已使用，不再复用
                                    ADXiluComplaintStore.markUploadUsed(uploadResult.md5);
                                    onSubmitFailed(message, true);
                                } else {
                                    onSubmitFailed(message, false);
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Re-enables the button, then, unless finishing, notifies the listener and closes. A throwing
     * listener is caught, so the toast and finish still happen.
     */
    private void onFeedbackSubmitSuccess(final ADXiluSplashFeedbackData data) {
        submitting = false;
        setSubmitState(true, "提交");
        if (isFinishing()) {
            return;
        }
        ADXiluSplashFeedbackManager.OnFeedbackSubmitListener listener =
                ADXiluSplashFeedbackManager.getOnFeedbackSubmitListener();
        if (listener != null) {
            try {
                listener.onFeedbackSubmit(data);
            } catch (Throwable e) {
                ADXiluLogUtil.e(TAG, "反馈回调异常: " + e.getMessage());
            }
        }
        Toast.makeText(this, "反馈已提交，感谢您的反馈", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The submitting flag resets at once; the UI update is posted. For rejected evidence the
     * selection is cleared, so the next submit requires a new pick.
     */
    private void onSubmitFailed(final String message, final boolean evidenceRejected) {
        ADXiluLogUtil.e(TAG, "投诉提交失败: " + message + ", 图片需重新选择=" + evidenceRejected);
        submitting = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (evidenceRejected) {
                    // 服务端已拒绝该证据图：清空，让用户另选新图
                    pickedImageUri = "";
                    clearEvidenceSelection();
                }
                setSubmitState(true, "提交");
                Toast.makeText(ADXiluSplashFeedbackActivity.this,
                        TextUtils.isEmpty(message) ? "提交失败，请稍后重试" : message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /** 服务端是否判定证据图不可用（已被使用/已过期/需重新上传），需换图重投 */
    private boolean isEvidenceRejected(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        // Plain substring match on the server message; e.g. a message containing 已过期 returns true,
        // and any other wording keeps the current evidence.
        return message.contains("已被使用") || message.contains("已过期") || message.contains("重新上传");
    }

    /**
     * Posts to the UI thread, so the upload worker and the API callbacks can call it from any
     * thread.
     */
    private void setSubmitState(final boolean enabled, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (submitView == null) {
                    return;
                }
                submitView.setEnabled(enabled);
                submitView.setText(text);
            }
        });
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    private void closeQuietly(java.io.InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Rounds to the nearest pixel; e.g. 22 dp at density 1.75 is 38.5, plus 0.5 gives 39.
     */
    private int dp2px(float dpValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
