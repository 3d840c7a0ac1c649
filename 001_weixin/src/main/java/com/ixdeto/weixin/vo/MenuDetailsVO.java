/*
 * Carries one menu in full for editing: its place in the tree, what a click does, and the keyword
 * reply that a message menu points at. It has plain getters and setters.
 */
package com.ixdeto.weixin.vo;

import java.util.Date;

/**
 * 菜单详情
 */
public class MenuDetailsVO {

    private Long id;

    private String name;

    /**
     * MenuTest sends top-level menus with a null or a 0 parentId. Any other value is the id of the
     * parent menu.
     */
    private Long parentId;

    /**
     * Orders siblings. MenuTest expects children to be listed by ascending sortNo, whatever order
     * they were added in.
     */
    private Integer sortNo;

    /**
     * MenuTest uses url, which reads responseUrl, and message, which reads key.
     */
    private String responseType;

    private String responseUrl;

    /**
     * Together with keywordId, this names the stored reply row. MenuTest joins that row on both
     * columns, so both must match it.
     */
    private String keyword;

    private Long keywordId;

    /**
     * The reply content sent with a message menu. It has the same fields as a keyword reply: text
     * content, a media id or a material.
     */
    private KeywordVO key;

    private Boolean isLeaf;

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

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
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

    public KeywordVO getKey() {
        return key;
    }

    public void setKey(KeywordVO key) {
        this.key = key;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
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
