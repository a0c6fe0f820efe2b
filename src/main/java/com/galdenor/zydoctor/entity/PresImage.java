/*
 * Carries the two url strings of a prescription photo through a Parcel. small is written before
 * large, and the protected constructor reads them back in that same order, so a new field must go
 * in at the same position in both.
 */
package com.galdenor.zydoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a photo prescription, as small and large image url. Parcelable so that
 * PrescriptionDetailEntity can carry its images.
 */
public class PresImage implements Parcelable {

    private String small;
    private String large;

    public PresImage() {
    }

    public String getSmall() {
        return small;
    }

    public String getLarge() {
        return large;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.small);
        dest.writeString(this.large);
    }

    protected PresImage(Parcel in) {
        this.small = in.readString();
        this.large = in.readString();
    }

    /**
     * Rebuilds images from a parcel through the protected constructor.
     */
    public static final Creator<PresImage> CREATOR = new Creator<PresImage>() {
        @Override
        public PresImage createFromParcel(Parcel source) {
            return new PresImage(source);
        }

        @Override
        public PresImage[] newArray(int size) {
            return new PresImage[size];
        }
    };
}
