/*
 * MyBatis mapper for wx_items. selectByExample and deleteByExample take the and-joined criteria of
 * a WxItemsExample, and insert adds one item row.
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxItemsExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * wx_items 表
 */
@Mapper
public interface WxItemsMapper {

    int insert(WxItems record);

    List<WxItems> selectByExample(WxItemsExample example);

    int deleteByExample(WxItemsExample example);
}
