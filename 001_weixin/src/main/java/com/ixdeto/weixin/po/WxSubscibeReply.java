package com.ixdeto.weixin.po;

/**
 * 订阅号回复 wx_subscibe_reply
 */
public class WxSubscibeReply extends BaseReply {
}
