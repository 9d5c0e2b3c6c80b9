/*
 * WeChat callback entry activity whose behaviour comes wholly from the Umeng base class.
 */
package com.jalravel.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
