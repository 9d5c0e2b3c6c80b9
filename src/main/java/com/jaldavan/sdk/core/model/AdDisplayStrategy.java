/*
 * Holds one ad position's display rules along with the running request count and time base used to
 * gate it. Callers use three separate checks: checkIntervalFilter for the cool-down since the last
 * request, checkCountFilter for the request-count threshold, and shouldDisplay for a random
 * percentage draw. markRequested then raises the count, restarts the cool-down and passes this
 * object to AdRequestRecordManager.
 */
package com.jaldavan.sdk.core.model;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.frequency.AdRequestRecordManager;
import com.jaldavan.sdk.core.util.DateUtil;

import java.util.Random;

public class AdDisplayStrategy {
    private String posId;
    private Random random;
    private int count;
    // 触发请求频次
    private int startNum;
    // 触发概率
    private int triggerRate;
    // 触发间隔秒
    private long timeInterval;
    // 触发参照时间 秒
    private long lastShowTime = 0;
    private double triggerTime;

    /**
     * The parameter names differ from the fields they fill: triggerTime becomes timeInterval in
     * seconds, and reviewTime becomes triggerTime, which getTriggerTimeMillis reads back in
     * milliseconds.
     */
    public AdDisplayStrategy(String posId, int displayPer, int triggerNum, long triggerTime, double reviewTime) {
        this.random = new Random();
        this.posId = posId;
        this.triggerRate = displayPer;
        this.startNum = triggerNum;
        this.timeInterval = triggerTime;
        this.triggerTime = reviewTime;
    }

    // 计算是否时间间隔内 true: 间隔内
    private boolean timeJudge() {
        // lastShowTime starts at 0, so before the first markRequested this compares the whole
        // DateUtil.currentSecond() value with timeInterval. The boundary counts as inside, so an
        // interval of 10 still filters at exactly 10 seconds.
        return DateUtil.currentSecond() - lastShowTime <= timeInterval;
    }

    public String getPosId() {
        return posId;
    }

    public void markRequested() {
        count++;
        lastShowTime = DateUtil.currentSecond(); // 更新时间间隔计算基准时间
        // This call comes after count and lastShowTime change, so the manager receives the object
        // in its updated state.
        AdRequestRecordManager.getInstance().recordStrategyRequest(this);
    }

    public boolean checkIntervalFilter() {
        // 当前在时间间隔内
        if (timeJudge()) {
            ADXiluLogUtil.ti("nst_dis", "0x1010 interval filter");
            return true;
        }
        return false;
    }

    /**
     * Returns true, meaning filtered, while count is at or below startNum. With startNum 3, the
     * check passes only after four markRequested calls.
     */
    public boolean checkCountFilter() {
        // 当前请求 > 出现次数
        if (count > startNum) {
            return false;
        }
        ADXiluLogUtil.ti("nst_dis", "0x1010 request count filter " + count);
        return true;
    }

    public boolean shouldDisplay() {
        // 当前随机值 <= 出现概率
        int i = random.nextInt(100) + 1;
        // nextInt(100) + 1 gives 1 to 100, so triggerRate acts as a percentage: 30 hits on 1 to
        // 30, 0 never hits, and 100 or more always hits.
        boolean hit = i <= triggerRate;
        if (hit) {
            ADXiluLogUtil.ti("nst_dis", "0x1010 display hit");
        } else {
            ADXiluLogUtil.ti("nst_dis", "0x1010 display not hit " + i);
        }
        return hit;
    }

    public long getTriggerTimeMillis() {
        // Scales seconds to milliseconds and truncates toward zero, so 1.5 becomes 1500 and 0.0004
        // becomes 0.
        return (long) (triggerTime * 1000);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
