/*
 * Fetches card application info with a GET, with the given value placed in the path. A non-empty
 * reply is parsed into an ApplyInfo, and an empty one yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.other.ApplyInfo;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CardApplyInfoCommand extends HttpGetCommand {

    /**
     * %s becomes a path segment, so "42" gives /other/v1/cardapply/42/info. The value goes in as
     * is, so characters that are not valid in a URI make URI.create throw
     * IllegalArgumentException.
     */
    public static final String URL = Config.getBaseURL() + "/other/v1/cardapply/%s/info";

    public CardApplyInfoCommand(String s, int commandId) {
        super(URI.create(String.format(URL, s)));
        setCommandId(commandId);
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (!TextUtils.isEmpty(s)) {
            return JSONParserFactory.getJSONParser().parser(s, ApplyInfo.class);
        }
        return null;
    }
}
