/*
 * Drives the message callback of both reply accounts from end to end. Each test first sets up
 * replies through the admin endpoints, then posts WeChat-style XML messages and checks the XML
 * that comes back. send wraps a fragment in a fixed envelope and turns a missing body into the
 * empty string, so an absent reply can be asserted with equals. One test turns signature checks on
 * by leaving dev mode, and it restores dev mode in a finally block so the other tests still run
 * unsigned.
 */
package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jfinal.kit.HashKit;
import com.jfinal.weixin.sdk.api.ApiConfigKit;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * WeChat's message callbacks for both accounts.
 */
public class CallbackTest extends WebTestBase {

    /**
     * Callback paths, one per account. The same path also prefixes the admin reply endpoints.
     */
    private static final String[] ACCOUNTS = {"subscibe_reply", "service_reply"};

    /**
     * Expected in the reply to any non-text message sent to the subscription account.
     */
    private static final String ASK_TO_WRITE = "由于资询量过大，请尽量使用文字询问!";

    /**
     * Every message goes from user_1 to gh_account, so a reply can be checked for the two names
     * swapped. Any status other than 200 fails the test at once.
     */
    private String send(String url, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        String xml = "<xml><ToUserName>gh_account</ToUserName><FromUserName>user_1</FromUserName>"
                + "<CreateTime>1700000000</CreateTime>" + body + "</xml>";
        ResponseEntity<String> resp = http.postForEntity(url, new HttpEntity<>(xml, headers), String.class);
        assertEquals(200, resp.getStatusCodeValue());
        return resp.getBody() == null ? "" : resp.getBody();
    }

    private static String text(String content) {
        return "<MsgType>text</MsgType><Content>" + content + "</Content><MsgId>1</MsgId>";
    }

    private static String event(String event, String key) {
        return "<MsgType>event</MsgType><Event>" + event + "</Event><EventKey>" + key + "</EventKey>";
    }

    /**
     * Appends the keywords pair after the given fields. With four field values, copyOf yields six
     * slots, and the pair fills slots four and five.
     */
    private void keyword(String account, String keywords, Object... fields) {
        Object[] all = Arrays.copyOf(fields, fields.length + 2);
        all[fields.length] = "keywords";
        all[fields.length + 1] = keywords;
        assertEquals(true, post("/" + account + "/insertKeywordReply", json(all)).get("success"));
    }

    /**
     * The message is padded with spaces, so the keyword must still match once those spaces are
     * ignored. With no auto reply saved, an unknown word gets an empty body.
     */
    @Test
    public void keywordTextAndUnmatchedText() {
        for (String account : ACCOUNTS) {
            keyword(account, "hello", "contentType", "text", "content", "hi there");
            String reply = send("/" + account, text(" hello "));
            assertTrue(reply, reply.contains("<ToUserName><![CDATA[user_1]]></ToUserName>"));
            assertTrue(reply, reply.contains("<FromUserName><![CDATA[gh_account]]></FromUserName>"));
            assertTrue(reply, reply.contains("<Content><![CDATA[hi there]]></Content>"));
            assertEquals("", send("/" + account, text("unknown")));
        }
    }

    /**
     * One material with two articles backs the img-text keyword. Once the material is deleted, the
     * same keyword yields no reply at all.
     */
    @Test
    public void eachContentType() {
        long material = ((Number) post("/material/addMaterial", json("name", "news", "items",
                new Object[] {json("title", "first", "url", "u1"), json("title", "second", "url", "u2")})).get("data")).longValue();
        for (String account : ACCOUNTS) {
            keyword(account, "pic", "contentType", "pic", "mediaId", "image-media");
            keyword(account, "voice", "contentType", "voice", "mediaId", "voice-media");
            keyword(account, "video", "contentType", "video", "mediaId", "video-media");
            keyword(account, "news", "contentType", "img-text", "materialId", material);
            assertTrue(send("/" + account, text("pic")).contains("<MsgType><![CDATA[image]]></MsgType>"));
            assertTrue(send("/" + account, text("pic")).contains("image-media"));
            assertTrue(send("/" + account, text("voice")).contains("<MsgType><![CDATA[voice]]></MsgType>"));
            assertTrue(send("/" + account, text("video")).contains("video-media"));
            String news = send("/" + account, text("news"));
            assertTrue(news, news.contains("<ArticleCount>2</ArticleCount>"));
            // The articles must keep the item order of the material.
            assertTrue(news, news.indexOf("first") < news.indexOf("second"));
        }
        get("/material/deleteMaterialById?id=" + material);
        for (String account : ACCOUNTS) {
            assertEquals("", send("/" + account, text("news")));
        }
    }

    /**
     * Only the subscription account is checked here. Each of the six non-text kinds must get the
     * fixed text reply.
     */
    @Test
    public void nonTextMessagesOnTheSubscriptionAccount() {
        String[] messages = {
            "<MsgType>image</MsgType><PicUrl>p</PicUrl><MediaId>m</MediaId><MsgId>1</MsgId>",
            "<MsgType>voice</MsgType><MediaId>m</MediaId><Format>amr</Format><MsgId>1</MsgId>",
            "<MsgType>video</MsgType><MediaId>m</MediaId><ThumbMediaId>t</ThumbMediaId><MsgId>1</MsgId>",
            "<MsgType>shortvideo</MsgType><MediaId>m</MediaId><ThumbMediaId>t</ThumbMediaId><MsgId>1</MsgId>",
            "<MsgType>location</MsgType><Location_X>1</Location_X><Location_Y>2</Location_Y><Scale>3</Scale><Label>l</Label><MsgId>1</MsgId>",
            "<MsgType>link</MsgType><Title>t</Title><Description>d</Description><Url>u</Url><MsgId>1</MsgId>"};
        for (String message : messages) {
            assertTrue(message, send("/subscibe_reply", message).contains(ASK_TO_WRITE));
        }
    }

    /**
     * Runs in two stages per account. First, with nothing saved, every event gets an empty body.
     * Then a welcome reply, an auto reply and a keyword are saved; after that, a click whose key
     * matches no keyword falls back to the auto reply, and a VIEW event comes back as a view
     * message holding its URL.
     */
    @Test
    public void followUnfollowAndMenuClicks() {
        for (String account : ACCOUNTS) {
            assertEquals("", send("/" + account, event("subscribe", "")));
            assertEquals("", send("/" + account, event("CLICK", "no-such-key")));
            post("/" + account + "/saveNewCustomReply", json("contentType", "text", "content", "welcome"));
            post("/" + account + "/saveAutoReply", json("contentType", "text", "content", "auto answer"));
            keyword(account, "menu-key", "contentType", "text", "content", "menu answer");
            assertTrue(send("/" + account, event("subscribe", "")).contains("welcome"));
            assertEquals("", send("/" + account, event("unsubscribe", "")));
            assertTrue(send("/" + account, event("CLICK", "menu-key")).contains("menu answer"));
            assertTrue(send("/" + account, event("CLICK", "no-such-key")).contains("auto answer"));
            String view = send("/" + account, event("VIEW", "https://example.com/page"));
            assertTrue(view, view.contains("<MsgType><![CDATA[view]]></MsgType>"));
            assertTrue(view, view.contains("https://example.com/page"));
        }
    }

    /**
     * The signature is the SHA-1 of the token, timestamp and nonce, sorted and joined. The
     * tampered copy replaces the first hex digit with 0, and with dev mode off it must not get the
     * keyword reply.
     */
    @Test
    public void signatureIsCheckedWhenDevModeIsOff() {
        keyword("subscibe_reply", "signed", "contentType", "text", "content", "signed answer");
        String[] parts = {"YOUR_TOKEN", "1700000000", "nonce1"};
        Arrays.sort(parts);
        String signature = HashKit.sha1(String.join("", parts));
        ApiConfigKit.setDevMode(false);
        try {
            String query = "?timestamp=1700000000&nonce=nonce1&signature=";
            assertTrue(send("/subscibe_reply" + query + signature, text("signed")).contains("signed answer"));
            assertFalse(send("/subscibe_reply" + query + "0" + signature.substring(1), text("signed")).contains("signed answer"));
        } finally {
            ApiConfigKit.setDevMode(true);
        }
    }
}
