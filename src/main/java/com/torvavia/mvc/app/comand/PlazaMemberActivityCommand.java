/*
 * Fetches member activities for one plaza with a GET, the plaza id appended to a query already in
 * the URL. The reply is read as a JSON array, and each element is parsed into a SubPlazaPromotion
 * and added to an ArrayList in array order. If no list is produced, the base class's result is
 * returned instead.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.SubPlazaPromotion;

import com.alibaba.fastjson.JSONArray;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;

public class PlazaMemberActivityCommand extends HttpGetCommand {
    
    public static final String URL = Config.getBaseURL()
                                   + "/promotion/v1/plaza/memberactivities?plazaId=";
    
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
        // Stays null unless the reply holds at least one array element, which is what sends the
        // method into the fallback.
        Object result = null;
        if (!TextUtils.isEmpty(responseString)) {
            // fastjson splits the array; each element is turned back into text and parsed again by
            // the shared parser, so every element goes through two parses.
            JSONArray array = JSONArray.parseArray(responseString);
            // An empty array "[]" leaves result null, so the caller gets the fallback and not an
            // empty list.
            if (null != array && array.size() > 0) {
                // Capacity matches the element count, e.g. three elements give capacity 3 and
                // three adds.
                result = new ArrayList<SubPlazaPromotion>(array.size());
                for (int i = 0; i < array.size(); i++) {
                    SubPlazaPromotion info = JSONParserFactory.getJSONParser()
                            .parser(array.get(i).toString(), SubPlazaPromotion.class);
                    ((ArrayList<SubPlazaPromotion>)result).add(info);
                }
            }
        }
        // Reached with null result for an empty reply or an array that is null or empty.
        if (null == result) {
            result = super.getSuccessResponse(response);
        }
        return result;
    }
    
    public PlazaMemberActivityCommand(long plazaId,int commandId) {
        // The id follows "plazaId=", e.g. 5 gives "...memberactivities?plazaId=5".
        super(URI.create(URL+String.valueOf(plazaId)));
        setCommandId(commandId);
    }
}
