/*
 * Response wrapper for the admin endpoints. success defaults to false, so a handler that never
 * sets it reports failure with null data and null errorInfo.
 */
package com.ixdeto.weixin.global;

/**
 * 接口统一返回结果
 */
public class ResponseResult<T> {

    private T data;

    private boolean success;

    private ErrorInfo<?> errorInfo;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorInfo<?> getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo<?> errorInfo) {
        this.errorInfo = errorInfo;
    }
}
