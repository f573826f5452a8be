/*
 * Holds an image URL set at construction and an int mType that stays zero unless assigned.
 */
package com.garmetor.elvshi.pojo;

public class BannerInfo {
    public String mImgUrl;
    public int mType;

    public BannerInfo(String imgUrl) {
        this.mImgUrl = imgUrl;
    }
}
