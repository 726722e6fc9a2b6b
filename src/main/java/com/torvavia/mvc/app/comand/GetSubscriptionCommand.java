/*
 * Builds a POST request to the user subscriptions endpoint and turns a non-empty response string
 * into a GetUserSubscriptionResponse. The command adds no URL parameters and no body, so the
 * request is defined only by the fixed URI and the JSON content type. The base class's success
 * result is read as a String and handed to the shared JSON parser, and an empty reply yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.user.GetUserSubscriptionResponse;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 获取订阅状态
 * 
 */
public class GetSubscriptionCommand extends HttpPostCommand {
    
    /**
     * Evaluated once when the class loads, so a later change to the base URL returned by Config
     * does not reach this constant.
     */
    public static final String URL = Config.getBaseURL() + "/user/v1/subscriptions";
    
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
     * @see com.torvavia.mvc.http.command.HttpPostCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpRestCommand#getBody()
     */
    @Override
    protected String getBody() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getSuccessResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // TextUtils.isEmpty is true for both null and "", so either case returns null without
        // calling the parser.
        return (!TextUtils.isEmpty(responseString)) ? (GetUserSubscriptionResponse)
                JSONParserFactory.getJSONParser().parser(responseString,
                        GetUserSubscriptionResponse.class) : null;
    }
    
    public GetSubscriptionCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }
    
    /**
     * When no id is given, -1 is passed on as the command id.
     */
    public GetSubscriptionCommand() {
        this(-1);
    }
}
