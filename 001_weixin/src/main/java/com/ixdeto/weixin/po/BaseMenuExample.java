/*
 * Criteria type shared by both menu examples. Each and-method appends one "column =" condition and
 * returns the same Criteria so calls chain. For example,
 * createCriteria().andIsValidEqualTo(true).andParentIdEqualTo(0L) yields two and-joined
 * conditions.
 */
package com.ixdeto.weixin.po;

/**
 * 菜单表（wx_service_menu、wx_subscibe_menu）的查询条件
 */
public abstract class BaseMenuExample extends BaseExample<BaseMenuExample.Criteria> {

    protected BaseMenuExample() {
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
