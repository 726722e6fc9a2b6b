/*
 * Lists plazas with a GET and parses the reply into a BranchPlazaSearchResult. The query comes
 * from PlazaHeadListParams in the request data, read when the URL is built. With no params the
 * query is empty, and an empty reply falls back to the base class's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlazaSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.PlazaHeadListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 商圈列表
 * 
 */
public class PlazaHeadListCommand extends HttpGetCommand {
    
    public static final String URL = Config.getBaseURL() + "/promotion/v1/plazas";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpGetCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        Request request = getRequest();
        // Request data of any other type throws ClassCastException.
        PlazaHeadListParams params = (PlazaHeadListParams)request.getData();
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
        // On an empty string the base method is called again and its result returned.
        return (!TextUtils.isEmpty(responseString)) ? JSONParserFactory
                .getJSONParser().parser(responseString, BranchPlazaSearchResult.class) : super
                .getSuccessResponse(response);
    }
    
    public PlazaHeadListCommand() {
        // No command id is set, so the instance keeps whatever id the base class starts with.
        super(URI.create(URL));
    }
    
}
