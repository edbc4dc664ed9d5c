// Small replacement for xUtils 2's WhereBuilder: "column op value" conditions joined by AND; values become SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds conditions as SQL with ? placeholders and accepts only the listed operators. Operators
 * such as in and between, which xUtils accepts, throw IllegalArgumentException here.
 */
public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "like", "not like");
    private final StringBuilder mSql = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        String o = op.trim().toLowerCase();
        if (!OPS.contains(o)) throw new IllegalArgumentException("operator " + op);
        if (mSql.length() > 0) mSql.append(" AND ");
        mSql.append('`').append(column).append('`');
        if (value == null && o.equals("=")) mSql.append(" IS NULL");
        else if (value == null && (o.equals("!=") || o.equals("<>"))) mSql.append(" IS NOT NULL");
        else {
            mSql.append(' ').append(o).append(" ?");
            mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String sql() {
        return mSql.toString();
    }

    public String[] args() {
        return mArgs.toArray(new String[0]);
    }
}
