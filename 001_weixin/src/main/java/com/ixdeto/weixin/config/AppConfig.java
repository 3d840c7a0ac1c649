package com.ixdeto.weixin.config;

import javax.servlet.MultipartConfigElement;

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
        MultipartConfigFactory factory = new MultipartConfigFactory();
        //上传文件大小上限 50MB
        factory.setMaxFileSize(52428800L);
        
        return factory.createMultipartConfig();
    }


}
