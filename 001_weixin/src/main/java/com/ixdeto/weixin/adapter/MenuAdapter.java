/*
 * Turns a list of menu view objects into the JSON string for a WeChat custom menu: a top-level
 * "button" array whose entries hold either a "sub_button" list or an action chosen by type. Type
 * "url" becomes a view button with a url, "message" becomes a click button with a key taken from
 * the keyword, and "applet" becomes a miniprogram button with a fixed appid and page path. The
 * method is static and keeps no state, so the @Service bean adds nothing to a call.
 */
package com.ixdeto.weixin.adapter;

import com.jfinal.kit.JsonKit;
import com.ixdeto.weixin.vo.MenuWeixinVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 菜单适配器
 *
 */
@Service
public class MenuAdapter {
    
    private static final Logger    logger          = LoggerFactory.getLogger(MenuAdapter.class);
    
    /**
     * assemble menu for weixin api
     * @param menuList
     * @return
     */
    public static String assembleMenu(List<MenuWeixinVO> menuList) {

        logger.info("assemble menu for weixin api. ");
        // Stays empty when menuList is null or empty, so callers then get "" rather than a JSON
        // object.
        String menuString = "";
        
        //assemble menu
        if(CollectionUtils.isNotEmpty(menuList)) {
            List<Map<String, Object>> menus = new ArrayList<Map<String,Object>>();
            for(MenuWeixinVO menuVo: menuList) {
                
                Map<String, Object> menu = new HashMap<String, Object>();
                //如果有子菜单,type这个字段不会设置值
                if(null != menuVo.getSubMenus() && CollectionUtils.isNotEmpty(menuVo.getSubMenus())) {
                    List<Map<String, String>> sonMenus = new ArrayList<Map<String,String>>();
                    List<MenuWeixinVO> subVos = menuVo.getSubMenus();
                    for(MenuWeixinVO subVo: subVos) {
                        Map<String, String> submenu = new HashMap<>();
                        submenu.put("name", subVo.getName());
                        // Any other type value, including null, leaves the sub button with only
                        // its name.
                        if("url".equals(subVo.getType())) {
                            //url view
                            submenu.put("type", "view");
                            submenu.put("url", subVo.getUrl());
                        } else if ("message".equals(subVo.getType())){
                            //message click
                            submenu.put("type", "click");
                            submenu.put("key", subVo.getKeyword());
                        } else if ("applet".equals(subVo.getType())) {
                            //小程序跳转
                            submenu.put("type", "miniprogram");
                            // For an applet entry, url and pagepath are the same fixed page; the
                            // entry's own url is not used.
                            submenu.put("url", "pages/index-v2/index");
                            
                            String appid ="YOUR_MINIPROGRAM_APPID";
                            submenu.put("appid", appid);
                            submenu.put("pagepath", "pages/index-v2/index");
                        }
                        
                        sonMenus.add(submenu);
                    }
                    menu.put("name", menuVo.getName());
                    menu.put("sub_button", sonMenus);
                    
                } else {
                    //如果没有子菜单,type这个字段会设置值
                    menu.put("name", menuVo.getName());
                    if("url".equals(menuVo.getType())) {
                        menu.put("type", "view");
                        menu.put("url", menuVo.getUrl());
                    } else if ("message".equals(menuVo.getType())){
                        menu.put("type", "click");
                        menu.put("key", menuVo.getKeyword());
                    } else if ("applet".equals(menuVo.getType())) {
                        //小程序跳转
                        menu.put("type", "miniprogram");
                        menu.put("url", "pages/index-v2/index");
                        
                        String appid = "YOUR_MINIPROGRAM_APPID";
                        menu.put("appid", appid);
                        menu.put("pagepath", "pages/index-v2/index");
                    }
                }
                // Entries keep the order of menuList, so the first element becomes the leftmost
                // button.
                menus.add(menu);
            }
            Map<String, Object> button = new HashMap<String, Object>();
            button.put("button", menus);
            // For example, one entry named Home with type url and url u gives
            // {"button":[{"name":"Home","type":"view","url":"u"}]}, though key order within an
            // entry follows HashMap and may differ.
            menuString = JsonKit.toJson(button);
        }
        
        logger.info("menuString = {}", menuString);
        
        return menuString;
    }
    

}
