/*
 * Configures the JFinal side of the application. It loads params.properties, has Spring build the
 * JFinal controllers so they can receive injected services, maps the WeChat controllers to paths,
 * sets up a Druid connection pool for ActiveRecord, and limits the Druid monitoring page to local
 * requests. JFinal calls the config methods during startup and calls afterJFinalStart once they
 * finish, and that is the point where the WeChat API settings are registered with ApiConfigKit.
 * The ApplicationContext field is injected because the class is also a Spring @Configuration bean,
 * and the controller factory reads it each time it creates a controller.
 */
package com.ixdeto.weixin.config;

import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.core.Controller;
import com.jfinal.core.ControllerFactory;
import com.jfinal.json.JacksonFactory;
import com.jfinal.kit.PropKit;
import com.jfinal.log.Log;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.druid.DruidPlugin;
import com.jfinal.plugin.druid.DruidStatViewHandler;
import com.jfinal.plugin.druid.IDruidStatViewAuth;
import com.jfinal.render.ViewType;
import com.jfinal.template.Engine;
import com.jfinal.weixin.sdk.api.ApiConfig;
import com.jfinal.weixin.sdk.api.ApiConfigKit;
import com.ixdeto.weixin.controller.TokenController;
import com.ixdeto.weixin.controller.service.MenuServiceController;
import com.ixdeto.weixin.controller.service.ReplyServiceController;
import com.ixdeto.weixin.controller.subscibe.MenuSubscibeController;
import com.ixdeto.weixin.controller.subscibe.ReplySubscibeController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * 继承JFinalConfig，在配置类上使用注解@Configuration
 * 微信config配置
 */
@Configuration
public class WeixinConfig extends JFinalConfig {

    static Log log = Log.getLog(WeixinConfig.class);

    @Autowired
    ApplicationContext applicationContext;

    /**
     * Builds a new ApiConfig from constant values on each call; encryption is off, so the AES key
     * is set but messages are handled in plain or mixed mode.
     */
    public ApiConfig getApiConfig()
    {
        ApiConfig ac = new ApiConfig();

        // 配置微信 API 相关常量
        ac.setToken("YOUR_TOKEN");
        ac.setAppId("YOUR_APP_ID");
        ac.setAppSecret("YOUR_APP_SECRET");

        /**
         * 是否对消息进行加密，对应于微信平台的消息加解密方式： 1：true进行加密且必须配置 encodingAesKey
         * 2：false采用明文模式，同时也支持混合模式
         */
        ac.setEncryptMessage(false);
        ac.setEncodingAesKey("YOUR_ENCODING_AES_KEY");        

        return ac;
    }

    @Override
    public void configConstant(Constants me)
    {
        // 加载少量必要配置，随后可用PropKit.get(...)获取值
        PropKit.use("params.properties");
        System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^设置propkit指定文件^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");

        // devMode is true when the property is missing; the same value is passed to ApiConfigKit
        // below, so it also controls logging of the XML and JSON in WeChat API requests.
        me.setDevMode(PropKit.getBoolean("devMode", true));

        me.setViewType(ViewType.JSP);
        me.setJsonFactory(new JacksonFactory());
        // 控制器由 Spring 创建，以便注入其中的 service
        me.setControllerFactory(new ControllerFactory() {
            @Override
            public Controller getController(Class<? extends Controller> controllerClass) {
                // createBean creates and autowires a new instance of the controller class on each
                // call.
                return applicationContext.getAutowireCapableBeanFactory().createBean(controllerClass);
            }
        });

        // ApiConfigKit 设为开发模式可以在开发阶段输出请求交互的 xml 与 json 数据
        ApiConfigKit.setDevMode(me.getDevMode());
    }

    @Override
    public void configRoute(Routes me)
    {
        // With this set, JFinal also maps the public methods that controllers inherit from their
        // superclasses as actions.
        me.setMappingSuperClass(true);
        // weixin 消息的回复
        me.add("/service_reply", ReplyServiceController.class);
        me.add("/service_menu", MenuServiceController.class);
        me.add("/token", TokenController.class);

        
        me.add("/subscibe_menu", MenuSubscibeController.class);
        me.add("/subscibe_reply", ReplySubscibeController.class);
    }

    @Override
    public void configPlugin(Plugins me)
    {
        /*
         * 数据库配置
         */
        //载入数据源配置文件
        loadPropertyFile("params.properties");
        
        //druid
        DruidPlugin dp = new DruidPlugin(getProperty("url"), getProperty("username"),
                getProperty("password"), getProperty("driver_class"));
        // The url, username, password and driver_class values come from the same params.properties
        // loaded in configConstant; the pool opens 50 connections, grows to at most 200 and keeps
        // at least 30 idle.
        dp.setInitialSize(50);
        dp.setMaxActive(200);
        dp.setMinIdle(30);
        me.add(dp);

        // ActiveRecordPlugin takes dp as its data source and is added after it, so the pool comes
        // before the plugin that uses it.
        ActiveRecordPlugin arp = new ActiveRecordPlugin(dp);
        me.add(arp);

    }

    @Override
    public void configInterceptor(Interceptors me)
    {
    }

    @Override
    public void configHandler(Handlers me)
    {

        // 配置druid监控页面的查看权限回调处理
        DruidStatViewHandler dvh = new DruidStatViewHandler("/druid", new IDruidStatViewAuth() {
            @Override
            public boolean isPermitted(HttpServletRequest request) {
                // 只允许本机查看监控页面
                String ip = request.getRemoteAddr();
                // The remote address must equal the IPv4 loopback or the full-form IPv6 loopback
                // exactly; "::1" does not match, and behind a proxy the address seen is the
                // proxy's.
                return "127.0.0.1".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip);
            }
        });
        me.add(dvh);

    }

    @Override
    public void afterJFinalStart()
    {
        // 手动配置apiConfig
        ApiConfigKit.putApiConfig(getApiConfig());
        System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^配置apiconfig^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
    }

    @Override
    public void configEngine(Engine engine)
    {
    }

}
