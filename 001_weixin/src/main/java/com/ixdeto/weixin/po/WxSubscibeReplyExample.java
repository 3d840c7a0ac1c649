package com.ixdeto.weixin.po;

/**
 * wx_subscibe_reply 表的查询条件
 */
public class WxSubscibeReplyExample extends BaseReplyExample {
}
