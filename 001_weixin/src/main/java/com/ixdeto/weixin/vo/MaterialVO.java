/*
 * Carries one image-text material: its name, its times and the list of article items that a reply
 * sends, through plain getters and setters.
 */
package com.ixdeto.weixin.vo;

import java.util.Date;
import java.util.List;

/**
 * 图文素材
 */
public class MaterialVO {

    private Long id;

    private String name;

    private Date createTime;

    private Date modifyTime;

    /**
     * List order is the article order of a reply. MaterialTest expects items added without a
     * sortNo to be numbered from 1 in the order they were added.
     */
    private List<ItemVO> items;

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

    public List<ItemVO> getItems() {
        return items;
    }

    public void setItems(List<ItemVO> items) {
        this.items = items;
    }
}
