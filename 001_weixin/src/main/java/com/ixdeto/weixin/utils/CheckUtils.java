/*
 * Validates WeChat server-verification requests. The token is read from the service_token key of
 * params.properties on every call, and sorting first makes the argument order irrelevant.
 */
package com.ixdeto.weixin.utils;

import com.jfinal.kit.HashKit;
import com.jfinal.kit.PropKit;

import java.util.Arrays;

/**
 * 微信服务器地址验证：token、timestamp、nonce 字典序排序拼接后的 SHA-1 与 signature 相同
 */
public class CheckUtils {

    public static boolean checkSignature(String signature, String timestamp, String nonce) {
        // The three strings are sorted in natural order before joining; for example, "b", "a", "c"
        // are hashed as "abc".
        String[] arr = {PropKit.use("params.properties").get("service_token"), timestamp, nonce};
        Arrays.sort(arr);
        return HashKit.sha1(String.join("", arr)).equals(signature);
    }
}
