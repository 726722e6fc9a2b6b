/*
 * Converts shop and plaza records from the smartphonegw DTO packages into the app's BranchPlaza
 * model list, copying name, address, route text and coordinates. Both methods return a new list,
 * empty for null or empty input, with one entry per record in input order. Coordinates arrive as
 * strings and are parsed only when non-empty, so a blank value leaves the matching model field
 * unset.
 */
package com.solrano.kkou.utils;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.BranchShop;

import com.solrano.kkou.model.BranchPlaza;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

	public static ArrayList<BranchPlaza> buildMapArguments(List<BranchShop> shopList){
		ArrayList<BranchPlaza> branchPlazaList = new ArrayList<BranchPlaza>();
		if(shopList != null && shopList.size() > 0){
			for(int i=0;i < shopList.size();i++){
				BranchShop branchShop = shopList.get(i);
				String shopName = branchShop.getName();
				BranchPlaza branchPlaza = new BranchPlaza();
				branchPlaza.setName(shopName);
				branchPlaza.setAddress(branchShop.getAddress());
				branchPlaza.setPhone(branchShop.getPhone());
				branchPlaza.setTrafficRoute(branchShop.getTrafficRoute());
				
				String latStr = branchShop.getLatitude();
				if(!TextUtils.isEmpty(latStr)){
					// Double.parseDouble turns "31.2304" into 31.2304. A non-numeric string throws
					// NumberFormatException out of the method, so the caller gets no list at all.
					branchPlaza.setLatitude(Double.parseDouble(latStr));
				}
				
				String lonStr = branchShop.getLongitude();
				if(!TextUtils.isEmpty(lonStr)){
					branchPlaza.setLongitude(Double.parseDouble(lonStr));
				}
				
				String latABCStr = branchShop.getLatitudeMapabc();
				if(!TextUtils.isEmpty(latABCStr)){
					// The Mapabc pair goes into the separate Abc fields, kept apart from the plain
					// latitude and longitude.
					branchPlaza.setLatitudeAbc(Double.parseDouble(latABCStr));
				}
				
				String lonABCStr = branchShop.getLongitudeMapabc();
				if(!TextUtils.isEmpty(lonABCStr)){
					branchPlaza.setLongitudeAbc(Double.parseDouble(lonABCStr));
				}
				
				branchPlazaList.add(branchPlaza);
			}
		}
		return branchPlazaList;
	}
	
	/**
	 * Same mapping for plaza DTOs, except that setPhone is never called, so phone is left unset on
	 * every model built here.
	 */
	public static ArrayList<BranchPlaza> buildMapArgumentsFromDTO(List<cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza> plazaList){
		ArrayList<BranchPlaza> branchPlazaList = new ArrayList<BranchPlaza>();
		if(plazaList != null && plazaList.size() > 0){
			for(int i=0;i < plazaList.size();i++){
				cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza branchShop = plazaList.get(i);
				String shopName = branchShop.getName();
				BranchPlaza branchPlaza = new BranchPlaza();
				branchPlaza.setName(shopName);
				branchPlaza.setAddress(branchShop.getAddress());
				branchPlaza.setTrafficRoute(branchShop.getTrafficRoute());
				
				String latStr = branchShop.getLatitude();
				if(!TextUtils.isEmpty(latStr)){
					// Each of the four coordinates is checked on its own, so a record may end up
					// with only some of them set.
					branchPlaza.setLatitude(Double.parseDouble(latStr));
				}
				
				String lonStr = branchShop.getLongitude();
				if(!TextUtils.isEmpty(lonStr)){
					branchPlaza.setLongitude(Double.parseDouble(lonStr));
				}
				
				String latABCStr = branchShop.getLatitudeMapabc();
				if(!TextUtils.isEmpty(latABCStr)){
					branchPlaza.setLatitudeAbc(Double.parseDouble(latABCStr));
				}
				
				String lonABCStr = branchShop.getLongitudeMapabc();
				if(!TextUtils.isEmpty(lonABCStr)){
					branchPlaza.setLongitudeAbc(Double.parseDouble(lonABCStr));
				}
				
				branchPlazaList.add(branchPlaza);
			}
		}
		return branchPlazaList;
	}
}
