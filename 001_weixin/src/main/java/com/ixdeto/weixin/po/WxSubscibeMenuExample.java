package com.ixdeto.weixin.po;

/**
 * wx_subscibe_menu 表的查询条件
 */
public class WxSubscibeMenuExample extends BaseMenuExample {
}
