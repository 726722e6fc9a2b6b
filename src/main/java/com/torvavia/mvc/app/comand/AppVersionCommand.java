/*
 * Asks the server for the current Android app version with a body-less POST. A non-empty reply is
 * parsed into a MobileVersion, and an empty one yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.other.MobileVersion;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class AppVersionCommand extends HttpPostCommand {

    /**
     * The platform type is fixed in the URI, so no URL parameters or body are added.
     */
    public static final String URL = Config.getBaseURL() + "/other/v1/version?type=ANDROID";

    public AppVersionCommand(int commandId) {
        super(URI.create(URL));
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

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        if (!TextUtils.isEmpty(s)) {
            return JSONParserFactory.getJSONParser().parser(s, MobileVersion.class);
        }
        return null;
    }
}
