/*
 * Parcelable.Creator for IdentityCard. It rebuilds a card by passing the Parcel to IdentityCard's
 * Parcel constructor, and newArray returns arrays whose slots are all null.
 */
package com.evberia.custinforegist.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class IdentityCardCreator implements Parcelable.Creator {

    IdentityCardCreator() {
    }


    public Object createFromParcel(Parcel in) {
        IdentityCard card = new IdentityCard(in);
        return card;
    }


    public Object[] newArray(int size) {
        IdentityCard[] cards = new IdentityCard[size];
        return cards;
    }
}
