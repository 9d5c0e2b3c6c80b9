/*
 * Detects shakes from accelerometer readings. start registers this object with the sensor service,
 * and each reading is compared with the previous one. When the summed absolute change on the three
 * axes passes the threshold, the listener's onShake runs, and later readings are ignored for 1.5
 * seconds. The previous reading and the last shake time carry over between events, so the first
 * reading only sets the baseline. isRunning reports only whether an accelerometer was found.
 */
package com.jaldavan.sdk.core.adx.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

/**
 * 摇一摇检测工具类
 * 基于加速度传感器检测手机摇晃行为
 */
public class ShakeDetector implements SensorEventListener {

    private static final String TAG = "ShakeDetector";

    // 默认摇一摇灵敏度阈值（可通过setSensitivity()调整）
    private static final float DEFAULT_SHAKE_THRESHOLD = 20.0f;
    
    // 当前使用的灵敏度阈值
    private float shakeThreshold = DEFAULT_SHAKE_THRESHOLD;

    // 摇一摇间隔时间（毫秒），避免频繁触发
    private static final long SHAKE_DELAY_MS = 1500;

    /**
     * This is null when the context returns no sensor service. start then only logs a warning, and
     * stop does nothing.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OnShakeListener onShakeListener;
    private long lastShakeTime;
    private float lastX, lastY, lastZ;
    /**
     * Stays true until the first reading arrives; that reading only seeds lastX/lastY/lastZ and
     * never triggers.
     */
    private boolean isFirstData = true;

    /**
     * 摇一摇监听器
     */
    public interface OnShakeListener {
        /**
         * 触发摇一摇事件
         */
        void onShake();
    }

    /**
     * 构造函数
     *
     * @param context Context实例
     */
    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * 设置摇一摇监听器
     *
     * @param listener 监听器
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }
    
    /**
     * 设置摇一摇灵敏度阈值
     * @param sensitivity 灵敏度阈值，数值越大越不容易触发；不大于0时使用默认值
     */
    public void setSensitivity(float sensitivity) {
        // A value of zero or below falls back to 20.0. A larger value needs a harder shake to
        // trigger.
        if (sensitivity > 0) {
            this.shakeThreshold = sensitivity;
            ADXiluLogUtil.d(TAG, "摇一摇敏感度已设置: " + sensitivity);
        } else {
            this.shakeThreshold = DEFAULT_SHAKE_THRESHOLD;
            ADXiluLogUtil.d(TAG, "使用默认摇一摇敏感度: " + DEFAULT_SHAKE_THRESHOLD);
        }
    }

    /**
     * 启动摇一摇检测
     */
    public void start() {
        if (sensorManager == null || accelerometer == null) {
            ADXiluLogUtil.w(TAG, "设备不支持加速度传感器");
            return;
        }
        // Readings arrive at the UI rate. This object stays registered until stop unregisters it.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        ADXiluLogUtil.d(TAG, "摇一摇检测已启动");
    }

    /**
     * 停止摇一摇检测
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            ADXiluLogUtil.d(TAG, "摇一摇检测已停止");
        }
    }

    /**
     * 判断是否存在可用的加速度传感器
     *
     * @return true表示存在加速度传感器
     */
    public boolean isRunning() {
        // Only checks that an accelerometer exists; it is true even before start and after stop.
        return accelerometer != null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // 限制触发频率
        if (currentTime - lastShakeTime < SHAKE_DELAY_MS) {
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if (isFirstData) {
            lastX = x;
            lastY = y;
            lastZ = z;
            isFirstData = false;
            return;
        }

        // 计算加速度变化量
        float deltaX = Math.abs(x - lastX);
        float deltaY = Math.abs(y - lastY);
        float deltaZ = Math.abs(z - lastZ);

        // 判断是否达到摇一摇阈值
        if (deltaX + deltaY + deltaZ > shakeThreshold) {
            // The shake time is stamped even with no listener set, so the quiet period applies
            // either way.
            lastShakeTime = currentTime;
            if (onShakeListener != null) {
                onShakeListener.onShake();
                ADXiluLogUtil.d(TAG, "检测到摇一摇: deltaX=" + deltaX + ", deltaY=" + deltaY + ", deltaZ=" + deltaZ + ", threshold=" + shakeThreshold);
            }
        }

        // The baseline moves to every reading that passes the quiet period. The threshold
        // therefore compares consecutive readings, not a fixed rest position.
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
