/*
 * Three day periods, each with a numeric code; toString returns it, so AFTERNOON prints "2".
 */
package com.lorrilia.mmd.common.type;

public enum  SessionEnum{
    MORNING(1),
    AFTERNOON(2),
    EVENING(3)
    ;

    private int nCode;
    SessionEnum(int nCode){
        this.nCode = nCode;
    }
    @Override
    public String toString() {
        return String.valueOf(nCode);
    }
}
