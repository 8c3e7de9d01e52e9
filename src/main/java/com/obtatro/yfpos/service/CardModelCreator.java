/*
 * Rebuilds CardModel objects from a Parcel through CardModel's Parcel constructor, and allocates
 * empty typed arrays for unparceling.
 */
package com.obtatro.yfpos.service;

import android.os.Parcel;
import android.os.Parcelable;

final class CardModelCreator implements Parcelable.Creator<CardModel> {
    @Override
    public final CardModel createFromParcel(Parcel in) {
        return new CardModel(in);
    }

    @Override
    public final CardModel[] newArray(int size) {
        return new CardModel[size];
    }
}
