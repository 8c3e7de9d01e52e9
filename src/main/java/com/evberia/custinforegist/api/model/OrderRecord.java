/*
 * Keeps an order's fields as values set once by a constructor and read through getters. The
 * 19-field constructor passes its shared fields to the 17-field one, then sets the two fields only
 * it carries.
 */
package com.evberia.custinforegist.api.model;

import java.io.Serializable;

/**
 * One order awaiting photos, passed as the "info" extra to the photo screens. It is built from a
 * phOrderInquiry OrderInfo record (17 fields) or a phreOrderInquiry OrderInfo record (19 fields);
 * fields a record does not carry stay empty.
 */
public final class OrderRecord implements Serializable {

    private String orderNo;
    private String handleTime;
    private String cardName;
    /**
     * This field and handleChannel start as "" and stay so after the 17-field constructor; every
     * other field is null unless a constructor is given a value.
     */
    private String cardNumber = "";
    private String handleChannel = "";
    private String businessName;
    private String businessNumber;
    /**
     * Each group of four below (photo names, id flags, card types) is in the same order: new user,
     * new user's guardian, old user, old user's guardian.
     */
    private String newUserPhotoName;
    private String newUserGuardianPhotoName;
    private String oldUserPhotoName;
    private String oldUserGuardianPhotoName;
    private String newUserIdsFlag;
    private String newUserGuardianIdsFlag;
    private String oldUserIdsFlag;
    private String oldUserGuardianIdsFlag;
    private String newUserCertType;
    private String newUserGuardianCertType;
    private String oldUserCertType;
    private String oldUserGuardianCertType;

    /** phOrderInquiry record: order, name, business, number, time, 4 photo names, 4 id flags, 4 card types. */
    public OrderRecord(String orderNo, String cardName, String businessName, String businessNumber,
            String handleTime, String newUserPhotoName, String newUserGuardianPhotoName,
            String oldUserPhotoName, String oldUserGuardianPhotoName, String newUserIdsFlag,
            String newUserGuardianIdsFlag, String oldUserIdsFlag, String oldUserGuardianIdsFlag,
            String newUserCertType, String newUserGuardianCertType, String oldUserCertType,
            String oldUserGuardianCertType) {
        // Each argument is stored as passed, so a null argument stays null and the getter returns
        // null.
        this.orderNo = orderNo;
        this.cardName = cardName;
        this.businessName = businessName;
        this.businessNumber = businessNumber;
        this.handleTime = handleTime;
        this.newUserPhotoName = newUserPhotoName;
        this.newUserGuardianPhotoName = newUserGuardianPhotoName;
        this.oldUserPhotoName = oldUserPhotoName;
        this.oldUserGuardianPhotoName = oldUserGuardianPhotoName;
        this.newUserIdsFlag = newUserIdsFlag;
        this.newUserGuardianIdsFlag = newUserGuardianIdsFlag;
        this.oldUserIdsFlag = oldUserIdsFlag;
        this.oldUserGuardianIdsFlag = oldUserGuardianIdsFlag;
        this.newUserCertType = newUserCertType;
        this.newUserGuardianCertType = newUserGuardianCertType;
        this.oldUserCertType = oldUserCertType;
        this.oldUserGuardianCertType = oldUserGuardianCertType;
    }

    /**
     * phreOrderInquiry record: order, time, name, card number, channel, business, 4 photo names,
     * number, 4 id flags, 4 card types.
     */
    public OrderRecord(String orderNo, String handleTime, String cardName, String cardNumber,
            String handleChannel, String businessName, String newUserPhotoName,
            String newUserGuardianPhotoName, String oldUserPhotoName, String oldUserGuardianPhotoName,
            String businessNumber, String newUserIdsFlag, String newUserGuardianIdsFlag,
            String oldUserIdsFlag, String oldUserGuardianIdsFlag, String newUserCertType,
            String newUserGuardianCertType, String oldUserCertType, String oldUserGuardianCertType) {
        // The two parameter lists differ in order: here handleTime comes second and businessNumber
        // after the photo names. This call puts them back in the 17-field order, so a change to
        // either list must be matched here, or fields swap silently, since all are Strings.
        this(orderNo, cardName, businessName, businessNumber, handleTime, newUserPhotoName,
                newUserGuardianPhotoName, oldUserPhotoName, oldUserGuardianPhotoName, newUserIdsFlag,
                newUserGuardianIdsFlag, oldUserIdsFlag, oldUserGuardianIdsFlag, newUserCertType,
                newUserGuardianCertType, oldUserCertType, oldUserGuardianCertType);
        // Set after the delegated call, so these values replace the "" defaults.
        this.cardNumber = cardNumber;
        this.handleChannel = handleChannel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getCardName() {
        return cardName;
    }

    /**
     * Returns "" rather than null for a record built from a 17-field record, so callers need no
     * null check here.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Like the card number, this is "" for a phOrderInquiry record.
     */
    public String getHandleChannel() {
        return handleChannel;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessNumber() {
        return businessNumber;
    }

    /**
     * The photo name getters, like the flag and card type getters below, return whatever the
     * server record held, including null.
     */
    public String getNewUserPhotoName() {
        return newUserPhotoName;
    }

    public String getNewUserGuardianPhotoName() {
        return newUserGuardianPhotoName;
    }

    public String getOldUserPhotoName() {
        return oldUserPhotoName;
    }

    public String getOldUserGuardianPhotoName() {
        return oldUserGuardianPhotoName;
    }

    public String getNewUserIdsFlag() {
        return newUserIdsFlag;
    }

    public String getNewUserGuardianIdsFlag() {
        return newUserGuardianIdsFlag;
    }

    public String getOldUserIdsFlag() {
        return oldUserIdsFlag;
    }

    public String getOldUserGuardianIdsFlag() {
        return oldUserGuardianIdsFlag;
    }

    public String getNewUserCertType() {
        return newUserCertType;
    }

    public String getNewUserGuardianCertType() {
        return newUserGuardianCertType;
    }

    public String getOldUserCertType() {
        return oldUserCertType;
    }

    public String getOldUserGuardianCertType() {
        // Last of the guardian-of-old-user fields; each group of four ends with this position.
        return oldUserGuardianCertType;
    }
}
