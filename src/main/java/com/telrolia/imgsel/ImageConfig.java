/*
 * Carries image picker settings between screens as a Parcelable. Callers build it with Builder,
 * whose defaults fill any field that is not set. The Parcel constructor and writeToParcel must
 * read and write the fields in the same order, or values shift into the wrong fields.
 */
package com.telrolia.imgsel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 图片选择器的配置：mode 为标题与计数的文字颜色，backIcon 为返回图标，maxCount 为最多可选张数，
 * showCamera 为 false 时选一张即返回，selectedPaths 为已选图片
 */
public class ImageConfig implements Parcelable {

    public int mode;
    public String title;
    public int backIcon;
    public int maxCount;
    public boolean showCamera;
    public ArrayList<String> selectedPaths;

    private ImageConfig(Builder builder) {
        mode = builder.mode;
        title = builder.title;
        backIcon = builder.backIcon;
        maxCount = builder.maxCount;
        showCamera = builder.showCamera;
        // The list is shared with the builder, so calling build twice on one builder gives two
        // configs holding the same list.
        selectedPaths = builder.selectedPaths;
    }

    private ImageConfig(Parcel in) {
        mode = in.readInt();
        title = in.readString();
        backIcon = in.readInt();
        maxCount = in.readInt();
        // The boolean travels as a single byte that writeToParcel sets to 1 for true and 0 for
        // false.
        showCamera = in.readByte() != 0;
        // createStringArrayList returns null when a null list was written, and otherwise returns a
        // new list.
        selectedPaths = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeString(title);
        dest.writeInt(backIcon);
        dest.writeInt(maxCount);
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeStringList(selectedPaths);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild the object from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ImageConfig> CREATOR = new Creator<ImageConfig>() {
        @Override
        public ImageConfig createFromParcel(Parcel in) {
            return new ImageConfig(in);
        }

        @Override
        public ImageConfig[] newArray(int size) {
            return new ImageConfig[size];
        }
    };

    /**
     * Defaults are a black mode, an empty title, the base back icon, one image, no camera and an
     * empty selection.
     */
    public static class Builder {
        private int mode = Color.BLACK;
        private String title = "";
        private int backIcon = R.mipmap.base_back;
        /**
         * No Builder method changes this, so a built config has maxCount 1 unless the public field
         * is set afterwards.
         */
        private int maxCount = 1;
        private boolean showCamera;
        private ArrayList<String> selectedPaths = new ArrayList<>();

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBackIcon(int backIcon) {
            this.backIcon = backIcon;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
