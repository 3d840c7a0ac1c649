/*
 * MyBatis mapper for wx_service_reply. Reads come by id, by WxServiceReplyExample criteria, or a
 * page at a time. Updates target either one id or every row matching an example; the record and
 * example are bound under the names "record" and "example".
 */
package com.ixdeto.weixin.mapper;

import com.ixdeto.weixin.po.WxServiceReply;
import com.ixdeto.weixin.po.WxServiceReplyExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * wx_service_reply 表
 */
@Mapper
public interface WxServiceReplyMapper {

    int insert(WxServiceReply record);

    List<WxServiceReply> selectByExample(WxServiceReplyExample example);

    WxServiceReply selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(WxServiceReply record);

    int updateByExampleSelective(@Param("record") WxServiceReply record, @Param("example") WxServiceReplyExample example);

    /**
     * 分页查询，页码从 1 开始，新的在前
     */
    List<WxServiceReply> selectByExampleWithLimit(@Param("currPage") int currPage, @Param("pageSize") int pageSize);
}
