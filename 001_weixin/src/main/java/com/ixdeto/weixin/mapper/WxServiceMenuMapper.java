/*
 * MyBatis mapper for the service account's menu table wx_service_menu. It inserts rows, reads by
 * id or by WxServiceMenuExample criteria and order clause, and updates by id.
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxServiceMenu;
import com.ixdeto.weixin.po.WxServiceMenuExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * wx_service_menu 表
 */
@Mapper
public interface WxServiceMenuMapper {

    int insert(WxServiceMenu record);

    List<WxServiceMenu> selectByExample(WxServiceMenuExample example);

    WxServiceMenu selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(WxServiceMenu record);
}
