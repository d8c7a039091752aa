/*
 * Wraps a ProductDetail so it can ride in a Bundle. writeToParcel turns the detail into one JSON
 * string with fastjson, and CREATOR reads that same string back and parses it into a
 * ProductDetail. The parcel holds nothing else, so what gets across is whatever fastjson writes
 * out for ProductDetail.
 */
package com.fenlavan.app.healthy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Carries one ProductDetail in a Bundle to the order screen. The detail travels as its JSON text.
 */
public class ProductParcelable implements Parcelable {
    private ProductDetail productDetail;

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This string is the only value written, and createFromParcel reads just one. Any value
        // added later must be written and read in the same order.
        dest.writeString(JSON.toJSONString(productDetail));
    }

    public static final Creator<ProductParcelable> CREATOR = new Creator<ProductParcelable>() {
        @Override
        public ProductParcelable createFromParcel(Parcel source) {
            ProductParcelable parcelable = new ProductParcelable();
            // Parsing builds a new ProductDetail from the text, separate from the sender's object.
            parcelable.productDetail = JSON.parseObject(source.readString(), ProductDetail.class);
            return parcelable;
        }

        @Override
        public ProductParcelable[] newArray(int size) {
            return new ProductParcelable[size];
        }
    };
}
