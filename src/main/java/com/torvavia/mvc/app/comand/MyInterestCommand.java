/*
 * Fetches the user's interest list with a GET, taking the query from MyInterestParams in the
 * request data. A non-empty reply is passed as raw text to the InterestList constructor instead of
 * the shared JSON parser. An empty reply falls back to the base class's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.InterestList;
import com.solrano.kkou.model.MyInterestParams;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 获取关注列表
 * 
 */
public class MyInterestCommand extends HttpGetCommand {
    
    public static final String URL = Config.getBaseURL() + "/user/v1/myinterests";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpGetCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        Request request = getRequest();
        // Request data of any other type throws ClassCastException.
        MyInterestParams params = (MyInterestParams)request.getData();
        if (null != params) {
            return params.getParams();
        }
        // Without params a fixed query is used: start 0, one row, orderBy T and cityId 1.
        return "start=0&rows=1&orderBy=T&cityId=1";
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getSuccessResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // On an empty string the base method is called again and its result returned.
        return (!TextUtils.isEmpty(responseString)) ? new InterestList(responseString) : super
                .getSuccessResponse(response);
    }
    
    public MyInterestCommand() {
        super(URI.create(URL));
    }
}
