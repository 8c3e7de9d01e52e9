/*
 * Holds one card holder's text fields together with images of both card sides, a portrait, a
 * signature and two fingerprint records with their images. Every field is set once by the
 * constructor and read back through getters, and the class has no setters. Byte arrays are kept
 * and handed out as the same references, so a change to one after construction is seen by every
 * holder. Being Serializable, the whole record, arrays included, can move through Java
 * serialization.
 */
package com.evberia.custinforegist.api.model;

import java.io.Serializable;

public final class CardBiometricData implements Serializable {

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
     * Takes seventeen values by position with no checks, so null or empty input is stored as
     * given. The first six parameters are all String, so only their position tells name, idNumber,
     * ethnicity, address, gender and validity apart.
     */
    public CardBiometricData(String name, String idNumber, String ethnicity, String address,
                            String gender, String validity, byte[] frontImage, byte[] backImage,
                            String photoCode, byte[] portraitImage, byte[] signatureImage,
                            String photoHash, byte[] fingerprintA, byte[] fingerprintB,
                            String fingerprintCode, byte[] fingerprintImageA, byte[] fingerprintImageB) {

        this.name = name;
        this.idNumber = idNumber;
        this.ethnicity = ethnicity;
        this.address = address;
        this.gender = gender;
        this.validity = validity;
        // The arrays are assigned, not copied: a caller that later writes into frontImage also
        // changes what getFrontImage returns here.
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
    }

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
     * Returns the stored array itself rather than a copy, so writing into the result changes this
     * object's image data.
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

    /**
     * Like the other array getters, this hands back the live reference held since construction.
     */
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
}
