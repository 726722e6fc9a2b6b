/*
 * Holds one branch store of a brand promotion, built from a JSON object or rebuilt from an Android
 * Parcel. The JSON constructor reads fourteen keys through JSONUtils; the no-argument constructor
 * exists for CREATOR, which then sets the fields directly. writeToParcel and createFromParcel must
 * keep the same field order: ten strings (address, name, id, the four business times, phone,
 * trafficRoute, plazaId in written order) and then four doubles. Adding a field means adding it at
 * the same position in both methods.
 */
package com.solrano.kkou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 品牌促销-实体-分店
 */
public class BranchPlaza implements Parcelable{

	String address;

    String name;
    
    String id;
    
    String businessStartTime;

    String businessEndTime;

    String phone;
    
    String trafficRoute;
    
    String businessStartTimeInVacationDay;
    
    String businessEndTimeInVacationDay;
    
    String plazaId;

	double latitude;

	double longitude;

    /**
     * Read from its own JSON key and parcelled apart from latitude, so it can hold a value
     * different from latitude.
     */
    double latitudeAbc;

    double longitudeAbc;
	
    /**
     * Leaves every field null or 0; used by CREATOR before the parcel values are assigned.
     */
    public BranchPlaza() {}
    
	/**
	 * Every field is assigned from a same-named key, so a missing key yields whatever JSONUtils
	 * returns for it.
	 */
	public BranchPlaza(JSONObject data) {
		address = JSONUtils.getString(data,"address");
		name = JSONUtils.getString(data,"name");
		businessStartTime = JSONUtils.getString(data,"businessStartTime");
		businessEndTime = JSONUtils.getString(data,"businessEndTime");
		phone = JSONUtils.getString(data,"phone");
		trafficRoute = JSONUtils.getString(data, "trafficRoute");
		businessStartTimeInVacationDay = JSONUtils.getString(data,"businessStartTimeInVacationDay");
		businessEndTimeInVacationDay = JSONUtils.getString(data,"businessEndTimeInVacationDay");
		id=JSONUtils.getString(data,"id");
		plazaId=JSONUtils.getString(data,"plazaId");
		latitude = JSONUtils.getDouble(data,"latitude");
		longitude = JSONUtils.getDouble(data, "longitude");
		latitudeAbc = JSONUtils.getDouble(data, "latitudeAbc");
		longitudeAbc = JSONUtils.getDouble(data, "longitudeAbc");
	}
	
	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
	
	public String getBusinessStartTime() {
		return businessStartTime;
	}

	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Unlike the other setters, it returns the phone it was given, so a caller can assign and use
	 * the value in one call.
	 */
	public String setPhone(String phone) {
		this.phone = phone;
		return phone;
	}

	public String getTrafficRoute() {
		return trafficRoute;
	}

	public String getBusinessStartTimeInVacationDay() {
		return businessStartTimeInVacationDay;
	}

	public String getBusinessEndTimeInVacationDay() {
		return businessEndTimeInVacationDay;
	}

	public String getPlazaId() {
		return plazaId;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitudeAbc() {
		return latitudeAbc;
	}

	public void setLatitudeAbc(double latitudeAbc) {
		this.latitudeAbc = latitudeAbc;
	}

	public double getLongitudeAbc() {
		return longitudeAbc;
	}

	public void setLongitudeAbc(double longitudeAbc) {
		this.longitudeAbc = longitudeAbc;
	}

	@Override
	public int describeContents() {
		// Zero reports that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The order here is the wire format; createFromParcel reads values back strictly in this
		// order, so moving one write shifts every later field.
		dest.writeString(address);
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(businessStartTime);
		dest.writeString(businessEndTime);
		dest.writeString(phone);
		dest.writeString(trafficRoute);
		dest.writeString(businessStartTimeInVacationDay);
		dest.writeString(businessEndTimeInVacationDay);
		// plazaId is written after the business and route strings, and createFromParcel reads it
		// in the same position.
		dest.writeString(plazaId);
		// The four doubles follow all ten strings; reading a double where a string was written
		// would corrupt every field after it.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(latitudeAbc);
		dest.writeDouble(longitudeAbc);
	}
	
	public static final Creator<BranchPlaza> CREATOR = new Creator<BranchPlaza>() {

        @Override
        public BranchPlaza[] newArray(int size) {
            return new BranchPlaza[size];
        }

        @Override
        public BranchPlaza createFromParcel(Parcel source) {
        	// The fields are assigned directly rather than through setters; there is no setter for
        	// the business-time strings.
        	BranchPlaza bp = new BranchPlaza();
        	bp.address = source.readString();
        	bp.name = source.readString();
        	bp.id = source.readString();
        	bp.businessStartTime = source.readString();
        	bp.businessEndTime = source.readString();
        	bp.phone = source.readString();
        	bp.trafficRoute = source.readString();
        	bp.businessStartTimeInVacationDay = source.readString();
        	bp.businessEndTimeInVacationDay	= source.readString();
            bp.plazaId = source.readString();
            bp.latitude = source.readDouble();
            bp.longitude = source.readDouble();
            bp.latitudeAbc = source.readDouble();
			// The last read must match the last write, longitudeAbc, or the next parcelled object
			// would start at the wrong position.
			bp.longitudeAbc = source.readDouble();
            return bp;
        }
    };
		
}
