/*
 * Wraps a list of Parcelable items so the whole list travels as one Parcelable. Writing stores the
 * class name of the first item, then the typed list. Reading loads that class by name, takes a
 * static field from it by reflection as the item Creator, and rebuilds the list with it. Any
 * failure is logged as a warning and leaves the fields unset.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {

    private String className;
    public List<Parcelable> items;

    @SuppressWarnings("unchecked")
    public ParcelableList(Parcel in) {
        try {
            this.className = in.readString();
            // getDeclaredField sees only fields declared on that exact class, and field.get(null)
            // needs the field to be static.
            Field field = Class.forName(this.className).getDeclaredField(StringDecoder._se_v1("").intern());
            field.setAccessible(true);
            this.items = new ArrayList<>();
            // The result is always a new ArrayList, whatever list type was written.
            in.readTypedList(this.items, (Creator<Parcelable>) field.get(null));
        } catch (Throwable t) {
            LogUtils.warn(t);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.className);
        out.writeTypedList(this.items);
    }

    public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {

        @Override
        public ParcelableList createFromParcel(Parcel source) {
            return new ParcelableList(source);
        }

        @Override
        public ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    };

    /**
     * An empty list makes get(0) throw, which is caught and logged; items is already assigned, but
     * className stays null.
     */
    public ParcelableList(List<Parcelable> items) {
        try {
            this.items = items;
            this.className = this.items.get(0).getClass().getName();
        } catch (Throwable t) {
            LogUtils.warn(t);
        }
    }
}
