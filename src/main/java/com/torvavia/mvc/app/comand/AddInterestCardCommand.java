/*
 * Adds an interest card to the user's list by sending a body-less PUT to the myinterests endpoint,
 * with the card id in the query. The success handler returns the raw reply text and maps an empty
 * body to null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class AddInterestCardCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/user/v1/myinterests";

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    public AddInterestCardCommand(String id, int commandId) {
        super(URI.create(URL + "?interestCardId=" + id));
        setCommandId(commandId);
        // The class extends HttpPostCommand, but the mode is switched to PUT after construction.
        setHttpMode(HttpMode.PUT);
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (TextUtils.isEmpty(s)) {
            s = null;
        }
        return s;
    }

    @Override
    protected String getBody() {
        return null;
    }

}
