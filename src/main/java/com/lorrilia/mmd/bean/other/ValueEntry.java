/*
 * Pairs an integer value with a name, for use as a Gson list element that can also be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same order, int then string, because a Parcel is read back by position.
 */
package com.lorrilia.mmd.bean.other;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueEntry implements Parcelable {

    private int value;
    private String name;


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Two entries are equal when their values match and their names are both null or equal by
     * String.equals. For example, (3,"A") equals (3,"A") but not (3,null) or (4,"A").
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueEntry)) {
            return false;
        }
        ValueEntry target = (ValueEntry) obj;
        return getValue() == target.getValue()
                && (getName() == null ? target.getName() == null : getName().equals(target.getName()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the two writes fixes the order in which the Parcel constructor must read.
        dest.writeInt(this.value);
        dest.writeString(this.name);
    }

    public ValueEntry() {
    }

    /**
     * Reads value then name, the order writeToParcel wrote them. CREATOR calls this to rebuild an
     * entry from a Parcel.
     */
    protected ValueEntry(Parcel in) {
        this.value = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ValueEntry> CREATOR = new Parcelable.Creator<ValueEntry>() {
        @Override
        public ValueEntry createFromParcel(Parcel source) {
            return new ValueEntry(source);
        }

        @Override
        public ValueEntry[] newArray(int size) {
            return new ValueEntry[size];
        }
    };
}
