/*
 * Checks the menu endpoints of both accounts against one tree: top-level menus with children,
 * ordered by sortNo, with caps on how many each level may hold. Message menus save their reply as
 * a keyword row, and the last test checks that link in the database.
 */
package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdeto.weixin.enums.ErrorCode;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The menus of both accounts, and the rules they rest on.
 */
public class MenuTest extends WebTestBase {

    /**
     * Path prefixes. Each endpoint path is the prefix followed by _menu.
     */
    private static final String[] ACCOUNTS = {"service", "subscibe"};

    /**
     * Fails the test with the whole response when the add is refused, and otherwise returns the id
     * of the new menu.
     */
    private long add(String account, Map<String, Object> menu) {
        Map<String, Object> resp = post("/" + account + "_menu/addMenu", menu);
        assertEquals(resp.toString(), true, resp.get("success"));
        return ((Number) resp.get("data")).longValue();
    }

    /**
     * The target URL is derived from the name, so each menu gets a different URL.
     */
    private static Map<String, Object> urlMenu(String name, Long parentId, int sortNo) {
        return json("name", name, "parentId", parentId, "sortNo", sortNo, "responseType", "url", "responseUrl", "https://example.com/" + name);
    }

    private static Map<String, Object> messageMenu(String name, Long parentId, int sortNo, String content) {
        return json("name", name, "parentId", parentId, "sortNo", sortNo, "responseType", "message",
                "key", json("contentType", "text", "content", content));
    }

    /**
     * second, with sortNo 2, is added before first, with sortNo 1, and first is then turned into a
     * message menu named renamed. After gone is deleted, one top-level menu is left, and its
     * children come back as renamed, then second.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void addUpdateDeleteAndList() {
        for (String account : ACCOUNTS) {
            long top = add(account, urlMenu("top", null, 1));
            long second = add(account, messageMenu("second", top, 2, "hello"));
            long first = add(account, urlMenu("first", top, 1));
            long gone = add(account, urlMenu("gone", null, 2));
            Map<String, Object> update = messageMenu("renamed", top, 1, "now a message");
            update.put("id", first);
            assertEquals(true, post("/" + account + "_menu/updateMenu", update).get("success"));
            assertEquals(true, get("/" + account + "_menu/deleteMenuById?id=" + gone).get("success"));

            List<Map<String, Object>> menus = (List<Map<String, Object>>) get("/" + account + "_menu/getMenuList").get("data");
            assertEquals(1, menus.size());
            List<Map<String, Object>> subs = (List<Map<String, Object>>) menus.get(0).get("subMenus");
            assertEquals("renamed", subs.get(0).get("name"));
            assertEquals(second, ((Number) subs.get(1).get("id")).longValue());
        }
    }

    /**
     * Three top-level menus fit, and a fourth is refused with MENU_EXCESS. The last of them takes
     * five children, and a sixth is refused the same way. Deleting that top menu frees a slot, so
     * top4 then succeeds. A parentId of 0 counts as top level here.
     */
    @Test
    public void atMostThreeTopMenusAndFiveUnderOneParent() {
        for (String account : ACCOUNTS) {
            long top = 0;
            for (int i = 1; i <= 3; i++) {
                top = add(account, urlMenu("top" + i, 0L, i));
            }
            Map<String, Object> refused = post("/" + account + "_menu/addMenu", urlMenu("top4", 0L, 4));
            assertEquals(false, refused.get("success"));
            assertEquals(ErrorCode.MENU_EXCESS.getCode(), errorCode(refused));
            for (int i = 1; i <= 5; i++) {
                add(account, urlMenu("sub" + i, top, i));
            }
            assertEquals(ErrorCode.MENU_EXCESS.getCode(), errorCode(post("/" + account + "_menu/addMenu", urlMenu("sub6", top, 6))));

            get("/" + account + "_menu/deleteMenuById?id=" + top);
            add(account, urlMenu("top4", 0L, 4));
        }
    }

    /**
     * The unrelated reply row is inserted first, and the join also requires matching keywords, so
     * a menu cannot reach a reply by chance. Both a menu created as a message and a url menu
     * updated into one must join to a reply whose content ends in reply.
     */
    @Test
    public void messageMenuPointsAtItsReply() {
        for (String account : ACCOUNTS) {
            jdbc.update("insert into wx_" + account + "_reply (type, keywords, content) values ('keyword', 'other', 'other')");
            long saved = add(account, messageMenu("saved", null, 1, "saved reply"));
            long switched = add(account, urlMenu("switched", null, 2));
            Map<String, Object> update = messageMenu("switched", null, 2, "switched reply");
            update.put("id", switched);
            post("/" + account + "_menu/updateMenu", update);

            for (long id : new long[] {saved, switched}) {
                String sql = "select r.content from wx_" + account + "_menu m join wx_" + account + "_reply r"
                        + " on r.id = m.keyword_id and r.keywords = m.keyword where m.id = ?";
                assertTrue(jdbc.queryForObject(sql, String.class, id).endsWith(" reply"));
            }
        }
    }
}
