/*
 * Parcelable holder for a ticket's id, text fields and its OtrsArticle list, so it can be carried
 * in Intents or Bundles. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR builds instances from that stream.
 */
package com.peltera.CaringStar.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OtrsTicket implements Parcelable {
    private int id;
    private String title, ticketNumber, type, creationDate, status;
    /**
     * Starts empty for tickets made with the no-argument constructor.
     */
    private ArrayList<OtrsArticle> articles = new ArrayList<>();
    /**
     * Not written to the Parcel, so a ticket rebuilt from one always reports hasFailed as false.
     */
    boolean failed;

    public OtrsTicket() {

    }

    protected OtrsTicket(Parcel in) {
        id = in.readInt();
        title = in.readString();
        ticketNumber = in.readString();
        type = in.readString();
        creationDate = in.readString();
        status = in.readString();
        // Uses OtrsArticle's CREATOR; a null list written by writeTypedList comes back as null.
        articles = in.createTypedArrayList(OtrsArticle.CREATOR);
    }

    public static final Creator<OtrsTicket> CREATOR = new Creator<OtrsTicket>() {
        @Override
        public OtrsTicket createFromParcel(Parcel in) {
            return new OtrsTicket(in);
        }

        @Override
        public OtrsTicket[] newArray(int size) {
            return new OtrsTicket[size];
        }
    };

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setArticles(ArrayList<OtrsArticle> articles) {
        this.articles = articles;
    }

    public boolean hasFailed() {
        return failed;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getType() {
        return type;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<OtrsArticle> getArticles() {
        return articles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(ticketNumber);
        dest.writeString(type);
        dest.writeString(creationDate);
        dest.writeString(status);
        // A new field must be written here and read in the Parcel constructor at the same
        // position, or every later field is read from the wrong place.
        dest.writeTypedList(articles);
    }
}
