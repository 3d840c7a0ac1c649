/*
 * Exposes REST endpoints that list, add, edit and delete stored official-account menu entries
 * through SubscibeMenuService, plus a JFinal action that publishes the menu to WeChat. Each REST
 * method wraps the service result in a ResponseResult whose success flag reflects the outcome; any
 * exception is logged and rethrown. The publish path reads the WeChat-shaped menu list from the
 * service and turns it into JSON with MenuAdapter. It then registers an ApiConfig built from
 * properties and binds the app id to the current thread before calling MenuApi.
 */
package com.ixdeto.weixin.controller.subscibe;

import com.jfinal.kit.PropKit;
import com.jfinal.weixin.sdk.api.ApiConfig;
import com.jfinal.weixin.sdk.api.ApiConfigKit;
import com.jfinal.weixin.sdk.api.ApiResult;
import com.jfinal.weixin.sdk.api.MenuApi;
import com.jfinal.weixin.sdk.jfinal.ApiController;
import com.ixdeto.weixin.adapter.MenuAdapter;
import com.ixdeto.weixin.enums.ErrorCode;
import com.ixdeto.weixin.global.ErrorInfo;
import com.ixdeto.weixin.global.ResponseResult;
import com.ixdeto.weixin.service.SubscibeMenuService;
import com.ixdeto.weixin.vo.MenuDetailsVO;
import com.ixdeto.weixin.vo.MenuVO;
import com.ixdeto.weixin.vo.MenuWeixinVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(description = "公众号菜单类")
@RequestMapping("subscibe_menu")
public class MenuSubscibeController extends ApiController{
	private static final Logger logger = LoggerFactory.getLogger(MenuSubscibeController.class);

	@Autowired
	MenuAdapter menuAdapter;

	@Autowired
	SubscibeMenuService subscibeMenuService;

	@ApiOperation("获取菜单列表")
	@GetMapping("getMenuList")
	public ResponseResult<List<MenuVO>> getMenuList() {
		try {
			ResponseResult<List<MenuVO>> resp = new ResponseResult<>();
			List<MenuVO> menuList = subscibeMenuService.getMenuList();
			// Success is set only for a non-empty list; a null or empty list returns the response
			// with no data and the ResponseResult default success flag.
			if(CollectionUtils.isNotEmpty(menuList)){
				resp.setData(menuList);
				resp.setSuccess(true);
			}
			return resp;
		} catch (Exception e) {
			logger.error("get menu list. ", e);
			throw e;
		}
	}

	@ApiOperation("根据id删除目录")
	@GetMapping("deleteMenuById")
	public ResponseResult<Boolean> deleteMenuById(@RequestParam long id) {
		try {
			ResponseResult<Boolean> resp = new ResponseResult<>();
			resp.setData(false);
			subscibeMenuService.deleteMenu(id);
			resp.setData(true);
			resp.setSuccess(true);
			return resp;
		} catch (Exception e) {
			logger.error("delete menu by id.", e);
			throw e;
		}
	}

	@ApiOperation("新增目录")
	@PostMapping("addMenu")
	public ResponseResult<Long> addMenu(@RequestBody MenuDetailsVO menu) {
		try {
			ResponseResult<Long> resp = new ResponseResult<>();
			resp.setSuccess(false);
			// A missing parent id becomes 0L, so saveMenu never receives a null parent id.
			if(null == menu.getParentId()){
				menu.setParentId(0L);
			}
			Long i = subscibeMenuService.saveMenu(menu);
			// A non-positive id from saveMenu is reported as the MENU_EXCESS error, with its code
			// and one message built from its name. For example, a return of 0 yields success false
			// and no data, while 15 yields data 15 and success true.
			if(i>0) {
				resp.setData(i);
				resp.setSuccess(true);
			}else{
				ErrorInfo<Integer> errorInfo = new ErrorInfo<>();
				errorInfo.setCode(ErrorCode.MENU_EXCESS.getCode());
				List<String> errorMessageList = new ArrayList<String>();
				errorMessageList.add(ErrorCode.MENU_EXCESS.getName());
				errorInfo.setErrorMessageList(errorMessageList);
				resp.setErrorInfo(errorInfo);
				resp.setSuccess(false);
			}
			return resp;
		} catch (Exception e) {
			logger.error("add menu. ", e);
			throw e;
		}
	}

	@ApiOperation("编辑目录")
	@PostMapping("updateMenu")
	public ResponseResult<Boolean> updateMenu(@RequestBody MenuDetailsVO menu) {
		try {
			ResponseResult<Boolean> resp = new ResponseResult<>();
			resp.setSuccess(false);
			int updateCount = subscibeMenuService.updateMenu(menu);
			// Zero updated rows leave data unset and success false, so callers cannot tell a
			// missing id from an unchanged row.
			if (updateCount > 0) {
				resp.setData(true);
				resp.setSuccess(true);
			}
			return resp;
		} catch (Exception e) {
			logger.error("update menu.", e);
			throw e;
		}
	}


	/**
	 * Pushes the stored menu tree to the WeChat platform. It has no Spring request mapping: it is
	 * the JFinal action /subscibe_menu/createMenu and answers empty. Failure is only logged and
	 * never thrown.
	 */
	public void createMenu(){
		List<MenuWeixinVO> menuList = subscibeMenuService.getWeixinMenuList();
		String jsonMenu =  MenuAdapter.assembleMenu(menuList);
		ApiConfig ac = new ApiConfig();
		// 配置微信 API 相关常量
		ac.setToken(PropKit.get("subscibe-token"));
		ac.setAppId(PropKit.get("subscibe-appId"));
		ac.setAppSecret(PropKit.get("subscibe-appSecret"));
		// 是否对消息进行加密，对应于微信平台的消息加解密方式
		ac.setEncryptMessage(PropKit.getBoolean("encryptMessage", false));
		ac.setEncodingAesKey(PropKit.get("encodingAesKey", "testkey"));
		// The config is registered again on each call, keyed by the app id read from properties.
		ApiConfigKit.putApiConfig(ac);
		// 设置当前线程中的 ApiConfig 对象，在一个真实的业务场景下，需要在业务处理前设置
		ApiConfigKit.setThreadLocalAppId(PropKit.get("subscibe-appId"));

		ApiResult apiResult = MenuApi.createMenu(jsonMenu);
		// The binding is cleared so that later requests on this pooled thread do not inherit the
		// app id.
		ApiConfigKit.removeThreadLocalAppId();
		if (apiResult.isSucceed()) {
			logger.info("create menu successful");
		}else{
			logger.info("create menu is failed");
		}
		// The action renders an empty body whatever the result, so callers only learn the outcome
		// from the log.
		renderNull();
	}

}
