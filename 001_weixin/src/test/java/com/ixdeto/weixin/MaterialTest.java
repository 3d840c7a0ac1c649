/*
 * Exercises materials through their HTTP endpoints, and the mass-message log through both its
 * service and its endpoint. Both tests expect their tables to be empty at the start.
 */
package com.ixdeto.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdeto.weixin.po.WxMassLog;
import com.ixdeto.weixin.service.MassLogService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Materials and the mass-message log.
 */
public class MaterialTest extends WebTestBase {

    /**
     * Used to write log rows directly, without going through an endpoint.
     */
    @Autowired
    MassLogService massLogService;

    /**
     * Returns the first page of up to ten materials. Its data is expected to be null once the last
     * material is deleted.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> materials() {
        return (List<Map<String, Object>>) get("/material/getMaterialList?currPage=1&pageSize=10").get("data");
    }

    /**
     * Items added without a sortNo are numbered 1, 2, 3 in order, so c gets 3. The update sends y
     * with sortNo 2 before x with sortNo 1, and x must then come first.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void addListUpdateDelete() {
        Object[] items = {json("title", "a", "url", "ua"), json("title", "b", "url", "ub"), json("title", "c", "url", "uc")};
        long id = ((Number) post("/material/addMaterial", json("name", "news", "items", items)).get("data")).longValue();
        List<Map<String, Object>> listed = (List<Map<String, Object>>) materials().get(0).get("items");
        assertEquals(3, listed.size());
        assertEquals("c", listed.get(2).get("title"));
        assertEquals(3, listed.get(2).get("sortNo"));

        Object[] edited = {json("title", "y", "sortNo", 2), json("title", "x", "sortNo", 1)};
        assertEquals(true, post("/material/updateMaterial", json("id", id, "name", "edited", "items", edited)).get("success"));
        Map<String, Object> material = materials().get(0);
        assertEquals("edited", material.get("name"));
        assertEquals("x", ((List<Map<String, Object>>) material.get("items")).get(0).get("title"));

        assertEquals(true, get("/material/deleteMaterialById?id=" + id).get("success"));
        assertNull(materials());
    }

    /**
     * With no rows, the list reports failure. Three logs are then inserted: page one of size two
     * starts with id 3, the newest, and page two holds the one row left, id 1.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void massLogPagesNewestFirst() {
        assertEquals(false, get("/mass_log/getMassLogList?currPage=1&pageSize=2").get("success"));
        for (int i = 0; i < 3; i++) {
            WxMassLog log = new WxMassLog();
            log.setCreateTime(new Date());
            massLogService.insertMassLog(log);
        }
        List<Map<String, Object>> first = (List<Map<String, Object>>) get("/mass_log/getMassLogList?currPage=1&pageSize=2").get("data");
        assertEquals(3, first.get(0).get("id"));
        List<Map<String, Object>> second = (List<Map<String, Object>>) get("/mass_log/getMassLogList?currPage=2&pageSize=2").get("data");
        assertEquals(1, second.size());
        assertEquals(1, second.get(0).get("id"));
    }
}
