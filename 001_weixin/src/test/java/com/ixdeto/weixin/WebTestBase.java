package com.ixdeto.weixin;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import stubs.wechat.WeChatApiServer;

/**
 * The started program on a random port, JFinal included, shared by all tests, with the WeChat API
 * stand-in started once; each test starts on empty tables.
 */
@RunWith(SpringRunner.class)
// a database of their own, so that a build leaves the program's data in weixin alone
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties =
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/weixin_test?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8")
public abstract class WebTestBase {

    protected static final WeChatApiServer WECHAT;

    static {
        try {
            WECHAT = WeChatApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the WeChat API stand-in did not start", e);
        }
    }

    @Autowired
    protected TestRestTemplate http;

    @Autowired
    protected JdbcTemplate jdbc;

    @Before
    public void emptyTables() {
        for (String table : new String[] {"wx_material", "wx_items", "wx_service_menu", "wx_subscibe_menu",
                "wx_service_reply", "wx_subscibe_reply", "wx_mass_log"}) {
            jdbc.execute("truncate table " + table);
        }
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> get(String url) {
        return http.getForObject(url, Map.class);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> post(String url, Object body) {
        return http.postForObject(url, body, Map.class);
    }

    /** A JSON object from alternating keys and values. */
    protected static Map<String, Object> json(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected static Object errorCode(Map<String, Object> resp) {
        return ((Map<?, ?>) resp.get("errorInfo")).get("code");
    }
}
