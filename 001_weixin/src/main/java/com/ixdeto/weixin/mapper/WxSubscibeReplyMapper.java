/*
 * MyBatis mapper for wx_subscibe_reply. Reads come by id, by WxSubscibeReplyExample criteria, or a
 * page at a time. Updates target either one id or every row matching an example; the record and
 * example are bound under the names "record" and "example".
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxSubscibeReply;
import com.ixdeto.weixin.po.WxSubscibeReplyExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * wx_subscibe_reply 表
 */
@Mapper
public interface WxSubscibeReplyMapper {

    int insert(WxSubscibeReply record);

    List<WxSubscibeReply> selectByExample(WxSubscibeReplyExample example);

    WxSubscibeReply selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(WxSubscibeReply record);

    int updateByExampleSelective(@Param("record") WxSubscibeReply record, @Param("example") WxSubscibeReplyExample example);

    /**
     * 分页查询，页码从 1 开始，新的在前
     */
    List<WxSubscibeReply> selectByExampleWithLimit(@Param("currPage") int currPage, @Param("pageSize") int pageSize);
}
