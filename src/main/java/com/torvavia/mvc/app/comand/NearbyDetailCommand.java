/*
 * Fetches one preferential shop's details with a GET, the id appended to the shops path, and
 * parses a non-empty reply into PreferentialShopDetail. An empty reply falls back to the base
 * class's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopDetail;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 周边详情
 * 
 */
public class NearbyDetailCommand extends HttpGetCommand {
    
    /**
     * The same path as the list command; the detail request differs only by the "/id" added in the
     * constructor.
     */
    public static final String URL = Config.getBaseURL()
                                   + "/preferentialshop/v1/preferentialshops";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpGetCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getSuccessResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // On an empty string the base method is called again and its result returned.
        return (!TextUtils.isEmpty(responseString)) ? JSONParserFactory
                .getJSONParser().parser(responseString, PreferentialShopDetail.class) : super
                .getSuccessResponse(response);
    }
    
    public NearbyDetailCommand(String id) {
        // No command id is set here, so the instance keeps whatever id the base class starts with.
        super(URI.create(URL + "/" + id));
    }
}
