/*
 * Posts to the merchandise promotion endpoint for one promotion id fixed into the path at
 * construction, and parses a non-empty reply into a MerchandisePromotion. Request data is not sent
 * as a body; getURLParams turns it into text with toString and puts "#" in front. An empty reply
 * yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotion;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 获取促销详情
 */
public class MPDetailsCommand extends HttpPostCommand {
    
    public static final String URL = Config.getBaseURL() + "/promotion/v1/merchandisepromotions";
    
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
        // Starts empty, so a request without data gives "" rather than null.
        String params = "";
        Request request = getRequest();
        if (null != request.getData()) {
            // Any data type works because only toString is used, e.g. data whose toString is "abc"
            // gives "#abc".
            params = "#" + request.getData().toString();
        }
        
        return params;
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
        // The parsed object is returned as Object; callers cast it to MerchandisePromotion.
        return !TextUtils.isEmpty(responseString) ? JSONParserFactory.getJSONParser().parser(
                responseString, MerchandisePromotion.class) : null;
    }
    
    public MPDetailsCommand(long promotionId, int commandId) {
        // The long id follows a "/", e.g. 15 gives ".../merchandisepromotions/15".
        super(URI.create(URL + "/" + promotionId));
        setCommandId(commandId);
    }
}
