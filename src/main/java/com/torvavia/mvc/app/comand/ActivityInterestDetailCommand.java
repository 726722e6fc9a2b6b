/*
 * Loads one activity interest with a GET and parses a non-empty reply into an ActivityInterest
 * through the shared JSON parser. The constructors differ only in how they build the URI, and each
 * stores the caller's command id.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.interest.activity.ActivityInterest;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ActivityInterestDetailCommand extends HttpGetCommand{

    public static final String URL = Config.getBaseURL() + "/interest/v1/activityinterests";
    public static final String SORT_ORDERBY_LATEST = "T";

    public ActivityInterestDetailCommand(String id, int commandId) {
        super(URI.create(URL + "/" + id));
        setCommandId(commandId);
    }

    public ActivityInterestDetailCommand(int commandId, String orginizationID, String activeId) {
        // Example: commandId 3, orgId "12" and activeId "99" give URL + "/99?orgId=12". The query
        // is built into the URI itself.
        super(URI.create(URL + "/" + activeId + "?orgId=" + orginizationID));
        setCommandId(commandId);
    }

    public ActivityInterestDetailCommand(int commandId, String url) {
        super(URI.create(Config.getBaseURL() + "/" + url));
        setCommandId(commandId);
    }


    @Override
    protected String getURLParams() {
        // Every parameter is already in the URI from the constructor.
        return null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (!TextUtils.isEmpty(s)) {
            return JSONParserFactory.getJSONParser().parser(s, ActivityInterest.class);
        }
        return super.getSuccessResponse(response);
    }
}
