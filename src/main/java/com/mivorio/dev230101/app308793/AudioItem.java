/*
 * Carries one track's title between components as a Parcelable; the title is the only field
 * written and read back.
 */
package com.mivorio.dev230101.app308793;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track, as handed around in broadcasts.
 */
public class AudioItem implements Parcelable
{
    public final String title;

    public AudioItem(String title)
    {
        this.title = title;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the read order in createFromParcel, so a field added
        // later needs both sides changed together.
        dest.writeString(title);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem(source.readString());
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };
}
