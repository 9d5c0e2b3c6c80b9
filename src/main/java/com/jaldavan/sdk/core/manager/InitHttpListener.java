/*
 * Parses the init-config HTTP response and delivers the result to two abstract callbacks.
 * onResponseResult forwards to onResult. A non-zero code marks the response failed, saves null
 * init data, logs details and reports through onFailure. On success, the "ads" object gets an
 * updateTime stamp, is parsed with DataParseUtil, posted to onInitData through the handler, and
 * then persisted. onFailure runs directly on the main thread and is posted to the handler
 * otherwise.
 */
package com.jaldavan.sdk.core.manager;

import android.os.Handler;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.util.DataParseUtil;
import com.jaldavan.sdk.core.util.DateUtil;
import com.jaldavan.sdk.core.util.InitDataUtil;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

import org.json.JSONObject;

public abstract class InitHttpListener extends BaseHttpListener {
    /**
     * Passed to DataParseUtil.parse with the ads object.
     */
    private final String uuid;
    /**
     * Set only when the server returns a non-zero code. It is handed to onInitDataFailure so a
     * server rejection can be told apart from empty or unparseable data.
     */
    private boolean failed;
    private Handler handler;


    public InitHttpListener(String uuid, Handler handler) {
        this.uuid = uuid;
        this.handler = handler;
    }

    protected abstract void onInitData(InitData initData, String initJson);
    /**
     * 初始化接口失败
     */
    protected abstract void onInitDataFailure(boolean isInitResponseFailed, int code, String message);


    private void setInitData(final InitData initData, final String initJson) {
        // A null handler or null initData drops the callback. Success is always posted, even from
        // the main thread, unlike failure.
        if (handler != null && initData != null) {
            handler.post(() -> onInitData(initData, initJson));
        }
    }

    @Override
    public final void onFailure(final int code, final String message) {
        // On the main thread failure is reported synchronously. Off the main thread with a null
        // handler, it is dropped.
        if (ADXiluPackageUtil.isMainThread()) {
            onInitDataFailure(failed, code, message);
        } else if (handler != null) {
            handler.post(() -> onInitDataFailure(failed, code, message));
        }
    }

    @Override
    public void onResponseResult(String response) {
        // The SDK's app id is passed as the machineId argument, so that is the value given to
        // saveInitData.
        onResult(response, ADXiluSdk.getInstance().getAppId());
    }

    @Override
    public void onResult(final String jresponse, String machineId) {
        try {
            // 先打印完整响应（用于调试）
            ADXiluLogUtil.d("InitHttpListener", "收到服务器响应: " + jresponse);

            // 使用JSONObject解析
            JSONObject json = new JSONObject(jresponse);
            int code = json.optInt("code");
            String message = json.optString("message");

            ADXiluLogUtil.d("InitHttpListener", "响应code: " + code + ", message: " + message);

            if(code != 0){
                failed = true;
                // Overwrites any previously saved config with null before reporting the failure.
                InitDataUtil.saveInitData(null);

                // 详细打印错误信息
                ADXiluLogUtil.e("InitHttpListener", "====== 初始化配置拉取失败 ======");
                ADXiluLogUtil.e("InitHttpListener", "错误码: " + code);
                ADXiluLogUtil.e("InitHttpListener", "错误信息: " + message);
                ADXiluLogUtil.e("InitHttpListener", "完整响应: " + jresponse);
                ADXiluLogUtil.e("InitHttpListener", "====== 错误详情 ======");

                // 特殊处理错误码40004
                if (code == 40004) {
                    ADXiluLogUtil.e("InitHttpListener", "[40004] mediation model not found");
                    ADXiluLogUtil.e("InitHttpListener", "[40004] 可能原因:");
                    ADXiluLogUtil.e("InitHttpListener", "[40004] 1. APP_ID不存在或未激活");
                    ADXiluLogUtil.e("InitHttpListener", "[40004] 2. APP_ID下没有配置mediation策略");
                    ADXiluLogUtil.e("InitHttpListener", "[40004] 3. SLOT_ID不正确");
                }

                // The early return keeps the success path from running after a failure.
                onFailure(code, message);
                return;
            }

            JSONObject ads = json.optJSONObject("ads");
            if (ads == null) {
                onFailure(-10013, "请求的初始化数据为空");
                return;
            }
            // Stamped before parsing and before toString, so both the parsed data and the saved
            // JSON carry updateTime.
            ads.put("updateTime", DateUtil.currentMillis());
            InitData initData = DataParseUtil.parse(uuid, ads, false);
            if (initData != null) {
                // The callback is posted before the save, which runs on the current thread.
                setInitData(initData, ads.toString());
                InitDataUtil.saveInitData(ads, machineId);
            } else {
                onFailure(-10009, "初始化接口数据解析失败");
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, including malformed JSON, ends as failure -10009 with the failed flag
            // unchanged.
            onFailure(-10009, "初始化接口数据解析失败");
        }
    }
}
