/*
 * Sends a GET to the groupon search endpoint and parses the reply into a GrouponSearchResult. The
 * query string comes from the GrouponListParams held as the current request's data, read each time
 * getURLParams runs, so that data must be set before the URL is built. Sort-order codes are public
 * constants for the code that fills those parameters. An empty reply falls back to the base
 * class's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.groupon.GrouponSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.GrouponListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 内购列表
 * 
 */
public class GrouponListCommand extends HttpGetCommand {
    
    public static final String URL = Config.getBaseURL() + "/groupon/v1/search";
    
    /**
     * Five of these codes are one letter each; SORT_ORDERBY_DEFAULT is the empty string.
     */
    public static final String SORT_ORDERBY_LATEST = "T";
    
    public static final String SORT_ORDERBY_HOT = "H";
    
    public static final String SORT_ORDERBY_DISCOUNT = "R";
    
    public static final String SORT_ORDERBY_DISTANCE = "D";
    
    public static final String SORT_ORDERBY_PRICE = "P";
    
    public static final String SORT_ORDERBY_DEFAULT = "";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpGetCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        Request request = getRequest();
        // Request data of any other type throws ClassCastException here, and getRequest() must not
        // return null.
        GrouponListParams params = (GrouponListParams)request.getData();
        if (null != params) {
            return params.getParams();
        }
        // Without params the query is the empty string rather than null.
        return "";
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
        // An empty string leads to a second call to the base method, whose result is returned as
        // is.
        return (!TextUtils.isEmpty(responseString)) ? JSONParserFactory
                .getJSONParser().parser(responseString, GrouponSearchResult.class) : super
                .getSuccessResponse(response);
    }
    
    public GrouponListCommand() {
        super(URI.create(URL));
    }
    
    public GrouponListCommand(String relativeUrl) {
        // The relative path follows the base URL after a "/", e.g. "a/b" gives base + "/a/b".
        super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
    }
    
}
