package com.ixdeto.weixin.po;

/**
 * wx_subscibe_menu 表的查询条件
 */
public class WxSubscibeMenuExample extends BaseExample<WxSubscibeMenuExample.Criteria> {

    public WxSubscibeMenuExample() {
        super(new Criteria());
    }

    public static class Criteria extends BaseCriteria {

        public Criteria andIsValidEqualTo(Boolean value) {
            addCriterion("is_valid =", value);
            return this;
        }

        public Criteria andStatusEqualTo(Integer value) {
            addCriterion("status =", value);
            return this;
        }

        public Criteria andParentIdEqualTo(Long value) {
            addCriterion("parent_id =", value);
            return this;
        }
    }
}
