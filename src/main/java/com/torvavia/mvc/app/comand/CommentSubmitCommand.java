/*
 * Posts a new comment to the same type and promotion path that the list command reads. The JSON
 * body is built from the CommentRequest stored as the request's data.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CommentRequest;

import java.net.URI;

public class CommentSubmitCommand extends HttpPostCommand {
    public static final String URL = Config.getBaseURL() + "/user/v1/comments/%1$s/%2$s";

    public CommentSubmitCommand(String type, String promotionId) {
        super(URI.create(String.format(URL, type, promotionId)));
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getBody() {
        Request request = getRequest();
        CommentRequest p = (CommentRequest) request.getData();
        // With no data the body is null.
        return p != null ? p.toJSON().toString() : null;
    }
}
