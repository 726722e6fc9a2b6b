/*
 * Issues a GET for one groupon detail and parses the reply into GrouponDetails. The target is
 * either an id appended to the detail path or any path placed directly under the base URL. No
 * query parameters are added, and an empty reply falls back to the base class's result instead of
 * null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.groupon.GrouponDetails;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 内购详情
 * 
 */
public class GrouponDetailCommand extends HttpGetCommand {
    public static final String URL = Config.getBaseURL() + "/groupon/v1/detail";
    
    public static final String SORT_ORDERBY_LATEST = "T";
    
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
        // On an empty string, super.getSuccessResponse is called a second time, and that result
        // goes to the caller unchanged.
        return (!TextUtils.isEmpty(responseString)) ? JSONParserFactory
                .getJSONParser().parser(responseString, GrouponDetails.class) : super
                .getSuccessResponse(response);
    }
    
    public GrouponDetailCommand(String id, int commandId) {
        // The id is joined with "/", e.g. id "42" gives ".../groupon/v1/detail/42"; URI.create
        // throws IllegalArgumentException if the joined text is not a valid URI.
        super(URI.create(URL + "/" + id));
        setCommandId(commandId);
    }
    
    public GrouponDetailCommand(int commandId, String featureOperation) {
        // featureOperation is resolved against the base URL, not against the detail path.
        super(URI.create(Config.getBaseURL() + "/" + featureOperation));
        setCommandId(commandId);
    }
}
