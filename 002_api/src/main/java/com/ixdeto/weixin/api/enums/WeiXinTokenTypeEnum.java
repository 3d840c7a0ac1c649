/*
 * Picks which account kind an access token is for; each constant keeps a fixed display name.
 */
package com.ixdeto.weixin.api.enums;

/**
 * 微信 Token 的类型
 */
public enum WeiXinTokenTypeEnum {
    APPLET("小程序"),
    MP("公众号");

    private final String name;

    WeiXinTokenTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
