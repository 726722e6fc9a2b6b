/*
 * Holds one process-wide pair of addresses: a current-location AddressLocal that is created once
 * and updated in place, and an optional selected address. getAddressSelected falls back to the
 * current location while nothing is selected, and isSelected compares a given address with that
 * result through AddressLocal.equals.
 */
package com.solrano.kkou;

import android.content.Context;
import android.text.TextUtils;

import com.solrano.kkou.model.AddressLocal;

public class AddressManager{
    private static AddressManager instance = null;
    private AddressLocal addressCurrentLocation;
    private AddressLocal addressSelected;
    
    /**
     * Created lazily on the first call; every caller then shares this one instance and its state.
     */
    public static AddressManager getInstance(){
        if(instance == null){
            instance = new AddressManager();
        }
        return instance;
    }
    private AddressManager(){
        addressCurrentLocation = new AddressLocal();
    }
    public AddressLocal getCurrentLocationAddress(Context context){
        addressCurrentLocation.setName(context.getString(R.string.current_location_title));
        return addressCurrentLocation;
    }
    /**
     * An empty or null address text keeps the previous text, while both coordinates are always
     * overwritten.
     */
    public void setCurrentPoint(double latitude, double longitude, String address){
        if(!TextUtils.isEmpty(address)){
            addressCurrentLocation.setAddress(address);
        }
        addressCurrentLocation.setLatitude(latitude);
        addressCurrentLocation.setLongitude(longitude);
    }
    
    /**
     * Unlike the three-argument form, this sets the text even when it is empty or null.
     */
    public void setCurrentPoint(String address){
    	
    	addressCurrentLocation.setAddress(address);
    }

    public void selectAddress(AddressLocal address){
        this.addressSelected = address;
    }
    
    public AddressLocal getAddressSelected(){
        return addressSelected == null ? addressCurrentLocation : addressSelected;
    }
    
    public boolean isSelected(AddressLocal address){
        return getAddressSelected().equals(address);
    }
}
