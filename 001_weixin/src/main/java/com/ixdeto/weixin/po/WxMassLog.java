/*
 * Row of wx_mass_log holding only an id and a creation time; WxMassLogMapper inserts rows and
 * lists them a page at a time.
 */
package com.ixdeto.weixin.po;

import java.util.Date;

/**
 * 群发消息日志 wx_mass_log
 */
public class WxMassLog {

    private Long id;

    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
