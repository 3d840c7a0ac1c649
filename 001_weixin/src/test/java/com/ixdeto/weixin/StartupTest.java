package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.ResponseEntity;

public class StartupTest extends WebTestBase {

    @Test
    public void springAndJFinalBothAnswer() {
        assertEquals("hello", http.getForObject("/token/check?echostr=hello", String.class));
        ResponseEntity<String> druid = http.getForEntity("/druid/index.html", String.class);
        assertEquals(200, druid.getStatusCodeValue());
        assertTrue(druid.getBody().contains("Druid"));
        assertTrue(http.getForObject("/druid/datasource.json", String.class).contains("\"DbType\":\"mariadb\""));
    }
}
