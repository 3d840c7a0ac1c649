package com.ixdeto.weixin.po;

/**
 * 服务号回复 wx_service_reply
 */
public class WxServiceReply extends BaseReply {
}
