/*
 * One menu as it is pushed to WeChat, which MenuAdapter.assembleMenu turns into the button JSON.
 */
package com.ixdeto.weixin.vo;

import java.util.List;

/**
 * 推送到微信的菜单
 */
public class MenuWeixinVO {

    private Long id;

    private String name;

    /**
     * WeChatApiTest shows that url becomes view, message becomes click, and applet becomes a
     * miniprogram button. A node with subMenus keeps only its name.
     */
    private String type;

    /**
     * Written as the key of the click button, and as null when it is unset.
     */
    private String keyword;

    private String url;

    private Integer sortNo;

    /**
     * Written as sub_button, in list order.
     */
    private List<MenuWeixinVO> subMenus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public List<MenuWeixinVO> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<MenuWeixinVO> subMenus) {
        this.subMenus = subMenus;
    }
}
