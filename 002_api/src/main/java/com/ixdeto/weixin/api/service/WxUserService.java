package com.ixdeto.weixin.api.service;

import com.ixdeto.common.ServiceResp;
import com.ixdeto.weixin.api.dto.WxUser;

/**
 * 微信用户根据openId 获取unionId
 *
 */
public interface WxUserService {

	/**
	 * 获取用户信息
	 * @param openId
	 */
	ServiceResp<WxUser> unionId(String openId);

    /**
     * 通过openId查询用户个人信息
     *
     * @param openId
     */
    ServiceResp<WxUser> getWxUserByOpenId(String openId);
}
