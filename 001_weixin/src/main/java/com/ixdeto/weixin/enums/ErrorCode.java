/*
 * Error codes placed in ErrorInfo; each value pairs a numeric code with the message text returned
 * to the client.
 */
package com.ixdeto.weixin.enums;

/**
 * 接口错误码
 */
public enum ErrorCode {
    MENU_EXCESS(1001, "菜单数量超过上限"),
    KEYWORDS_REPEAT(1002, "关键字重复");

    private final int code;

    private final String name;

    ErrorCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
