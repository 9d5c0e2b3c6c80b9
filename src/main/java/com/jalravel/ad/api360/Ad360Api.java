/*
 * Builds the pieces of an ad API request: a DeviceModel filled from app constants and device
 * helpers, a one-slot impression list, a request id and an MD5 token. The methods are independent
 * and share no state. Only device needs the React context, from which both of its helpers are
 * built.
 */
package com.jalravel.ad.api360;

import com.facebook.react.bridge.ReactApplicationContext;
import com.jalravel.ad.api360.model.DeviceModel;
import com.jalravel.ad.api360.model.ImpsModel;
import com.jalravel.utils.AppUtilsModule;
import com.jalravel.utils.Dev360Utils;
import com.jalravel.utils.Md5Utils;
import com.jalravel.utils.PhoneInfoUtils;
import com.jalravel.utils.SystemMark;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Ad360Api {
    public DeviceModel device(ReactApplicationContext reactApplicationContext){
        DeviceModel mDeviceMode = new DeviceModel();
        AppUtilsModule mAppUtils = new AppUtilsModule(reactApplicationContext);
        Dev360Utils mDevUtils = new Dev360Utils(reactApplicationContext);
        Map mAppMap = mAppUtils.getConstants();
        // deviceUniqueId and resolution are read from the constants map and converted with
        // toString, so a missing key fails here with a NullPointerException.
        mDeviceMode.setDeviceId(mAppMap.get("deviceUniqueId").toString());
        String mDis = mAppMap.get("resolution").toString();
        int mDisWidth = 0;
        int mDisHeight = 0;
        // The resolution is split on a literal asterisk, so "1080*2340" gives width 1080 and
        // height 2340; an empty string leaves both at 0.
        if(!mDis.isEmpty()){
            String[] mDisData = mDis.split("\\*");
            if(mDisData.length != 0){
                mDisWidth = Integer.parseInt(mDisData[0]);
                mDisHeight = Integer.parseInt(mDisData[1]);
            }
        }
        mDeviceMode.setScreenWidth(mDisWidth);
        mDeviceMode.setScreenHeight(mDisHeight);
        mDeviceMode.setNetwork(mDevUtils.getNetWork());
        // The value from getLocalMacAddressFromIp is stored as the IP. Each identifier is paired
        // with its upper-cased MD5, and the MAC and Android id are upper-cased before hashing.
        String mIpString = Dev360Utils.getLocalMacAddressFromIp();
        mDeviceMode.setIp(mIpString);
        mDeviceMode.setIpMd5(Md5Utils.md5Util(mIpString).toUpperCase());
        String mMacString = mDevUtils.getNewMac().toUpperCase();
        mDeviceMode.setMac(mMacString);
        mDeviceMode.setMacMd5(Md5Utils.md5Util(mMacString).toUpperCase());
        String mAndString = mDevUtils.getAndroidId().toUpperCase();
        mDeviceMode.setAndroidId(mAndString);
        mDeviceMode.setAndroidIdMd5(Md5Utils.md5Util(mAndString).toUpperCase());
        mDeviceMode.setBrand(PhoneInfoUtils.getDeviceBrand());
        mDeviceMode.setModel(PhoneInfoUtils.getDeviceModel());
        mDeviceMode.setOs("android");
        mDeviceMode.setOsVersion(PhoneInfoUtils.getDeviceVersion());
        mDeviceMode.setUserAgent(mDevUtils.getUA());
        mDeviceMode.setBoot_mark(SystemMark.getBootMark());
        mDeviceMode.setCarrier(mDevUtils.getCarrier());
        String mOaid = mDevUtils.getOaId();
        mDeviceMode.setOaid(mOaid);
        // Unlike the other three hashes, the OAID hash is not upper-cased.
        mDeviceMode.setOaidMd5(Md5Utils.md5Util(mOaid));
        return mDeviceMode;
    }

    public List<ImpsModel> impsData(int width,int height){
        List<ImpsModel> mImpsData = new ArrayList<>();
        ImpsModel mImpsItem = new ImpsModel();
        mImpsItem.setHeight(height);
        mImpsItem.setWidth(width);
        // A single slot with id 1 carries the requested width and height.
        mImpsItem.setId(1);
        mImpsData.add(mImpsItem);
        return mImpsData;
    }

    public String requestId(String appId){
        // Concatenates the prefix "00300", appId and the current epoch milliseconds, so appId "A1"
        // at 12345 ms gives "00300A112345".
        return "003"+"00"+appId+new Date().getTime();
    }

    public String token(String appId,String apiSecret){
        // MD5 of appId followed directly by apiSecret with no separator, left in whatever case
        // md5Util returns.
        return Md5Utils.md5Util(appId+apiSecret);
    }
}
