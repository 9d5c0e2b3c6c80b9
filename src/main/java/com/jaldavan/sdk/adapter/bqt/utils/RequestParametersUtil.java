/*
 * Maps the SDK's download tip setting to a request download mode: tip 1 gives mode 1, tip 0 gives
 * mode 3, and any other value gives 2.
 */
package com.jaldavan.sdk.adapter.bqt.utils;

import com.jaldavan.sdk.ADXiluSdk;

public class RequestParametersUtil {
    public static int getDownloadMode(){
        int downloadTip = ADXiluSdk.getInstance().getDownloadTip();

        int mode = 2;

        switch (downloadTip){
            case 1:
                mode =1;
                break;
            case 0:
                mode = 3;
                break;
        }
        return mode;
    }
}
