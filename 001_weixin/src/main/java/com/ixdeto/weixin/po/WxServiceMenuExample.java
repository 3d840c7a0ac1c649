package com.ixdeto.weixin.po;

/**
 * wx_service_menu 表的查询条件
 */
public class WxServiceMenuExample extends BaseMenuExample {
}
