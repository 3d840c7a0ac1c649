/*
 * Columns shared by both menu tables. WxServiceMenu and WxSubscibeMenu add nothing to them, so the
 * service and subscription menu mappers bind the same set of fields. All fields are boxed, so an
 * unset column stays null rather than taking a primitive default.
 */
package com.ixdeto.weixin.po;

import java.util.Date;

/**
 * 菜单表（服务号 wx_service_menu、订阅号 wx_subscibe_menu）的字段
 */
public abstract class BaseMenu {

    private Long id;

    private String name;

    /**
     * Maps to parent_id, the column BaseMenuExample.andParentIdEqualTo filters on.
     */
    private Long parentId;

    private String responseType;

    private String responseUrl;

    private String keyword;

    private Long keywordId;

    /**
     * Nothing in this class orders by it; row order comes from the example's orderByClause.
     */
    private Integer sortNo;

    /**
     * Maps to status, filterable with andStatusEqualTo; its values are not interpreted here.
     */
    private Integer status;

    /**
     * A boxed Boolean, so null stays distinct from false; filterable with andIsValidEqualTo.
     */
    private Boolean isValid;

    private Date createTime;

    private Date modifyTime;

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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getResponseUrl() {
        return responseUrl;
    }

    public void setResponseUrl(String responseUrl) {
        this.responseUrl = responseUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(Long keywordId) {
        this.keywordId = keywordId;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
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
