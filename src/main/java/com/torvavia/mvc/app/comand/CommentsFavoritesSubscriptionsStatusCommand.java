/*
 * Asks whether the user has commented on, favorited or subscribed to an item, using a GET. A
 * non-empty reply is parsed into a CommentFavoriteSubscribeStatus. The query comes from the
 * CommentsFavoritesSubscriptionsParams in the request data, not from constructor arguments.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.user.CommentFavoriteSubscribeStatus;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CommentsFavoritesSubscriptionsParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CommentsFavoritesSubscriptionsStatusCommand extends HttpGetCommand {

    public static final String URL = Config.getBaseURL() + "/user/v1/comments_favorites_subscriptions/status";

    public CommentsFavoritesSubscriptionsStatusCommand(String type, String promotionId, String cityId) {
        this(-1);
    }

    public CommentsFavoritesSubscriptionsStatusCommand(int commandId) {
        // String.format with no arguments returns the URL unchanged as long as it holds no %
        // sequence.
        super(URI.create(String.format(URL)));
        setCommandId(commandId);
    }

    @Override
    protected String getURLParams() {
        Request request = getRequest();
        // Any other data type throws ClassCastException here.
        CommentsFavoritesSubscriptionsParams p = (CommentsFavoritesSubscriptionsParams) request.getData();
        // With no data this returns null, whereas ActivityInterestCommand returns an empty string.
        return p != null ? p.getParams() : null;
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (!TextUtils.isEmpty(s)) {
            CommentFavoriteSubscribeStatus advertisement = JSONParserFactory.getJSONParser().
                    parser(s, CommentFavoriteSubscribeStatus.class);
            return advertisement;
        }
        return super.getSuccessResponse(response);
    }
}
