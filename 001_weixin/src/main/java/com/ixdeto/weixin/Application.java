/*
 * Starts the Spring Boot application, which picks up the configuration and controller beans in
 * this package and its subpackages.
 */
package com.ixdeto.weixin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication
public class Application
{

    public static void main(String[] args)
    {
        // spring boot
        SpringApplication.run(Application.class, args);
    }

}
