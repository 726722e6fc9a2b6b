/*
 * Loads one brand promotion, either by id or from a path relative to the base URL, using a
 * body-less POST. A non-empty reply is parsed into a BrandPromotion, and an empty one yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class BrandActivityDetailsCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/promotion/v1/brandpromotions";

    public BrandActivityDetailsCommand(String id) {
        // With no command id given, -1 is used, as in the other no-id constructors here.
        this(id, -1);
    }

    public BrandActivityDetailsCommand(String id, int commandId) {
        super(URI.create(URL + "/" + id));
        setCommandId(commandId);
    }


    public BrandActivityDetailsCommand(int commandId, String url) {
        // The slash is added here, so "promotion/v1/x" becomes base + "/promotion/v1/x".
        super(URI.create(Config.getBaseURL() + "/" + url));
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
            return JSONParserFactory.getJSONParser().parser(s, BrandPromotion.class);
        }
        return null;
    }
}
