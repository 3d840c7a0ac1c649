/*
 * Error payload carried inside ResponseResult; the controller fills code with an ErrorCode number
 * and errorMessageList with that code's single message.
 */
package com.ixdeto.weixin.global;

import java.util.List;

/**
 * 错误信息：错误码与错误描述
 */
public class ErrorInfo<T> {

    private T code;

    private List<String> errorMessageList;

    public T getCode() {
        return code;
    }

    public void setCode(T code) {
        this.code = code;
    }

    public List<String> getErrorMessageList() {
        return errorMessageList;
    }

    public void setErrorMessageList(List<String> errorMessageList) {
        this.errorMessageList = errorMessageList;
    }
}
