/*
 * Checks the reply endpoints of both accounts: the welcome and auto replies, img-text replies with
 * their material, and keyword replies with their duplicate rule, lookup and paging. The tests read
 * results back over HTTP, and where a rule lives in the table they count rows with SQL.
 */
package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdeto.weixin.enums.ErrorCode;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The replies of both accounts, and the rules they rest on.
 */
public class ReplyTest extends WebTestBase {

    /**
     * Path prefixes. Each account's table is wx_ followed by the prefix.
     */
    private static final String[] ACCOUNTS = {"subscibe_reply", "service_reply"};

    /**
     * A plain text keyword reply sent with no match mode, so the default mode shows on read.
     */
    private static Map<String, Object> keyword(String keywords, String content) {
        return json("keywords", keywords, "contentType", "text", "content", content);
    }

    private static Map<?, ?> data(Map<String, Object> resp) {
        return (Map<?, ?>) resp.get("data");
    }

    /**
     * Saving the welcome reply twice replaces it rather than adding a second online row. After
     * that and one auto save, exactly one custom row has status 1.
     */
    @Test
    public void welcomeAndAutoRepliesOnAnEmptyDatabaseAndOneOnlineAtATime() {
        for (String account : ACCOUNTS) {
            assertEquals(true, post("/" + account + "/saveNewCustomReply", json("contentType", "text", "content", "welcome")).get("success"));
            assertEquals(true, post("/" + account + "/saveNewCustomReply", json("contentType", "text", "content", "welcome again")).get("success"));
            assertEquals("welcome again", data(get("/" + account + "/getNewCustomReply")).get("content"));

            assertEquals(true, post("/" + account + "/saveAutoReply", json("contentType", "text", "content", "auto")).get("success"));
            assertEquals("auto", data(get("/" + account + "/getAutoReply")).get("content"));

            String table = "wx_" + account;
            assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from " + table + " where type = 'custom' and status = 1", Integer.class));
        }
    }

    /**
     * The material's create time is set in SQL. Both reply kinds must return it inside the nested
     * material, in the JSON date format asserted, not just return the id.
     */
    @Test
    public void imgTextRepliesKeepTheirMaterial() {
        long material = ((Number) post("/material/addMaterial", json("name", "news",
                "items", new Object[] {json("title", "a", "url", "u")})).get("data")).longValue();
        jdbc.update("update wx_material set create_time = '2020-01-02 03:04:05' where id = ?", material);
        for (String account : ACCOUNTS) {
            post("/" + account + "/saveNewCustomReply", json("contentType", "img-text", "materialId", material));
            post("/" + account + "/saveAutoReply", json("contentType", "img-text", "materialId", material));
            for (String read : new String[] {"getNewCustomReply", "getAutoReply"}) {
                Map<?, ?> reply = data(get("/" + account + "/" + read));
                assertEquals(material, ((Number) reply.get("materialId")).longValue());
                assertEquals("2020-01-02T03:04:05.000+0000", ((Map<?, ?>) reply.get("material")).get("createTime"));
            }
        }
    }

    /**
     * Two rows go in, and repeating k1 is refused with KEYWORDS_REPEAT. An update that keeps its
     * own keyword passes, but moving first onto k2 is refused. Lookups pass the id in the keyword
     * parameter. second plus one is expected to be unused, so that lookup fails with null data.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void keywordReplies() {
        for (String account : ACCOUNTS) {
            long first = ((Number) post("/" + account + "/insertKeywordReply", keyword("k1", "one")).get("data")).longValue();
            long second = ((Number) post("/" + account + "/insertKeywordReply", keyword("k2", "two")).get("data")).longValue();
            Map<String, Object> duplicate = post("/" + account + "/insertKeywordReply", keyword("k1", "again"));
            assertEquals(ErrorCode.KEYWORDS_REPEAT.getCode(), errorCode(duplicate));

            Map<String, Object> same = keyword("k1", "one, edited");
            same.put("id", first);
            assertEquals(true, post("/" + account + "/updateKeywordReply", same).get("success"));
            Map<String, Object> clash = keyword("k2", "clash");
            clash.put("id", first);
            assertEquals(ErrorCode.KEYWORDS_REPEAT.getCode(), errorCode(post("/" + account + "/updateKeywordReply", clash)));

            Map<?, ?> edited = data(get("/" + account + "/getKeywordReplyById?keyword=" + first));
            assertEquals("one, edited", edited.get("content"));
            assertEquals("k1", edited.get("keywords"));
            assertEquals("equals", edited.get("matchMode"));
            Map<String, Object> unknown = get("/" + account + "/getKeywordReplyById?keyword=" + (second + 1));
            assertEquals(false, unknown.get("success"));
            assertNull(unknown.get("data"));

            // Page two of size one holds first, so the list runs newest first: second is on page
            // one and first on page two.
            List<Map<String, Object>> page = (List<Map<String, Object>>) get("/" + account + "/getKeywordReplyList?currPage=2&pageSize=1").get("data");
            assertEquals(1, page.size());
            assertEquals(first, ((Number) page.get(0).get("id")).longValue());
            assertEquals("k1", page.get(0).get("keywords"));
            assertEquals("equals", page.get(0).get("matchMode"));

            // After first is deleted, only second is left, and a lookup of first fails.
            assertEquals(true, get("/" + account + "/deleteKeywordReply?id=" + first).get("success"));
            page = (List<Map<String, Object>>) get("/" + account + "/getKeywordReplyList?currPage=1&pageSize=10").get("data");
            assertEquals(1, page.size());
            assertEquals(false, get("/" + account + "/getKeywordReplyById?keyword=" + first).get("success"));
        }
    }
}
