/*
 * MyBatis mapper for the subscription account's menu table wx_subscibe_menu. It inserts rows,
 * reads by id or by WxSubscibeMenuExample criteria and order clause, and updates by id.
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxSubscibeMenu;
import com.ixdeto.weixin.po.WxSubscibeMenuExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * wx_subscibe_menu 表
 */
@Mapper
public interface WxSubscibeMenuMapper {

    int insert(WxSubscibeMenu record);

    List<WxSubscibeMenu> selectByExample(WxSubscibeMenuExample example);

    WxSubscibeMenu selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(WxSubscibeMenu record);
}
