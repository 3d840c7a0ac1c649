package com.ixdeto.weixin.api.service;

import com.ixdeto.common.ServiceResp;
import com.ixdeto.weixin.api.enums.WeiXinTokenTypeEnum;

/**
 * 微信access_token
 *
 */
public interface WxAccessTokenService {

	/**
	 * 获取微信token
	 * @param tokenType
	 */
	ServiceResp<String> getWXAccessToken(WeiXinTokenTypeEnum tokenType, boolean isNeedFlush);

	/**
	 * 获取微信企业应用token
	 */
	ServiceResp<String> getCompanyAppToken(String companyCode);
}
