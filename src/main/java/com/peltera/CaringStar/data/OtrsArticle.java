/*
 * Holds one article's id, subject, body and sender, and moves it between components through a
 * Parcel. writeToParcel and the Parcel constructor must handle the same four fields in the same
 * order: the int id, then subject, body and from. The id can be set but is never read back.
 */
package com.peltera.CaringStar.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OtrsArticle implements Parcelable {
    private int id;
    private String subject, body, from;

    public OtrsArticle() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field in only one of
     * the two would shift every later value.
     */
    protected OtrsArticle(Parcel in) {
        id = in.readInt();
        subject = in.readString();
        body = in.readString();
        from = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<OtrsArticle> CREATOR = new Creator<OtrsArticle>() {
        @Override
        public OtrsArticle createFromParcel(Parcel in) {
            return new OtrsArticle(in);
        }

        @Override
        public OtrsArticle[] newArray(int size) {
            return new OtrsArticle[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(from);
    }
}
