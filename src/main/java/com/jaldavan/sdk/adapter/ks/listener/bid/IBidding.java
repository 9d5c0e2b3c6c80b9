package com.jaldavan.sdk.adapter.ks.listener.bid;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * 接口说明：竞价结果接口
 */
public interface IBidding {

  /**
   * 竞价失败的结果上报
   * @param code
   * @param adExposureFailedReason
   */
  void onFailed(int code, AdExposureFailedReason adExposureFailedReason);

  /**
   * 竞价成功的结果上报
   * @param ecpm 竞价信息
   */
  void setEcpm(int ecpm);

  /**
   * 获取原始竞价信息
   * @return int ecpm
   */
  int getEcpm();

}
