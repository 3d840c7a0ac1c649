/*
 * Criteria for wx_items, which can filter on is_valid and material_id. The conditions chain and
 * are joined with and, so both can narrow one material's items.
 */
package com.ixdeto.weixin.po;

/**
 * wx_items 表的查询条件
 */
public class WxItemsExample extends BaseExample<WxItemsExample.Criteria> {

    public WxItemsExample() {
        super(new Criteria());
    }

    public static class Criteria extends BaseCriteria {

        public Criteria andIsValidEqualTo(Boolean value) {
            addCriterion("is_valid =", value);
            return this;
        }

        public Criteria andMaterialIdEqualTo(Long value) {
            addCriterion("material_id =", value);
            return this;
        }
    }
}
