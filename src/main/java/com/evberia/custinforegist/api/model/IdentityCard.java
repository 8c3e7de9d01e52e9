/*
 * Describes one identity card read through the card channel: its type, status, holder details and
 * issuing fields, all held as strings plus an int revision. A card is built either with defaults
 * through the no-argument constructor and then filled by setters, or rebuilt from an Android
 * Parcel. writeToParcel and the Parcel constructor must read and write the same twenty strings and
 * one int in the same order. That order is not the field declaration order, so the two methods
 * have to change together. toString renders the holder fields as labelled lines for display.
 */
package com.evberia.custinforegist.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalratec.core.CardChannel;

public class IdentityCard extends CardChannel implements Parcelable {

    private String cardTypeName;
    private String cardTypeCode;
    private String photoFront;
    private String photoBack;
    private String addressCode;
    private String serialNumber;
    private String status;
    private String agency;
    private String validFrom;
    private String issuePlace;
    private String name;
    private String cardNumber;
    private String gender;
    private String birthDate;
    private String ethnicity;
    private String address;
    private String remark;
    private String issueDate;
    private String issuingAuthority;
    private String validUntil;
    private int revision;

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new IdentityCardCreator();

    /**
     * Sets the card type code and name, status "2" and an empty remark. Every other field stays
     * null and revision stays 0 until a setter runs.
     */
    public IdentityCard() {

        this.cardTypeCode = "01";
        this.cardTypeName = "居民身份证/临时身份证";
        this.status = "2";
        this.remark = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: remark comes after validUntil
     * and revision is last. A mismatch shifts every later value into the wrong field.
     */
    public IdentityCard(Parcel parcel) {

        cardTypeName = parcel.readString();
        cardTypeCode = parcel.readString();
        photoFront = parcel.readString();
        photoBack = parcel.readString();
        addressCode = parcel.readString();
        serialNumber = parcel.readString();
        status = parcel.readString();
        agency = parcel.readString();
        validFrom = parcel.readString();
        issuePlace = parcel.readString();
        name = parcel.readString();
        cardNumber = parcel.readString();
        gender = parcel.readString();
        birthDate = parcel.readString();
        ethnicity = parcel.readString();
        address = parcel.readString();
        issueDate = parcel.readString();
        issuingAuthority = parcel.readString();
        validUntil = parcel.readString();
        remark = parcel.readString();
        // The only non-string value in the parcel; it must stay the final read to match the final
        // writeInt.
        revision = parcel.readInt();
    }

    public final int getRevision() {
        return revision;
    }


    public final void setRevision(int revision) {
        this.revision = revision;
    }

    public final void setIssuePlace(String issuePlace) {
        this.issuePlace = issuePlace;
    }


    public final String getIssuePlace() {
        return issuePlace;
    }


    public final void setPhotoFront(String photoFront) {
        this.photoFront = photoFront;
    }


    public final String getPhotoFront() {
        return photoFront;
    }


    public final void setPhotoBack(String photoBack) {

        this.photoBack = photoBack;
    }


    public final String getPhotoBack() {
        return photoBack;
    }

    public final void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }


    /**
     * Returning 0 declares that the parcel carries no file descriptors, which holds because only
     * strings and an int are written.
     */
    public int describeContents() {
        return 0;
    }


    public final String getAddressCode() {
        return addressCode;
    }


    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    public final String getSerialNumber() {
        return serialNumber;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public final String getCardNumber() {
        return cardNumber;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }


    public final String getGender() {
        return gender;
    }


    /**
     * birthDate has no getter in this class; it is read only by toString and writeToParcel.
     */
    public final void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public final String getEthnicity() {
        return ethnicity;
    }


    public final void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public final String getAddress() {
        return address;
    }


    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getRemark() {
        return remark;
    }


    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getIssueDate() {
        return issueDate;
    }


    public final void setIssueDate(String issueDate) {

        this.issueDate = issueDate;
    }

    public final String getAgency() {
        return agency;
    }

    public final void setAgency(String agency) {
        this.agency = agency;
    }

    public final String getCardTypeCode() {
        return cardTypeCode;
    }


    /**
     * validFrom can be set and is parcelled, but this class offers no getter for it.
     */
    public final void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public final String getCardTypeName() {
        return cardTypeName;
    }

    public final void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }


    public final String getStatus() {
        return status;
    }


    public final void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }


    public final void setStatus(String status) {
        this.status = status;
    }


    /**
     * Joins eight labelled fields with CRLF line breaks. String concatenation turns a null field
     * into the text "null", so a card built with the default constructor prints "证件号:null" until
     * setCardNumber is called. issuingAuthority and validUntil are filled only by the Parcel
     * constructor here, so on other cards they print as null.
     */
    public String toString() {
        return "证件号:" + this.cardNumber + "\r\n"
                + "姓名:" + this.name + "\r\n"
                + "性别:" + this.gender + "\r\n"
                + "民族:" + this.ethnicity + "\r\n"
                + "出生日期:" + this.birthDate + "\r\n"
                + "住址:" + this.address + "\r\n"
                + "签发机关:" + this.issuingAuthority + "\r\n"
                + "有效期:" + this.validUntil;
    }

    /**
     * Writes twenty strings and then one int. Each writeString call must keep the same position as
     * the matching readString in the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(cardTypeName);
        out.writeString(cardTypeCode);
        out.writeString(photoFront);
        out.writeString(photoBack);
        out.writeString(addressCode);
        out.writeString(serialNumber);
        out.writeString(status);
        out.writeString(agency);
        out.writeString(validFrom);
        out.writeString(issuePlace);
        out.writeString(name);
        out.writeString(cardNumber);
        out.writeString(gender);
        out.writeString(birthDate);
        out.writeString(ethnicity);
        out.writeString(address);
        out.writeString(issueDate);
        out.writeString(issuingAuthority);
        out.writeString(validUntil);
        // Written after validUntil instead of at its declaration position, which mirrors the read
        // order in the Parcel constructor.
        out.writeString(remark);
        out.writeInt(revision);
    }
}
