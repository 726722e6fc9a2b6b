/*
 * Polls one user's subscription notifications by POST, with the user id appended to the
 * notifications path, and parses a non-empty reply into a SubscribeNotificationResponse. Query
 * parameters come from PollingNotificationParams in the request data, and the body is always null.
 * An empty reply yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.user.SubscribeNotificationResponse;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.PollingNotificationParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 我的消息
 * 
 */
public class MyNotificationCommand extends HttpPostCommand {
    
    /**
     * Ends with "/", so the user id is appended with no separator, e.g. "15" gives
     * ".../notifications/15".
     */
    public static final String URL = Config.getBaseURL() + "/user/v1/subscriptions/notifications/";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getContentType()
     */
    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpPostCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        Request request = getRequest();
        // Request data of any other type throws ClassCastException.
        PollingNotificationParams params = (PollingNotificationParams)request.getData();
        if (null != params) {
            return params.getParams();
        }
        // Without params the query is the empty string.
        return "";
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
        // Both null and "" return null without calling the parser.
        return (!TextUtils.isEmpty(responseString)) ? (SubscribeNotificationResponse)
                JSONParserFactory.getJSONParser().parser(responseString,
                        SubscribeNotificationResponse.class) : null;
    }
    
    public MyNotificationCommand(String userid, int commandId) {
        // A null userid becomes the text "null" in the path through string concatenation.
        super(URI.create(URL + userid));
        setCommandId(commandId);
    }
    
    public MyNotificationCommand(String userid) {
        // -1 serves as the command id when none is given.
        this(userid, -1);
    }
}
