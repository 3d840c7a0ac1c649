/*
 * Lists the two account kinds, each with a fixed Chinese display name that getName returns.
 */
package com.ixdeto.weixin.api.enums;

public enum WeiXinAccountTypeEnum {
    APPLET("小程序"),
    MP("公众号");

    private final String name;

    WeiXinAccountTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
