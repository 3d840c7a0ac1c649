/*
 * Columns shared by both reply tables; WxServiceReply and WxSubscibeReply add nothing to them. The
 * service controller fills type, keywords, matchMode, contentType, content, mediaId, materialId
 * and url from a ReplyVO. It sets id only for updates and leaves status, isValid and both
 * timestamps for other code.
 */
package com.ixdeto.weixin.po;

import java.util.Date;

/**
 * 回复表（服务号 wx_service_reply、订阅号 wx_subscibe_reply）的字段
 */
public abstract class BaseReply {

    private Long id;

    /**
     * For service replies the controller sets this to "custom", "auto" or "keyword" depending on
     * the endpoint; queries filter it with andTypeEqualTo.
     */
    private String type;

    /**
     * Compared as a whole string by andKeywordsEqualTo.
     */
    private String keywords;

    /**
     * The insert endpoint sets this to "equals" when the request leaves it blank.
     */
    private String matchMode;

    private String contentType;

    private String content;

    private String mediaId;

    private Long materialId;

    private String url;

    /**
     * Filterable with andStatusEqualTo; its values are not interpreted in this class.
     */
    private Integer status;

    private Boolean isValid;

    private Date createTime;

    private Date modifyTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
