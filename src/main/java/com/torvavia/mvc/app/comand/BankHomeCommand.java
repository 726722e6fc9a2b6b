/*
 * Fetches one organization's interest home page for a city with a body-less POST. A non-empty
 * reply is parsed into an InterestHomePage, and an empty one yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.interest.InterestHomePage;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class BankHomeCommand extends HttpPostCommand {
    public static final String URL = Config.getBaseURL() + "/interest/v1/interesthomepage?interestOrganizationId=";

    public BankHomeCommand(String cityId, String orgId, int commandId) {
        // cityId comes first in the signature but orgId is appended first. For example, ("1", "8",
        // id) gives ...interestOrganizationId=8&cityId=1.
        super(URI.create(URL + orgId + "&cityId=" + cityId));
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
            InterestHomePage interestHomePage = JSONParserFactory.getJSONParser().
                    parser(s, InterestHomePage.class);
            return interestHomePage;
        }
        return null;
    }
}
