/*
 * Carries a coupon through an Android Parcel, but only its id and preview image path.
 * writeToParcel and the CREATOR must read and write these two values in the same order. Any other
 * coupon fields come back at their defaults.
 */
package com.solrano.kkou.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.synevel.smartphonegw.dto.coupon.KKouCoupon;

public class KKouCouponParcel extends KKouCoupon implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes the long id first and then the string. createFromParcel reads them back in that
        // order, so both sides must change together.
        dest.writeLong(this.getId());
        dest.writeString(this.getPreviewImgPath());
    }

    public static final Parcelable.Creator<KKouCouponParcel> CREATOR = new Parcelable.Creator<KKouCouponParcel>() {

        @Override
        public KKouCouponParcel createFromParcel(Parcel source) {
            // Starts from a fresh instance, so fields that were not parcelled keep their default
            // values.
            KKouCouponParcel unit = new KKouCouponParcel();
            unit.setId(source.readLong());
            unit.setPreviewImgPath(source.readString());
            return unit;
        }

        @Override
        public KKouCouponParcel[] newArray(int size) {
            return new KKouCouponParcel[size];
        }

    };
}
