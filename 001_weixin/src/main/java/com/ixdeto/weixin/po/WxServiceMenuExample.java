package com.ixdeto.weixin.po;

/**
 * wx_service_menu 表的查询条件
 */
public class WxServiceMenuExample extends BaseExample<WxServiceMenuExample.Criteria> {

    public WxServiceMenuExample() {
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
