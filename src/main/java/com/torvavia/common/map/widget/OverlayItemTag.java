/*
 * Map item that carries the popup text, label bits, a second coordinate for navigation and an
 * arbitrary tag, and KKItemizedOverlay reads these package-private fields directly. The
 * constructors other than the first pass address as the base snippet and copy whichever extra
 * fields they take; the rest keep their defaults.
 */
package com.torvavia.common.map.widget;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItemTag extends OverlayItem{
    String title = "";
    String address ="";
    String shopTag="";
    String interestTips="";
    boolean showDirectionButton=false;

    /**
     * Left at 0 unless given, which hides the popup's label row.
     */
    int maskCode;
    
    /**
     * Null unless given; navigation types 1 and 2 return without launching when it is null.
     */
    GeoPoint mapAbcPoint;
 
    Object tag;
	
	
	/**
	 * Sets only the base item, so the popup fields here stay empty strings and the popup title
	 * shows blank.
	 */
	public OverlayItemTag(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
	
	public OverlayItemTag(GeoPoint point, String title, String address, String shopTag){
	    super(point, title, address);
	    
	    this.title = title;
	    this.address = address;
	    this.shopTag = shopTag;
	}
	
	public OverlayItemTag(GeoPoint point, String title, String address, String shopTag, int maskCode, String interestTips, GeoPoint mapAbcPoint, boolean showDirectionButton){
	    super(point, title, address);

	    this.title = title;
	    this.address = address;
	    this.shopTag = shopTag;
	    this.maskCode = maskCode;
	    this.interestTips = interestTips;
	    this.mapAbcPoint=mapAbcPoint;
	    this.showDirectionButton=showDirectionButton;
	}
	
	public OverlayItemTag(GeoPoint point, String title, String address, String shopTag, GeoPoint mapAbcPoint, boolean showDirectionButton){
	    super(point, title, address);

	    this.title = title;
	    this.address = address;
	    this.shopTag = shopTag;
	    this.mapAbcPoint=mapAbcPoint;
	    this.showDirectionButton=showDirectionButton;
	}
	
    public OverlayItemTag(GeoPoint point, String title, String address, String shopTag, String interestTips) {
        super(point, title, address);
        
        this.title = title;
        this.address = address;
        this.shopTag = shopTag;
        this.interestTips = interestTips;
	}
	
	   /**
	    * Delegates with no mapAbcPoint and showDirectionButton false.
	    */
	   public OverlayItemTag(GeoPoint point, String title, String address, String shopTag, int maskCode, String interestTips) {
	        this(point, title, address, shopTag, maskCode, interestTips, null, false);
	    }
	
    public void setTag(Object tag){
       this.tag=tag;
   }
    
   public Object getTag(){
       return tag;
   }
}
