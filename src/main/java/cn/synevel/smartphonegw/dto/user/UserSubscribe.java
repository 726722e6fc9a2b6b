/*
 * Holds one entry of a user's subscription list as a plain bean: the subscribed plaza, brand,
 * organization and card names, a city, the subscription type and duration, the creation and
 * valid-until dates, a target id and a mobile logo URL. getRemainDay derives the days left from
 * validDate through the static getIntervalDays helper. It reads the current clock on each call, so
 * its result changes over time without any setter being called. The class-level URL annotation
 * names the mobileLogoUrl field.
 */
package cn.synevel.smartphonegw.dto.user;

import cn.synevel.smartphonegw.dto.util.URL;

import java.util.Date;

/**
 * 用户列表的订阅列表
 */

@URL(value = "mobileLogoUrl")
public class UserSubscribe {

    private Long        id;

    private String      	plazaName;

    private String      	brandName;

    private String      interestOrganizationName;

    // 内容（目前包括订阅的的卡名称和组织名称，以及城市）
    private String      interestCardName;                         // 卡名称

    private String      cityName;                         // 城市名称
    private Integer     cityId;                           // 城市ID

    private String      subscribeType;                    // 订阅类型
    private Integer     duration;                        // 延长周期
    private Date        createDate;                       // 创建时间
    /**
     * Null here makes getRemainDay return -1 instead of a day count.
     */
    private Date        validDate;
   
    private Long targetId;
    
    private String mobileLogoUrl;
    
    
    
    
    public String getMobileLogoUrl() {
		return mobileLogoUrl;
	}

	public void setMobileLogoUrl(String mobileLogoUrl) {
		this.mobileLogoUrl = mobileLogoUrl;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

    /**
     * 根据有效日期返回剩余天数，如果没有有效日期则返回-1
     */
    public int getRemainDay() {
        // Counts from now to validDate with getIntervalDays, so a future date gives a non-negative
        // count and a past one a negative count. For example, validDate 36 hours ahead gives 1,
        // while validDate 12 hours ago gives floor(-0.5) = -1, the same value as a missing date.
        return validDate == null ? -1 : getIntervalDays(validDate, new Date());
    }
    
	public String getInterestOrganizationName() {
		return interestOrganizationName;
	}

	public void setInterestOrganizationName(String interestOrganizationName) {
		this.interestOrganizationName = interestOrganizationName;
	}

	public String getInterestCardName() {
		return interestCardName;
	}

	public void setInterestCardName(String interestCardName) {
		this.interestCardName = interestCardName;
	}

    public String getCityName() {
		return cityName;
	}


	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	public Integer getCityId() {
		return cityId;
	}


	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}


	public Date getValidDate() {
		return validDate;
	}

	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}

	public Long getId() {
        return id;
    }

    
    public String getPlazaName() {
		return plazaName;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSubscribeType() {
        return subscribeType;
    }

    public Integer getDuration() {
        return duration;
    }

    public Date getCreateDate() {
        return createDate;
    }



	public void setId(Long id) {
		this.id = id;
	}

	

	public void setPlazaName(String plazaName) {
		this.plazaName = plazaName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setSubscribeType(String subscribeType) {
		this.subscribeType = subscribeType;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	// 两个日期相差的天数（一天 = 86400000 毫秒）
	public static int getIntervalDays(Date d1, Date d2) {
        // Works on raw milliseconds, not calendar days, and divides as a double before flooring,
        // so fractions round toward negative infinity: a 23-hour gap across midnight gives 0, and
        // d1 half a day before d2 gives -1 rather than 0.
        return (int) Math.floor((d1.getTime() - d2.getTime()) / 8.64E07);
    }

	@Override
	public String toString() {
		return "UserSubscribe [id=" + id + ", plazaName=" + plazaName
				+ ", brandName=" + brandName
				+ ", interestOrganizationName=" + interestOrganizationName
				+ ", interestCardName=" + interestCardName + ", cityId="
				+ cityId
				+ ", cityName=" + cityName + ", subscribeType=" + subscribeType
				+ ", duration=" + duration + ", createDate=" + createDate
				+ ", validDate=" + validDate + ", targetId=" + targetId
				+ ", mobileLogoUrl=" + mobileLogoUrl
				+ "]";
	}

    
}
