/*
 * Checks the jobs that call WeChat: pushing each account's menu, building the menu JSON, fetching
 * access tokens, the server URL check and the OAuth code exchange. Results are read back through
 * WECHAT by app id or token. JSON is compared as trees, so key order and spacing do not count.
 */
package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixdeto.weixin.adapter.MenuAdapter;
import com.ixdeto.weixin.utils.CheckUtils;
import com.ixdeto.weixin.vo.MenuWeixinVO;
import com.jfinal.kit.HashKit;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.ResponseEntity;

/**
 * The jobs that call WeChat (menu pushes, tokens, the URL check, OAuth), here its stand-in.
 */
public class WeChatApiTest extends WebTestBase {

    private final ObjectMapper mapper = new ObjectMapper();

    private void addMenu(String account, Object... fields) {
        assertEquals(true, post("/" + account + "_menu/addMenu", json(fields)).get("success"));
    }

    /**
     * With no menus, createMenu fails. More gets its children out of order, Help with sortNo 2
     * before News with sortNo 1, and the pushed JSON lists News first. More carries only its name
     * and sub_button, and Help becomes a click button whose key is the keyword stored on its row.
     */
    @Test
    public void servicePushesItsMenu() throws Exception {
        assertEquals(false, get("/service_menu/createMenu").get("success"));
        addMenu("service", "name", "Shop", "sortNo", 1, "responseType", "url", "responseUrl", "https://shop");
        addMenu("service", "name", "More", "sortNo", 2, "responseType", "url", "responseUrl", "https://more");
        long more = jdbc.queryForObject("select id from wx_service_menu where name = 'More'", Long.class);
        addMenu("service", "name", "Help", "parentId", more, "sortNo", 2, "responseType", "message",
                "key", json("contentType", "text", "content", "help"));
        addMenu("service", "name", "News", "parentId", more, "sortNo", 1, "responseType", "url", "responseUrl", "https://news");
        assertEquals(true, get("/service_menu/createMenu").get("success"));

        String keyword = jdbc.queryForObject("select keyword from wx_service_menu where name = 'Help'", String.class);
        // Written with single quotes, which are turned into double quotes before parsing.
        String expected = "{'button':[{'name':'Shop','type':'view','url':'https://shop'},{'name':'More','sub_button':["
                + "{'name':'News','type':'view','url':'https://news'},{'name':'Help','type':'click','key':'" + keyword + "'}]}]}";
        assertEquals(mapper.readTree(expected.replace('\'', '"')), mapper.readTree(WECHAT.menuOf("YOUR_SERVICE_APP_ID")));
    }

    /**
     * Only a 200 status is checked on this route. The pushed menu is then read back for the
     * subscription app id.
     */
    @Test
    public void subscriptionPushesItsMenuThroughJFinal() throws Exception {
        addMenu("subscibe", "name", "Sub", "sortNo", 1, "responseType", "url", "responseUrl", "https://sub");
        ResponseEntity<String> resp = http.getForEntity("/subscibe_menu/createMenu", String.class);
        assertEquals(200, resp.getStatusCodeValue());
        assertEquals(mapper.readTree("{\"button\":[{\"name\":\"Sub\",\"type\":\"view\",\"url\":\"https://sub\"}]}"),
                mapper.readTree(WECHAT.menuOf("YOUR_SUBSCIBE_APP_ID")));
    }

    /**
     * Covers each type: url becomes view with its URL, message becomes click with its keyword, and
     * applet becomes a miniprogram button with a fixed URL, app id and page path. The parent has
     * children, so its own type is dropped. A message child with no keyword gets a null key, and a
     * null list gives the empty string.
     */
    @Test
    public void menuJsonForEachType() throws Exception {
        MenuWeixinVO url = menu("url", "link"), message = menu("message", "msg"), applet = menu("applet", "app");
        url.setUrl("https://u");
        message.setKeyword("k");
        MenuWeixinVO parent = menu("url", "parent");
        parent.setSubMenus(Arrays.asList(menu("applet", "sub-app"), menu("message", "sub-msg")));
        String json = MenuAdapter.assembleMenu(Arrays.asList(url, message, applet, parent));
        String app = "'type':'miniprogram','url':'pages/index-v2/index','appid':'YOUR_MINIPROGRAM_APPID','pagepath':'pages/index-v2/index'";
        String expected = "{'button':[{'name':'link','type':'view','url':'https://u'},{'name':'msg','type':'click','key':'k'},"
                + "{'name':'app'," + app + "},{'name':'parent','sub_button':[{'name':'sub-app'," + app + "},"
                + "{'name':'sub-msg','type':'click','key':null}]}]}";
        assertEquals(mapper.readTree(expected.replace('\'', '"')), mapper.readTree(json));
        assertEquals("", MenuAdapter.assembleMenu(null));
    }

    /**
     * Builds a menu with only a type and a name set.
     */
    private static MenuWeixinVO menu(String type, String name) {
        MenuWeixinVO menu = new MenuWeixinVO();
        menu.setType(type);
        menu.setName(name);
        return menu;
    }

    /**
     * Each token endpoint must return a token that belongs to its own app. A company token asked
     * for with a wrong secret gives no body.
     */
    @Test
    public void accessTokens() {
        assertEquals("YOUR_SERVICE_APP_ID", WECHAT.appOf(http.getForObject("/token/verify", String.class)));
        assertEquals("YOUR_APPLET_APP_ID", WECHAT.appOf(http.getForObject("/token/getAppletToken", String.class)));
        assertEquals("YOUR_TBH_APP_ID", WECHAT.appOf(http.getForObject("/token/getTBHToken", String.class)));
        assertEquals("YOUR_COMPANY_CORP_ID",
                WECHAT.appOf(http.getForObject("/token/getCompanyToken?secret=YOUR_COMPANY_SECRET", String.class)));
        assertNull(http.getForObject("/token/getCompanyToken?secret=wrong", String.class));
    }

    /**
     * The signature is the SHA-1 of the sorted, joined token, timestamp and nonce, and changing
     * only the timestamp must make the check fail. The check endpoint echoes echostr when the
     * signature holds. It gives no body when the signature does not hold or when the other
     * parameters are missing.
     */
    @Test
    public void serverUrlCheck() {
        String[] parts = {"YOUR_SERVICE_TOKEN", "1700000000", "nonce"};
        Arrays.sort(parts);
        String signature = HashKit.sha1(String.join("", parts));
        assertTrue(CheckUtils.checkSignature(signature, "1700000000", "nonce"));
        assertFalse(CheckUtils.checkSignature(signature, "1700000001", "nonce"));
        assertEquals("echo", http.getForObject("/token/check?signature=" + signature + "&timestamp=1700000000&nonce=nonce&echostr=echo", String.class));
        assertNull(http.getForObject("/token/check?signature=" + signature + "&timestamp=1700000001&nonce=nonce&echostr=echo", String.class));
        assertNull(http.getForObject("/token/check?echostr=echo", String.class));
    }

    /**
     * The exchange reports success as the string true and sets a session cookie. A second exchange
     * of the same code is expected to return an empty map.
     */
    @Test
    public void oauthCodeExchange() throws Exception {
        ResponseEntity<String> resp = http.getForEntity("/token/get?code=code-1", String.class);
        Map<?, ?> body = mapper.readValue(resp.getBody(), Map.class);
        assertEquals("true", body.get("success"));
        assertEquals("YOUR_APP_ID", WECHAT.appOf((String) body.get("token")));
        assertTrue(resp.getHeaders().getFirst("Set-Cookie").startsWith("JSESSIONID="));
        assertTrue(get("/token/get?code=code-1").isEmpty());
    }
}
