/*
 * Header row of a material: a name plus status, validity flag and timestamps. Its articles are
 * separate wx_items rows whose materialId holds this id. WxMaterialMapper reads, updates and
 * deletes the header by that id.
 */
package com.ixdeto.weixin.po;

import java.util.Date;

/**
 * 图文素材 wx_material
 */
public class WxMaterial {

    private Long id;

    private String name;

    /**
     * Boxed, so an unset status stays null; this class gives its values no meaning.
     */
    private Integer status;

    /**
     * A boxed Boolean, so null stays distinct from false.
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
