/*
 * Declares one operation that syncs user information for a batch of open IDs.
 */
package com.ixdeto.weixin.api.service;

import java.util.List;

/**
 * 同步微信用户信息
 */
public interface WxUserSyncService {

	void syncWxUsers(List<String> openIds, String myWechatId);

}
