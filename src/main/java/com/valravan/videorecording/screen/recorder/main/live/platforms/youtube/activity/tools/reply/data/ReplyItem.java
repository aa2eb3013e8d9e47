/*
 * Models one custom auto-reply with id, text, on flag and send interval. It can be copied, passed
 * through a Parcel, and compared by value. Parceling writes and reads the four fields in the same
 * fixed order.
 */
package com.valravan.videorecording.screen.recorder.main.live.platforms.youtube.activity.tools.reply.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One custom auto-reply: its text, whether it is on, and how often it is sent (ms).
 */
public class ReplyItem implements Parcelable {
    public long id;
    public String content;
    public boolean enable;
    public long duration;

    public ReplyItem() {
    }

    /**
     * Copies all four fields. The String is shared, which is harmless because Strings are
     * immutable.
     */
    public ReplyItem(ReplyItem other) {
        id = other.id;
        content = other.content;
        enable = other.enable;
        duration = other.duration;
    }

    /**
     * Reads must follow writeToParcel's order exactly: id, content, enable, duration.
     */
    protected ReplyItem(Parcel in) {
        id = in.readLong();
        content = in.readString();
        // The boolean travels as a byte. Any non-zero byte reads as true.
        enable = in.readByte() != 0;
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyItem> CREATOR = new Creator<ReplyItem>() {
        @Override
        public ReplyItem createFromParcel(Parcel in) {
            return new ReplyItem(in);
        }

        @Override
        public ReplyItem[] newArray(int size) {
            return new ReplyItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReplyItem)) {
            return false;
        }
        ReplyItem that = (ReplyItem) o;
        // Compares all four fields, including id. Two replies with the same text but different ids
        // are not equal.
        return id == that.id && enable == that.enable && duration == that.duration
                && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal items hash alike.
        return Objects.hash(id, content, enable, duration);
    }

    @Override
    public String toString() {
        return "ReplyItem{id=" + id + ", content='" + content + "', enable=" + enable
                + ", duration=" + duration + "}";
    }
}
