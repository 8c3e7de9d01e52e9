/*
 * Mutable holder for a contact's province, city, district, postcode, phone and email, each reached
 * through a plain getter and setter pair. Every field starts out null and stays that way until its
 * setter runs. The setters store whatever they receive, including null or empty strings, with no
 * format check on postcode, phone or email. The class is Serializable, so a filled instance can be
 * passed whole.
 */
package com.evberia.custinforegist.api.model;

import java.io.Serializable;

public final class ContactAddress implements Serializable {

    private String province;

    private String city;

    private String district;

    private String postcode;

    private String phone;

    private String email;

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getProvince() {
        return province;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final String getCity() {
        return city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getDistrict() {
        return district;
    }

    public final void setDistrict(String district) {
        this.district = district;
    }

    public final String getPostcode() {
        return postcode;
    }

    public final void setPostcode(String postcode) {

        this.postcode = postcode;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {

        this.phone = phone;
    }
}
