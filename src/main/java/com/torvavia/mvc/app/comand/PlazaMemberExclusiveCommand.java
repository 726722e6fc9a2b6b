/*
 * Fetches member-only offers for one plaza with a GET, the plaza id appended to a query already in
 * the URL, and parses a non-empty reply into a PlazaMemberPreferentialResult. No parameters are
 * added later, and an empty reply falls back to the base class's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaMemberPreferentialResult;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class PlazaMemberExclusiveCommand extends HttpGetCommand {
    
    /**
     * Ends with "plazaId=", so the constructor only has to append the id.
     */
    public static final String URL = Config.getBaseURL()
                                   + "/promotion/v1/plaza/memberpreferential?plazaId=";
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpGetCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getContentType()
     */
    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8"; // application/json
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getSuccessResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // On an empty string the base method is called again and its result returned.
        return (!TextUtils.isEmpty(responseString)) ? JSONParserFactory
                .getJSONParser().parser(responseString, PlazaMemberPreferentialResult.class) : super
                .getSuccessResponse(response);
    }
    
    public PlazaMemberExclusiveCommand(long plazaId,int commandId) {
        // The long id becomes decimal text, e.g. 5 gives "...memberpreferential?plazaId=5".
        super(URI.create(URL+plazaId));
        setCommandId(commandId);
    }
}
