/*
 * Fetches the activity interest list with a GET and wraps a non-empty reply in an InterestList.
 * The query comes from the ActivityInterestParams stored as the request's data, so the caller
 * attaches that object, or nothing, before the command runs.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.ActivityInterestParams;
import com.solrano.kkou.model.InterestList;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ActivityInterestCommand extends HttpGetCommand{

    public static final String URL = Config.getBaseURL() + "/interest/v1/activityinterests";
    public static final String SORT_ORDERBY_LATEST = "T";

    public ActivityInterestCommand() {
        super(URI.create(URL));
    }
    public ActivityInterestCommand(String url) {
        // The slash is added here, so a url of "interest/v1/x" becomes base + "/interest/v1/x".
        super(URI.create(Config.getBaseURL() + "/"+url));
    }

    @Override
    protected String getURLParams() {
        Request request = getRequest();
        ActivityInterestParams p = (ActivityInterestParams) request.getData();
        // Null data gives an empty query string rather than null.
        return p != null ? p.getParams() : "";
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (!TextUtils.isEmpty(s)) {
            return new InterestList(s);
        }
        return super.getSuccessResponse(response);
    }
}
