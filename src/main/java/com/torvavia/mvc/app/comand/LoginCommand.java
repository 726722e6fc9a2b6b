/*
 * Posts login data to the user login endpoint, building the body from the LoginParams held as
 * request data when the body is asked for. No parser is supplied, so the success result is
 * whatever the base class returns. Without params the body is null.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.LoginParams;

import java.net.URI;

/**
 * 登录
 * 
 */
public class LoginCommand extends HttpPostCommand {
    
    public static final String URL = Config.getBaseURL() + "/user/v1/login";
    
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
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpRestCommand#getBody()
     */
    @Override
    protected String getBody() {
        Request request = getRequest();
        // Request data of any other type throws ClassCastException.
        LoginParams params = (LoginParams)request.getData();
        if (null != params) {
            // The JSON object from toJSON() is turned into text to form the request body.
            return params.toJSON().toString();
        }
        return null;
    }
    
    public LoginCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }
    
    public LoginCommand() {
        // -1 serves as the command id when none is given.
        this(-1);
    }
}
