/*
 * Posts to the brand promotion branch-shop endpoint for one id appended to the path, and parses a
 * non-empty reply into a BrandPromotionBranchShop. The command adds no URL parameters and no body,
 * so the id in the path is the only input. An empty reply yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionBranchShop;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 获取品牌促销门店
 */
public class NearbyServiceBrandCommand extends HttpPostCommand {
    
    /**
     * Ends with "/", so the id is appended with no separator, e.g. 9 gives
     * ".../brandpromotionbranchshop/9".
     */
    public static final String URL = Config.getBaseURL()
                                   + "/promotion/v1/brandpromotions/brandpromotionbranchshop/";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpPostCommand#getContentType()
     */
    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpPostCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpRestCommand#getBody()
     */
    @Override
    protected String getBody() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getSuccessResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // Both null and "" return null without calling the parser.
        return !TextUtils.isEmpty(responseString) ? JSONParserFactory.getJSONParser().parser(
                responseString, BrandPromotionBranchShop.class) : null;
    }
    
    public NearbyServiceBrandCommand(long id, int commandId) {
        // The long id becomes decimal text through string concatenation.
        super(URI.create(URL + id));
        setCommandId(commandId);
    }
}
