/*
 * Removes an interest card from the user's list with a body-less DELETE. The card id is passed as
 * the interestCardId query parameter.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

public class CancelInterestCardCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/user/v1/myinterests/";

    public CancelInterestCardCommand(String id, int commandId) {
        // The URL ends in "/", so the result is ".../myinterests/?interestCardId=" + id.
        super(URI.create(URL + "?interestCardId=" + id));
        setHttpMode(HttpMode.DELETE);
        setCommandId(commandId);
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getBody() {
        return null;
    }
}
