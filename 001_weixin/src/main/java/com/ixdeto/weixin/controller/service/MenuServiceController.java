/*
 * Exposes CRUD endpoints for the service account's custom menu entries, stored through
 * ServiceMenuService, plus an endpoint that publishes them to WeChat. Each endpoint wraps its
 * result in a ResponseResult and sets success only on the positive path; any exception is logged
 * and then rethrown. Publishing runs in createMenu. It loads the menu rows, has MenuAdapter turn
 * them into the JSON body WeChat expects, and builds an ApiConfig from PropConstants. It then
 * binds that config's appId to the current thread for MenuApi.createMenu and unbinds it
 * afterwards.
 */
package com.ixdeto.weixin.controller.service;

import com.jfinal.kit.PropKit;
import com.jfinal.weixin.sdk.api.ApiConfig;
import com.jfinal.weixin.sdk.api.ApiConfigKit;
import com.jfinal.weixin.sdk.api.ApiResult;
import com.jfinal.weixin.sdk.api.MenuApi;
import com.jfinal.weixin.sdk.jfinal.ApiController;
import com.ixdeto.kit.prop.PropConstants;
import com.ixdeto.weixin.adapter.MenuAdapter;
import com.ixdeto.weixin.enums.ErrorCode;
import com.ixdeto.weixin.global.ErrorInfo;
import com.ixdeto.weixin.global.ResponseResult;
import com.ixdeto.weixin.service.ServiceMenuService;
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
@Api(description = "服务号菜单类")
@RequestMapping("service_menu")
public class MenuServiceController extends ApiController {
    private static final Logger logger = LoggerFactory.getLogger(MenuServiceController.class);
    /**
     * Injected by Spring; supplies both the editable menu rows and the rows prepared for
     * publishing.
     */
    @Autowired
    ServiceMenuService serviceMenuService;
    /**
     * Converts the publishing rows into the menu JSON string sent to WeChat.
     */
    @Autowired
    MenuAdapter menuAdapter;



    /**
     * 返回服务号对应的 ApiConfig 对象
     */
    public ApiConfig getApiConfig() {
        // Reads the service_ keys through PropKit; createMenu builds its own config through
        // PropConstants and takes the AES key from service_encodingAesKey instead of this fixed
        // value.
        ApiConfig ac = new ApiConfig();

        PropKit.use("params.properties");
        String appid = PropKit.get("service_appId");
        String token = PropKit.get("service_token");
        String secret = PropKit.get("service_appSecret");
        ac.setToken(token);
        ac.setAppId(appid);
        ac.setAppSecret(secret);
        ac.setEncryptMessage(false);
        ac.setEncodingAesKey("YOUR_ENCODING_AES_KEY");
        return ac;
    }

    /**
     * 获取菜单列表
     *
     * @return ResponseResult<List<MenuVO>>
     */
    @ApiOperation("获取菜单列表")
    @GetMapping("getMenuList")
    public ResponseResult<List<MenuVO>> getMenuList() {
        try {
            ResponseResult<List<MenuVO>> resp = new ResponseResult<>();
            // 查询出所有的符合要求的自定义菜单
            List<MenuVO> menuList = serviceMenuService.getMenuList();
            // With an empty or null list, neither data nor success is set here.
            if (CollectionUtils.isNotEmpty(menuList)) {
                resp.setData(menuList);
                resp.setSuccess(true);
            }
            return resp;
        } catch (Exception e) {
            logger.error("get menu list. ", e);
            // Rethrown after logging, so the error reaches Spring's exception handling instead of
            // being turned into a ResponseResult.
            throw e;
        }
    }


    /**
     * 根据id删除指定的菜单
     *
     * @param id 菜单id
     * @return ResponseResult<Boolean>
     */
    @ApiOperation("根据id删除目录")
    @GetMapping("deleteMenuById")
    public ResponseResult<Boolean> deleteMenuById(@RequestParam long id) {
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();
            // Data starts false and becomes true only once deleteMenu returns without throwing;
            // the number of rows removed is not checked.
            resp.setData(false);
            serviceMenuService.deleteMenu(id);
            resp.setData(true);
            resp.setSuccess(true);

            return resp;
        } catch (Exception e) {
            logger.error("delete menu by id.", e);
            throw e;
        }
    }

    /**
     * 添加菜单
     *
     * @param menu 菜单信息
     * @return ResponseResult<Long>
     */
    @ApiOperation("新增目录")
    @PostMapping("addMenu")
    public ResponseResult<Long> addMenu(@RequestBody MenuDetailsVO menu) {
        try {
            ResponseResult<Long> resp = new ResponseResult<>();
            resp.setSuccess(false);
            // A missing parentId defaults to 0 before saving.
            if (null == menu.getParentId()) {
                menu.setParentId(0L);
            }
            Long menuId = serviceMenuService.saveMenu(menu);
            // A non-positive id from saveMenu is read as the menu limit being exceeded and
            // reported with the MENU_EXCESS code and its name as the single error message.
            if (menuId > 0) {
                resp.setData(menuId);
                resp.setSuccess(true);
            } else {
                logger.info("目录超过最大数");
                ErrorInfo<Integer> errorInfo = new ErrorInfo<>();
                errorInfo.setCode(ErrorCode.MENU_EXCESS.getCode());

                List<String> errorMessageList = new ArrayList<>();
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

    /**
     * 编辑菜单
     *
     * @return ResponseResult<Boolean>
     */
    @ApiOperation("编辑目录")
    @PostMapping("updateMenu")
    public ResponseResult<Boolean> updateMenu(@RequestBody MenuDetailsVO menu) {
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();
            resp.setSuccess(false);
            // Success means at least one row was updated; a count of zero leaves success false and
            // data unset.
            int updateCount = serviceMenuService.updateMenu(menu);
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
     * 发送菜单数据到微信上
     *
     * @return ResponseResult<Boolean>
     */
    @ApiOperation("创建菜单到微信")
    @GetMapping("createMenu")
    public ResponseResult<Boolean> createMenuToWeixin() {
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();

            // Both data and success mirror the WeChat call result, so a rejected menu gives
            // success false with no errorInfo.
            boolean created = this.createMenu();
            resp.setData(created);
            resp.setSuccess(created);
            return resp;
        } catch (Exception e) {
            logger.error("create menu. ", e);
            throw e;
        }

    }


    /**
     * Returns WeChat's isSucceed flag; an error reply from the API is only logged with its message
     * and code, not thrown.
     */
    public boolean createMenu() {
        // 查询出所有的符合要求的自定义菜单
        List<MenuWeixinVO> menuList = serviceMenuService.getWeixinMenuList();
        // 封装成符合微信规范要求的格式
        String jsonMenu = menuAdapter.assembleMenu(menuList);

        // Built from PropConstants on every call, including the service_encodingAesKey property,
        // rather than through getApiConfig.
        ApiConfig ac = new ApiConfig();
        String appid = PropConstants.getProperties("service_appId");
        String token = PropConstants.getProperties("service_token");
        String secret = PropConstants.getProperties("service_appSecret");
        String encodingAesKey = PropConstants.getProperties("service_encodingAesKey");
        logger.info("配置微信api相关常量 appid={}", appid);
        ac.setToken(token);
        ac.setAppId(appid);
        ac.setAppSecret(secret);
        ac.setEncryptMessage(false);
        ac.setEncodingAesKey(encodingAesKey);
        // Registering the config and binding its appId must both come before MenuApi.createMenu,
        // which resolves the account from the thread's appId.
        ApiConfigKit.putApiConfig(ac);
        ApiConfigKit.setThreadLocalAppId(appid);

        ApiResult apiResult = MenuApi.createMenu(jsonMenu);
        // Unbound right after the call so the request thread keeps no appId for later requests.
        ApiConfigKit.removeThreadLocalAppId();
        if (apiResult.isSucceed()) {
            logger.info("create menu successful");
        } else {
            logger.info("create menu is failed！ error={},code={}", apiResult.getErrorMsg(), apiResult.getErrorCode());
        }
        return apiResult.isSucceed();
    }

}
