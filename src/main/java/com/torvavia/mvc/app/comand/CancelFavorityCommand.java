/*
 * Removes one favorite by sending a DELETE to the favorites endpoint, with the given value
 * appended as the last path segment. No body or query is sent, and the inherited response handling
 * stays.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

public class CancelFavorityCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/user/v1/favorites/";

    public CancelFavorityCommand(String s, int commandId) {
        super(URI.create(URL + s));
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
