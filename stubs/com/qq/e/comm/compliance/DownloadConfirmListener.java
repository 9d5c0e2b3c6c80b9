// Stand-in for GDT's DownloadConfirmListener: asks the app to confirm an app download that a
// click on an app ad starts. The stand-in's ads are no app ads, so it is kept and not asked.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
