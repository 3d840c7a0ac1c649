package com.ixdeto.weixin.po;

/**
 * 订阅号菜单 wx_subscibe_menu
 */
public class WxSubscibeMenu extends BaseMenu {
}
