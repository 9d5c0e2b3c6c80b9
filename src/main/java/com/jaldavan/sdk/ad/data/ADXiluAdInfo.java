package com.jaldavan.sdk.ad.data;

/**
 * Common view of every loaded ad. Because it extends IBaseRelease, callers should release each ad
 * when done and check isReleased before reuse.
 */
public interface ADXiluAdInfo extends IBaseRelease {

    /**
     * 获取广告平台标识
     *
     * @return 广告平台标识
     */
    String getPlatform();

    /**
     * 获取广告平台广告id
     *
     * @return 广告平台广告id
     */
    String getPlatformPosId();

    /**
     * 返回广告平台标识icon
     *
     * @return icon resId
     */
    int getPlatformIcon();

    /**
     * 获取渠道商返回的 ecpm 精度
     * 注意：这个数值不同渠道商定义不一样，占时不建议二次竞价使用
     * 一般来说只要成功拿到广告，这个数值代表参竞成功的最高价，次高价的具体金额严格保密，各个渠道商处理逻辑都不同
     * 但是各个渠道商统一的规则是：没竞争上的，各个渠道商默认会从PreEcpm及内部较小默认值中选择最小的返回给我们
     *
     * @return ecpm 精度 如果未返回，空字符串 PEC, PRICE, MID, LOW
     */
    String getEcpmPrecision();

    /**
     * 获取物料 id.
     *
     * @return 广告素材的 id
     */
    String getMaterialId();

    /**
     * 获取广告的 eCPM(以分为单位)
     *
     * <p>竞价成功后，该价格是最终落地的价格， 非竞价广告则是广告展示时的 preEcpm
     *
     * @return 广告的 eCPM top可能为负数
     */
    double getECPM();

    /**
     * 获取广告的 竞价eCPM(以分为单位) top广告返回中标后的价格，未中标的价格就是请求时的PreEcpm
     *
     * @return 广告的 eCPM 未中标广告的eCPM == -1
     */
    double getBidECPMFen();

    /**
     * 广告是否经过竞价
     *
     * @return top广告 true
     */
    boolean isBidWinner();

    /**
     * 获取对是否已经被释放
     *
     * @return true 已经释放
     */
    boolean isReleased();

    /**
     * Redeclared here so the ad type itself carries the release contract; after release the ad no
     * longer serves requests.
     */
    @Override
    void release();
}
