// Stand-in for GDT's DownloadConfirmListener: asks the app to confirm an app download that a
// click on an app ad starts. An ad that is given one counts as an app ad.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
