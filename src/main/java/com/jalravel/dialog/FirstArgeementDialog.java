/*
 * Shows a full-screen consent dialog over an Activity. The notice has two tappable bracketed
 * titles, and each one opens WebViewActivity with its own page address in the "url" extra. Close
 * and back both finish the owning Activity. Approve notifies the optional Callback and then only
 * dismisses the dialog, so setCallback must be called before the user can tap approve for the
 * approval to be seen.
 */
package com.jalravel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalravel.R;
import com.jalravel.webview.WebViewActivity;

public class FirstArgeementDialog extends Dialog {
    /**
     * Held as an Activity rather than a plain Context so that close and back can finish the screen
     * behind the dialog.
     */
    public Activity mContext;
    public Callback mCallback;

    public FirstArgeementDialog(@NonNull Activity context) {
        super(context, R.style.dialog_style);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_argeement_dialog);
        // Touching outside does nothing, so the user has to choose approve, close or back.
        setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT for both width and height, which makes the dialog fill the window.
        getWindow().setLayout(-1, -1);
        initView();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call dismisses the dialog first, then the host Activity is finished, so
        // declining the notice leaves the screen.
        mContext.finish();
    }

    private void initView() {
        TextView textView = findViewById(R.id.text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = "1、请您务必谨慎阅读、充分理解服务协议和隐私政策的条款，包括但不限于为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在设置中查看变更删除个人信息并管理您的授权。\n" +
                "2、您可阅读《用户服务协议》及《隐私保护政策》，了解详细信息。\n\n" +
                "如您同意，请点击同意开始接受我们的服务。";
        String key1 = "《";
        // The first 《 marks where the service agreement title starts and becomes the first span's
        // start index.
        int index1 = text.indexOf(key1);
        builder.append(text);
        // 8 为《用户服务协议》/《隐私保护政策》的字符长度
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                String url = "http://wap.app.example/xy.html";
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#304ece"));
                ds.setUnderlineText(false);
            }
        }, index1, index1 + 8, 0);

        // lastIndexOf reaches the second 《, the privacy title, because the text holds exactly two
        // of them. Adding another 《 to the text would move one of the spans onto the wrong words.
        int index2 = text.lastIndexOf(key1);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                String url = "http://wap.app.example/zc.html";
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#304ece"));
                ds.setUnderlineText(false);
            }
        }, index2, index2 + 8, 0);
        // Taps reach the ClickableSpans only through LinkMovementMethod; without it the titles
        // would only be drawn in colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the builder's spans on the displayed text.
        textView.setText(builder, TextView.BufferType.SPANNABLE);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        findViewById(R.id.approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onApproveClick();
                }
                // The dialog is dismissed even when no callback was set, and the Activity stays
                // open.
                dismiss();
            }
        });
    }

    public interface Callback {
        void onApproveClick();
    }
}
