package com.ixdeto.weixin.api.dto;

import java.io.Serializable;

/**
 * 微信用户
 */
public class WxUser implements Serializable {

	private static final long serialVersionUID = 1L;
}
