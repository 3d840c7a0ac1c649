/*
 * Criteria type shared by both reply examples. Each and-method appends one equality condition on
 * status, is_valid, type, keywords or id and returns the same Criteria for chaining. For example,
 * andTypeEqualTo("keyword").andKeywordsEqualTo("hi") requires both to hold.
 */
package com.ixdeto.weixin.po;

/**
 * 回复表（wx_service_reply、wx_subscibe_reply）的查询条件
 */
public abstract class BaseReplyExample extends BaseExample<BaseReplyExample.Criteria> {

    protected BaseReplyExample() {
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

        public Criteria andTypeEqualTo(String value) {
            addCriterion("type =", value);
            return this;
        }

        public Criteria andKeywordsEqualTo(String value) {
            addCriterion("keywords =", value);
            return this;
        }

        public Criteria andIdEqualTo(Long value) {
            addCriterion("id =", value);
            return this;
        }
    }
}
