/*
 * Posts to the brand promotions endpoint with a query built from PlazaBrandParams in the request
 * data and no body. A non-empty reply is parsed into a BrandPromotionSearchResponse, and an empty
 * one yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionSearchResponse;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.PlazaBrandParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * Only the constructor sets a command id; there is no constructor without one.
 */
public class PlazaBrandCommand extends HttpPostCommand {
    
    public static final String URL = Config.getBaseURL() + "/promotion/v1/brandpromotions";
    
    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8"; // application/json
    }
    
    @Override
    protected String getURLParams() {
        // Starts empty, so a request without params gives "" rather than null.
        String result = "";
        Request request = getRequest();
        // Request data of any other type throws ClassCastException.
        PlazaBrandParams params = (PlazaBrandParams)request.getData();
        if (null != params) {
            result = params.getParams();
        }
        return result;
    }
    
    @Override
    protected String getBody() {
        return null;
    }
    
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // Both null and "" return null without calling the parser.
        return !TextUtils.isEmpty(responseString) ? JSONParserFactory.getJSONParser().parser(
                responseString, BrandPromotionSearchResponse.class) : null;
    }
    
    public PlazaBrandCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }
}
