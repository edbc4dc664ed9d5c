// Small replacement for xUtils 2's Selector: a query on one model class with conditions and ordering.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> mType;
    private WhereBuilder mWhere;
    private String mOrderBy;

    private Selector(Class<?> type) {
        mType = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        mWhere = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (mWhere == null) return where(column, op, value);
        mWhere.and(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        mOrderBy = '`' + column + '`' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return mType;
    }

    /** The query's WHERE and ORDER BY tail (may be empty); its values come from {@link #getArgs()}. */
    public String getTail() {
        return (mWhere != null ? " WHERE " + mWhere.sql() : "") + (mOrderBy != null ? " ORDER BY " + mOrderBy : "");
    }

    public String[] getArgs() {
        return mWhere != null ? mWhere.args() : new String[0];
    }
}
