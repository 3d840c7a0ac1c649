/*
 * One article of a material as carried inside a ReplyVO. The keyword reply renderer copies title,
 * description, picurl and url into a News entry in list order. It does not read id, materialId,
 * weixinUrl or sortNo. The fields match WxItems without isValid and the timestamps.
 */
package com.ixdeto.weixin.vo;

/**
 * 图文素材单项
 */
public class ItemVO {

    private Long id;

    private Long materialId;

    private String title;

    private String description;

    /**
     * Becomes the article's picture URL through News.setPicUrl when a keyword reply is rendered.
     */
    private String picurl;

    private String url;

    private String weixinUrl;

    private Integer sortNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }

    public void setWeixinUrl(String weixinUrl) {
        this.weixinUrl = weixinUrl;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
