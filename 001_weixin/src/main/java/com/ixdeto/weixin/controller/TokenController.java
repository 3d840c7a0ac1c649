/*
 * Serves WeChat access tokens and the server-verification handshake over Spring GET endpoints
 * under token. Each token endpoint builds an ApiConfig from params.properties, or for the company
 * token partly from a request parameter. It registers that config with ApiConfigKit, binds its
 * appId to the current thread, fetches the token through the SDK, unbinds the appId and returns
 * the bare token string. The order matters: the appId must be bound before the token call so the
 * SDK uses the right account's config, and removed afterwards so a reused request thread does not
 * carry it into another request. The check endpoint never touches ApiConfigKit and only compares
 * signature parameters.
 */
package com.ixdeto.weixin.controller;

import com.jfinal.kit.PropKit;
import com.jfinal.kit.StrKit;
import com.jfinal.weixin.sdk.api.AccessToken;
import com.jfinal.weixin.sdk.api.AccessTokenApi;
import com.jfinal.weixin.sdk.api.ApiConfig;
import com.jfinal.weixin.sdk.api.ApiConfigKit;
import com.jfinal.weixin.sdk.api.SnsAccessToken;
import com.jfinal.weixin.sdk.api.SnsAccessTokenApi;
import com.jfinal.weixin.sdk.jfinal.ApiController;
import com.ixdeto.weixin.global.AccessTokenCompanyApi;
import com.ixdeto.weixin.utils.CheckUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 接口验证类
 */
@RestController
@Api(description = "token获取类")
@RequestMapping("token")
public class TokenController extends ApiController {

    private static final Logger logger = LoggerFactory.getLogger(TokenController.class);


    /**
     * 返回服务号对应的 ApiConfig 对象
     */
    public ApiConfig getApiConfig() {
        // Builds a new ApiConfig on each call, so callers that invoke it twice get two equal but
        // separate objects.
        ApiConfig ac = new ApiConfig();

        // Makes params.properties the file the following PropKit.get calls read; a missing key
        // yields null, which is stored in the config as is.
        PropKit.use("params.properties");
        String appid = PropKit.get("service_appId");
        String token = PropKit.get("service_token");
        String secret = PropKit.get("service_appSecret");
        ac.setToken(token);
        ac.setAppId(appid);
        ac.setAppSecret(secret);
        ac.setEncryptMessage(false);
        ac.setEncodingAesKey("YOUR_ENCODING_AES_KEY");
        return ac;
    }


    /**
     * Returns the service account's access token as the response body; getApiConfig() is called
     * twice, but both calls read the same service_appId, so the appId bound to the thread matches
     * the registered config.
     */
    @ApiOperation("token验证")
    @GetMapping("verify")
    public String verify(HttpServletRequest request, HttpServletResponse response) throws IOException {
        //给ApiConfigKit配置当前使用的配置
        ApiConfigKit.putApiConfig(getApiConfig());
        //将当前线程绑定当前配置的appId， 以便获取token的时候能取到对应的token
        ApiConfigKit.setThreadLocalAppId(getApiConfig().getAppId());
        logger.info("当前使用的appid={}", ApiConfigKit.getApiConfig().getAppId());

        // Fetched through the SDK for the appId bound to this thread, which is why the binding
        // above has to come first.
        AccessToken accessToken = AccessTokenApi.getAccessToken();
        logger.info("获取token ={}, accesstoken={}", accessToken.getJson(), accessToken.getAccessToken());

        // Unbinds the appId so the request thread, which a servlet container may reuse, does not
        // keep this account selected.
        ApiConfigKit.removeThreadLocalAppId();
        return accessToken.getAccessToken();
    }

    /**
     * Exchanges an OAuth code from the authorization page for a user access token, using JFinal's
     * getPara, session and renderJson helpers rather than Spring's request binding.
     */
    public void get() {
        Map<String, String> result = new HashMap<String, String>();

        // 授权页面获得的code换taken
        String code = getPara("code");

        // With no code parameter, nothing is rendered and no session attribute is set.
        if (code != null) {
            String appId = "YOUR_APP_ID";//得到的 appId
            String secret = "YOUR_APP_SECRET";//得到的 appSecret
            // The appId and secret are fixed here instead of being read from params.properties
            // like the other configs.
            SnsAccessToken snsAccessToken = SnsAccessTokenApi.getSnsAccessToken(appId, secret, code);

            String token = snsAccessToken.getAccessToken();
            String openId = snsAccessToken.getOpenid();//用户的openId

            // The openId is stored in the session before the token is checked, so it is kept even
            // when the exchange returned a blank token.
            setSessionAttr("openId", openId);
            // On success the JSON holds token and success set to true; otherwise the empty map is
            // rendered, so the success key is absent.
            if (StrKit.notBlank(token)) {
                result.put("token", token);
                result.put("success", "true");
                renderJson(result);
            } else {
                renderJson(result);
            }
        }
    }

    /**
     * Handles the WeChat server-configuration handshake: the signature check is delegated to
     * CheckUtils with the timestamp and nonce, and a match echoes echostr back unchanged.
     */
    @ApiOperation("token验证")
    @GetMapping("check")
    public String check(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // 微信加密签名
        String signature = request.getParameter("signature");
        // 时间戳
        String timestamp = request.getParameter("timestamp");
        // 随机数
        String nonce = request.getParameter("nonce");
        // 随机字符串
        String echostr = request.getParameter("echostr");

        logger.info("微信验证参数 signature={},timestamp={},nonce={},echostr={}", signature, timestamp, nonce, echostr);
        // 校验signature，校验成功时原样返回echostr，失败时不返回
        if (signature != null && CheckUtils.checkSignature(signature, timestamp, nonce)) {
            logger.info("success");
            return echostr;
        } else {
            // A missing or mismatching signature returns null, so the response has no body and
            // echostr is withheld.
            return null;
        }
    }

    /**
     * Same sequence as verify, but for the account configured under the applet_ keys.
     */
    @ApiOperation("获取微信小程序token")
    @GetMapping("getAppletToken")
    public String getAppletToken(HttpServletRequest request, HttpServletResponse response) throws IOException {
        logger.info("获取微信小程序token");
        //给ApiConfigKit配置当前使用的配置
        ApiConfigKit.putApiConfig(getAppletApiConfig());
        //将当前线程绑定当前配置的appId， 以便获取token的时候能取到对应的token
        ApiConfigKit.setThreadLocalAppId(getAppletApiConfig().getAppId());
        logger.info("当前使用的appid={}", ApiConfigKit.getApiConfig().getAppId());

        AccessToken accessToken = AccessTokenApi.getAccessToken();

        logger.info("获取token ={}, accesstoken={}", accessToken.getJson(), accessToken.getAccessToken());

        ApiConfigKit.removeThreadLocalAppId();
        return accessToken.getAccessToken();
    }

    /**
     * Same sequence for the tbh_ keys; here the appId is unbound before logging, which makes no
     * difference because the token object is already in hand.
     */
    @ApiOperation("获取TBH小程序token")
    @GetMapping("getTBHToken")
    public String getTBHToken(HttpServletRequest request, HttpServletResponse response) throws IOException {
        logger.info("获取tbh小程序token");
        //给ApiConfigKit配置当前使用的配置
        ApiConfigKit.putApiConfig(getTBHApiConfig());
        //将当前线程绑定当前配置的appId， 以便获取token的时候能取到对应的token
        ApiConfigKit.setThreadLocalAppId(getTBHApiConfig().getAppId());
        logger.info("当前使用的appid={}", ApiConfigKit.getApiConfig().getAppId());

        AccessToken accessToken = AccessTokenApi.getAccessToken();
        ApiConfigKit.removeThreadLocalAppId();
        logger.info("获取token ={}, accesstoken={}", accessToken.getJson(), accessToken.getAccessToken());

        return accessToken.getAccessToken();
    }

    /**
     * The secret is a required query parameter, so Spring rejects a request without it before this
     * method runs; the appId and token still come from the company_ keys.
     */
    @ApiOperation("获取企业微信token")
    @GetMapping("getCompanyToken")
    public String getCompanyToken(HttpServletRequest request, HttpServletResponse response,
                                  @RequestParam String secret) throws IOException {
        logger.info("获取企业微信token");
        //给ApiConfigKit配置当前使用的配置
        ApiConfigKit.putApiConfig(getCompanyApiConfig(secret));
        //将当前线程绑定当前配置的appId， 以便获取token的时候能取到对应的token
        String appId = getCompanyApiConfig(secret).getAppId();
        ApiConfigKit.setThreadLocalAppId(appId);
        logger.info("当前使用的appid={}", ApiConfigKit.getApiConfig().getAppId());

        // Uses the project's AccessTokenCompanyApi instead of AccessTokenApi, with the
        // thread-bound appId set just above.
        AccessToken accessToken = AccessTokenCompanyApi.getAccessToken();
        ApiConfigKit.removeThreadLocalAppId();
        logger.info("获取token ={}, accesstoken={}", accessToken.getJson(), accessToken.getAccessToken());

        return accessToken.getAccessToken();
    }


    /**
     * Unlike getApiConfig, the applet and tbh builders set no encoding AES key; all of the config
     * builders here disable message encryption.
     */
    private ApiConfig getAppletApiConfig() {
        ApiConfig ac = new ApiConfig();

        PropKit.use("params.properties");
        String appid = PropKit.get("applet_appid");
        String token = PropKit.get("applet_token");
        String secret = PropKit.get("applet_appSecret");
        ac.setToken(token);
        ac.setAppId(appid);
        ac.setAppSecret(secret);
        ac.setEncryptMessage(false);
        return ac;
    }

    private ApiConfig getTBHApiConfig() {
        ApiConfig ac = new ApiConfig();

        PropKit.use("params.properties");
        String appid = PropKit.get("tbh_appid");
        String token = PropKit.get("tbh_token");
        String secret = PropKit.get("tbh_appSecret");
        ac.setToken(token);
        ac.setAppId(appid);
        ac.setAppSecret(secret);
        ac.setEncryptMessage(false);
        return ac;
    }

    /**
     * The secret comes from the caller rather than the properties file, so calls with different
     * secrets register configs under the same company_appid, each replacing the previous one in
     * ApiConfigKit.
     */
    private ApiConfig getCompanyApiConfig(String secret) {
        ApiConfig ac = new ApiConfig();

        PropKit.use("params.properties");
        String appid = PropKit.get("company_appid");
        String token = PropKit.get("company_token");
        ac.setToken(token);
        ac.setAppId(appid);
        ac.setAppSecret(secret);
        ac.setEncryptMessage(false);
        return ac;
    }


}
