/*
 * Posts the user's details for a card application as JSON, with the given value placed in the
 * path. The body comes from the UserGeneralInfo passed to setPostParams, so that call must come
 * before the command runs. Without it the body is null.
 */
package com.torvavia.mvc.app.comand;

import cn.synevel.smartphonegw.dto.other.UserGeneralInfo;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CardApplyUserInfoCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/other/v1/cardapply/%s/userinfos";

    public CardApplyUserInfoCommand(String s, int commandId) {
        super(URI.create(String.format(URL, s)));
        setCommandId(commandId);
        setHttpMode(HttpMode.POST);
    }

    private UserGeneralInfo postParams;

    public CardApplyUserInfoCommand setPostParams(UserGeneralInfo _i) {
        // This replaces any earlier value, and it returns this so the call can be chained on the
        // constructor.
        postParams = _i;
        return this;
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getBody() {
        // The stored object is serialised when the body is requested, so later changes to it
        // before sending are included.
        return postParams != null ? JSON.toJSONString(postParams) : null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        return super.getSuccessResponse(response);
    }
}
