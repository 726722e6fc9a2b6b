/*
 * Asks the server for category updates with a body-less POST. The query is taken from the
 * CategoryUpdateParams in the request data, and the raw reply is passed through.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CategoryUpdateParams;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CategoryUpdateCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/common/v1/update";

    public CategoryUpdateCommand() {
        this(-1);
    }

    public CategoryUpdateCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getURLParams() {
        Request request = getRequest();
        CategoryUpdateParams p = (CategoryUpdateParams) request.getData();
        // With no data a fixed default query is sent, so the request still carries both
        // lastUpdateTime and cityId.
        return p != null ? p.getParams() : "lastUpdateTime=-1&cityId=1";
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        return super.getSuccessResponse(response);
    }
}
