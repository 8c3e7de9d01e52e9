/*
 * Carries the same holder fields, card images and fingerprint records as the biometric record,
 * plus a registration id and a serial number. All nineteen values are fixed in a single
 * constructor call and are then only read through getters. Nothing is validated, so null or empty
 * values pass straight through. Byte arrays are kept by reference, and the class is Serializable
 * so the record can travel whole.
 */
package com.evberia.custinforegist.api.model;

import java.io.Serializable;

public final class CardRegistrationData implements Serializable {

    /**
     * The first seventeen arguments follow the same order as CardBiometricData's constructor, and
     * registrationId and secu_num come last. secu_num is stored in the field serialNo, so it is
     * read back with getSerialNo.
     */
    public CardRegistrationData(String name, String idNumber, String ethnicity, String address,
                                String gender, String validity, byte[] frontImage, byte[] backImage,
                                String photoCode, byte[] portraitImage, byte[] signatureImage,
                                String photoHash, byte[] fingerprintA, byte[] fingerprintB,
                                String fingerprintCode, byte[] fingerprintImageA, byte[] fingerprintImageB,
                                String registrationId, String secu_num) {

        this.name = name;
        this.idNumber = idNumber;
        this.ethnicity = ethnicity;
        this.address = address;
        this.gender = gender;
        this.validity = validity;
        this.frontImage = frontImage;
        this.backImage = backImage;
        this.photoCode = photoCode;
        this.portraitImage = portraitImage;
        this.signatureImage = signatureImage;
        this.photoHash = photoHash;
        this.fingerprintA = fingerprintA;
        this.fingerprintB = fingerprintB;
        this.fingerprintCode = fingerprintCode;
        this.fingerprintImageA = fingerprintImageA;
        this.fingerprintImageB = fingerprintImageB;
        this.registrationId = registrationId;
        // This is the only place the secu_num value reaches this object; renaming either side must
        // keep this assignment in step.
        this.serialNo = secu_num;
    }


    /**
     * Fields are declared after the constructor, which is legal here because none has an
     * initializer that the constructor could depend on.
     */
    private String name;


    private String idNumber;


    private String ethnicity;

    private String address;


    private String gender;

    private String validity;

    private byte[] frontImage;

    private byte[] backImage;


    private String photoCode;

    private byte[] portraitImage;

    private byte[] signatureImage;


    private String photoHash;

    private byte[] fingerprintA;

    private byte[] fingerprintB;


    private String fingerprintCode;

    private byte[] fingerprintImageA;

    private byte[] fingerprintImageB;

    /**
     * Kept exactly as passed in; no format or uniqueness is enforced by this class.
     */
    private String registrationId;

    private String serialNo;

    public final String getValidity() {
        return validity;
    }

    public final String getPhotoCode() {
        return photoCode;
    }

    public final String getPhotoHash() {
        return photoHash;
    }

    public final String getFingerprintCode() {
        return fingerprintCode;
    }

    public final String getIdNumber() {
        return idNumber;
    }

    public final String getName() {
        return name;
    }

    public final String getEthnicity() {
        return ethnicity;
    }

    public final String getAddress() {
        return address;
    }

    public final String getGender() {
        return gender;
    }

    /**
     * Returns the live array held since construction, so edits to the result alter this record.
     */
    public final byte[] getFrontImage() {
        return frontImage;
    }

    public final byte[] getBackImage() {
        return backImage;
    }

    public final byte[] getPortraitImage() {
        return portraitImage;
    }

    public final byte[] getSignatureImage() {
        return signatureImage;
    }

    public final byte[] getFingerprintA() {
        return fingerprintA;
    }

    public final byte[] getFingerprintB() {
        return fingerprintB;
    }

    public final byte[] getFingerprintImageA() {
        return fingerprintImageA;
    }

    public final byte[] getFingerprintImageB() {
        return fingerprintImageB;
    }

    public final String getRegistrationId() {
        return registrationId;
    }

    public final String getSerialNo() {
        return serialNo;
    }
}
