/*
 * Fetches an enterprise WeChat access token with a GET to the gettoken endpoint. It sends the
 * current thread's ApiConfig appId and appSecret as corpid and corpsecret, then parses the JSON
 * reply into an AccessToken.
 */
package com.ixdeto.weixin.global;

import com.jfinal.weixin.sdk.api.AccessToken;
import com.jfinal.weixin.sdk.api.ApiConfig;
import com.jfinal.weixin.sdk.api.ApiConfigKit;
import com.jfinal.weixin.sdk.kit.ParaMap;
import com.jfinal.weixin.sdk.utils.HttpUtils;

/**
 * 企业微信 access_token：当前线程的 ApiConfig 中 appId 为 corpid，appSecret 为 corpsecret
 */
public class AccessTokenCompanyApi {

    private static final String url = "https://qyapi.weixin.qq.com/cgi-bin/gettoken";

    public static AccessToken getAccessToken() {
        ApiConfig ac = ApiConfigKit.getApiConfig();
        String json = HttpUtils.get(url, ParaMap.create("corpid", ac.getAppId()).put("corpsecret", ac.getAppSecret()).getData());
        return new AccessToken(json);
    }
}
