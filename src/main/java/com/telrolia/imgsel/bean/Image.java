/*
 * Holds one media item's file path, display name and, when built with a duration, a formatted
 * duration string. It is Parcelable so lists of images can go into Intent extras; writeToParcel
 * writes path then name, and the Parcel constructor must read them back in that same order.
 */
package com.telrolia.imgsel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public String path;

    public String name;

    public String durationStr;

    public Image(String path, String name, int duration) {
        this.path = path;
        this.name = name;
        this.durationStr = getDurationStr(duration);
    }

    public Image(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public Image() {
    }

    private String getDurationStr(int duration) {
        // Splits the millisecond duration into days, hours, minutes, seconds and milliseconds by
        // subtracting each larger part; only minutes and seconds, zero-padded to two digits, form
        // the result, so 125000 ms gives "02 : 05".
        long dayLeave = duration / (1000 * 60 * 60 * 24);
        long hourLeave = (duration - dayLeave * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minLeave = (duration - (dayLeave * (1000 * 60 * 60 * 24) + hourLeave * (1000 * 60 * 60))) / (60 * 1000);
        long sLeave = (duration - (dayLeave * (1000 * 60 * 60 * 24) + hourLeave * (1000 * 60 * 60) + minLeave * (60 * 1000))) / 1000;
        long msLeave = duration - (dayLeave * (1000 * 60 * 60 * 24) + hourLeave * (1000 * 60 * 60) + minLeave * (1000 * 60) + sLeave * 1000);
        String day = dayLeave < 10 ? "0" + dayLeave : dayLeave + "";
        String hour = hourLeave < 10 ? "0" + hourLeave : hourLeave + "";
        String min = minLeave < 10 ? "0" + minLeave : minLeave + "";
        String s = sLeave < 10 ? "0" + sLeave : sLeave + "";
        String ms = msLeave < 10 ? "0" + msLeave : msLeave + "";
        ms = msLeave < 100 ? "0" + ms : ms;
        return min + " : " + s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
    }

    protected Image(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
