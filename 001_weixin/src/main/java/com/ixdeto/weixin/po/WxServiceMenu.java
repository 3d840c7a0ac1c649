package com.ixdeto.weixin.po;

/**
 * 服务号菜单 wx_service_menu
 */
public class WxServiceMenu extends BaseMenu {
}
