/*
 * MyBatis mapper that adds wx_mass_log rows and reads them back a page at a time; insert returns
 * the affected row count.
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxMassLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * wx_mass_log 表
 */
@Mapper
public interface WxMassLogMapper {

    int insert(WxMassLog record);

    /**
     * 分页查询，页码从 1 开始，新的在前
     */
    List<WxMassLog> selectByExampleWithLimit(@Param("currPage") int currPage, @Param("pageSize") int pageSize);
}
