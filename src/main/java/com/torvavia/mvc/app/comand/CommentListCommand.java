/*
 * Fetches the comments for one item with a GET, with the type and promotion id filling the two
 * path slots. A non-empty reply is wrapped in a CommentList.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CommentList;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CommentListCommand extends HttpGetCommand {

    /**
     * %1$s takes the type and %2$s the promotion id, so ("a", "7") gives /user/v1/comments/a/7.
     */
    public static final String URL = Config.getBaseURL() + "/user/v1/comments/%1$s/%2$s";

    public CommentListCommand(String type, String promotionId) {
        super(URI.create(String.format(URL, type, promotionId)));
    }

    @Override
    protected String getURLParams() {
        // It always asks from offset 0 for up to 10000 rows, so the list comes back in one page up
        // to that cap.
        return "start=0&rows=10000";
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (!TextUtils.isEmpty(s)) {
            return new CommentList(s);
        }
        return super.getSuccessResponse(response);
    }
}
