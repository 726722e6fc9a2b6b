/*
 * Searches preferential shops with a GET and parses the reply into a PreferentialShopSearchResult.
 * The query comes from NearbyListParams in the request data, with a fixed default when none is
 * set. One constructor points the command at any path under the base URL instead of the shops
 * path. An empty reply falls back to the base class's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.NearbyListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 周边列表
 * 
 */
public class NearbyListCommand extends HttpGetCommand {
    
    public static final String URL = Config.getBaseURL() + "/preferentialshop/v1/preferentialshops";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpGetCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        Request request = getRequest();
        // Request data of any other type throws ClassCastException.
        NearbyListParams params = (NearbyListParams)request.getData();
        if (null != params) {
            return params.getParams();
        }
        // Default query: start 0, 10 rows, cityId 1.
        return "start=0&rows=10&cityId=1";
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getContentType()
     */
    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8"; // application/json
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
                .getJSONParser().parser(responseString, PreferentialShopSearchResult.class) : super
                .getSuccessResponse(response);
    }
    
    public NearbyListCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }
    
    public NearbyListCommand() {
        // -1 serves as the command id when none is given.
        this(-1);
    }
    
    public NearbyListCommand(String featureOperation, int commandId) {
        // featureOperation follows the base URL after a "/", replacing the shops path.
        super(URI.create(Config.getBaseURL() + "/" + featureOperation));
        setCommandId(commandId);
    }
}
