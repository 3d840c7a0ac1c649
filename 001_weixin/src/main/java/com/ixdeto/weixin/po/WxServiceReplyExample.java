package com.ixdeto.weixin.po;

/**
 * wx_service_reply 表的查询条件
 */
public class WxServiceReplyExample extends BaseReplyExample {
}
