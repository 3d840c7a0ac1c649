/*
 * MyBatis mapper giving single-row create, read, update and delete by primary key on wx_material.
 * It also lists rows a page at a time through selectByExampleWithLimit.
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxMaterial;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * wx_material 表
 */
@Mapper
public interface WxMaterialMapper {

    int insert(WxMaterial record);

    WxMaterial selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(WxMaterial record);

    int deleteByPrimaryKey(Long id);

    /**
     * 分页查询，页码从 1 开始，新的在前
     */
    List<WxMaterial> selectByExampleWithLimit(@Param("currPage") int currPage, @Param("pageSize") int pageSize);
}
