/*
 * Registers two servlet-level beans: a multipart setting that limits the size of each uploaded
 * file, and a filter that sends chosen URL patterns to JFinal, built from WeixinConfig, while all
 * other requests go to Spring MVC.
 */
package com.ixdeto.weixin.config;

import com.jfinal.core.JFinalFilter;

import javax.servlet.MultipartConfigElement;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.MultipartConfigFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 应用配置
 */
@Configuration
public class AppConfig
{
    
    @Bean
    public MultipartConfigElement multipartConfigElement() {
        // 52428800 bytes is 50 × 1024 × 1024; only the per-file limit is set here, and the total
        // request size is not set.
        MultipartConfigFactory factory = new MultipartConfigFactory();
        //上传文件大小上限 50MB
        factory.setMaxFileSize(52428800L);
        
        return factory.createMultipartConfig();
    }

    /**
     * JFinal 只接管微信回调、推送订阅号菜单、网页授权与 druid 监控的地址，其余交给 Spring MVC
     */
    @Bean
    public FilterRegistrationBean<JFinalFilter> jfinalFilter(WeixinConfig weixinConfig) {
        FilterRegistrationBean<JFinalFilter> registration = new FilterRegistrationBean<>(new JFinalFilter(weixinConfig));
        // A JFinal route is reachable only if its path matches one of these patterns, so
        // /subscibe_menu/createMenu admits a single action of that controller.
        registration.addUrlPatterns("/subscibe_reply", "/service_reply", "/subscibe_menu/createMenu", "/token/get", "/druid/*");
        return registration;
    }


}
