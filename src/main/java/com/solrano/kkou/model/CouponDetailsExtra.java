/*
 * Extends CouponDetails with a couponCode string, and its copy constructor fills a new instance
 * from an existing CouponDetails through paired getters and setters.
 */
package com.solrano.kkou.model;

import cn.synevel.smartphonegw.dto.coupon.CouponDetails;

public class CouponDetailsExtra extends CouponDetails {
    /**
     * The no-argument form leaves every property at its default.
     */
    public  CouponDetailsExtra(){}
    /**
     * Copies sixteen properties one by one, and a null detail throws NullPointerException at the
     * first getter. couponCode is not among them and stays null until setCouponCode.
     */
    public CouponDetailsExtra(CouponDetails detail)
    {
        super();
        this.setBranchShops(detail.getBranchShops());
        this.setCommentCnt(detail.getCommentCnt());
        this.setCouponMobileImgPath(detail.getCouponMobileImgPath());
        this.setDetails(detail.getDetails());
        this.setDetailUrl(detail.getDetailUrl());
        this.setEndDate(detail.getEndDate());
        this.setFavoriteCnt(detail.getFavoriteCnt());
        this.setId(detail.getId());
        this.setNeedReceived(detail.isNeedReceived());
        this.setPrice(detail.getPrice());
        this.setScore(detail.getScore());
        this.setShopName(detail.getShopName());
        this.setSource(detail.getSource());
        this.setStartDate(detail.getStartDate());
        this.setTips(detail.getTips());
        this.setTitle(detail.getTitle());
    }
    String couponCode;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
