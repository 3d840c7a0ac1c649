/*
 * Query-condition holder passed to the mappers' example-based methods. Each example owns exactly
 * one criteria object, made by the subclass constructor, and createCriteria and getCriteria both
 * return that same object. Calling createCriteria twice therefore adds to one list and does not
 * open a second group. Each Criterion pairs a column-and-operator string such as "status =" with
 * its bound value.
 */
package com.ixdeto.weixin.po;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：一组 and 连接的条件（列名与运算符，加一个绑定值）和排序子句
 */
public abstract class BaseExample<C extends BaseExample.BaseCriteria> {

    private String orderByClause;

    private final C criteria;

    protected BaseExample(C criteria) {
        this.criteria = criteria;
    }

    /**
     * Returns the existing criteria object rather than a new one.
     */
    public C createCriteria() {
        return criteria;
    }

    public C getCriteria() {
        return criteria;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public abstract static class BaseCriteria {

        private final List<Criterion> criteria = new ArrayList<>();

        /**
         * Conditions accumulate in call order, and no method removes them.
         */
        protected void addCriterion(String condition, Object value) {
            criteria.add(new Criterion(condition, value));
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }
    }

    public static class Criterion {

        private final String condition;

        private final Object value;

        Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }
    }
}
