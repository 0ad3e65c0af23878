/*
 * An immutable pair of an expression and a person id. Equality and hash both use the two parts, so
 * equal reactions collapse in hash sets and maps.
 */
package com.dornemex.eas.eclite.model;

import java.util.Objects;

/** One quick expression (reaction) a person put on a message; equal when both parts are. */
public class MsgQuickExpr {
    private final String expr;
    private final String personId;

    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }

    public String getExpr() {
        return expr;
    }

    public String getPersonId() {
        return personId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgQuickExpr)) {
            return false;
        }
        MsgQuickExpr other = (MsgQuickExpr) o;
        // Objects.equals lets either part be null, and two nulls count as equal.
        return Objects.equals(expr, other.expr) && Objects.equals(personId, other.personId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expr, personId);
    }
}
