/*
 * Fetches a brand promotion's details for a plaza and a brand, optionally narrowed to one counter,
 * with a body-less POST. A non-empty reply is parsed into a BrandPromotionDetail, and an empty one
 * yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionDetail;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class BPDetailsCommand extends HttpPostCommand {

    /**
     * The URL ends with "plazaId=", so the constructors append the plaza id directly and then add
     * the other ids as further query pairs.
     */
    public static final String URL = Config.getBaseURL() + "/promotion/v1/brandpromotions/detail?plazaId=";

    public BPDetailsCommand(long plazaId, long brandId, int commandId) {
        super(URI.create(URL + plazaId + "&brandId=" + brandId));
        setCommandId(commandId);
    }

    public BPDetailsCommand(long plazaId, long brandId, long brandCounterId, int commandId) {
        // Example: plaza 5, brand 7 and counter 9 give URL + "5&brandId=7&brandCounterId=9".
        super(URI.create(URL + plazaId + "&brandId=" + brandId + "&brandCounterId=" + brandCounterId));
        setCommandId(commandId);
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getURLParams() {
        // Every parameter is already in the URI.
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
            return JSONParserFactory.getJSONParser().parser(s, BrandPromotionDetail.class);
        }
        return null;
    }
}
