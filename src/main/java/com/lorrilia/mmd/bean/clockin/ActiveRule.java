package com.lorrilia.mmd.bean.clockin;

/**
 * The clock-in activity's rules, as one text.
 */
public final class ActiveRule {

    private String rules;

    public String getRules() {
        return rules;
    }
}
