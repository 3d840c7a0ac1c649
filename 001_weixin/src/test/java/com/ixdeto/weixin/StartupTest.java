/*
 * Checks that the application answers through both of its web stacks, and that the Druid console
 * is served only to this machine.
 */
package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.ResponseEntity;

public class StartupTest extends WebTestBase {

    /**
     * The port the test server listens on, needed to build a URL through another address.
     */
    @LocalServerPort
    int port;

    @Test
    public void springAndJFinalBothAnswer() {
        // With no menus saved, the list reports failure, which still shows the request was
        // handled.
        assertEquals(false, get("/service_menu/getMenuList").get("success"));
        ResponseEntity<String> druid = http.getForEntity("/druid/index.html", String.class);
        assertEquals(200, druid.getStatusCodeValue());
        assertTrue(druid.getBody().contains("Druid"));
        assertTrue(http.getForObject("/druid/datasource.json", String.class).contains("\"DbType\":\"mariadb\""));
    }

    /**
     * Uses the first non-loopback IPv4 address of this machine, and fails with
     * NoSuchElementException if there is none. A request through that address must not return the
     * datasource JSON.
     */
    @Test
    public void druidPagesOnlyForThisMachine() throws Exception {
        InetAddress other = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(i -> Collections.list(i.getInetAddresses()).stream())
                .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().get();
        String url = "http://" + other.getHostAddress() + ":" + port + "/druid/datasource.json";
        assertFalse(new TestRestTemplate().getForObject(url, String.class).contains("\"DbType\""));
    }
}
