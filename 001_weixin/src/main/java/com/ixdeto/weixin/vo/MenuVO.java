/*
 * One node of the menu list tree, holding only what a list needs: name, parent, order and
 * children.
 */
package com.ixdeto.weixin.vo;

import java.util.List;

/**
 * 菜单列表项
 */
public class MenuVO {

    private Long id;

    private String name;

    private Long parentId;

    private Integer sortNo;

    /**
     * Children of this node. MenuTest expects them ordered by sortNo, with only top-level nodes in
     * the outer list.
     */
    private List<MenuVO> subMenus;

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

    public List<MenuVO> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<MenuVO> subMenus) {
        this.subMenus = subMenus;
    }
}
