/*
 * Requests homepage information for one city with a GET and parses a non-empty reply into
 * HomepageInfo. The city id is put into the URL at construction through a format template, and the
 * second constructor adds jpushAlias and userId as extra query parameters. getURLParams adds
 * nothing, and an empty reply yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.other.HomepageInfo;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 首页信息
 * 
 */
public class HomepageInfoCommand extends HttpGetCommand {
    
    /**
     * %s is the only placeholder; String.format puts cityId there, and a null cityId becomes the
     * text "null".
     */
    public static final String URL = Config.getBaseURL() + "/common/v1/homepageinfo?cityId=%s";
    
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
        // Returns null for an empty reply rather than the base class's result.
        return !TextUtils.isEmpty(responseString) ? JSONParserFactory.getJSONParser().parser(
                responseString, HomepageInfo.class) : null;
    }
    
    public HomepageInfoCommand(String cityId, int commandId) {
        super(URI.create(String.format(URL, cityId)));
        setCommandId(commandId);
    }
    
    public HomepageInfoCommand(String cityId,int commandId,String jpushAlias,String userId){
        
        // The extra values are appended as given, e.g. city "1", alias "a", user "7" gives
        // "...?cityId=1&jpushAlias=a&userId=7".
        super(URI.create(String.format(URL, cityId)+"&jpushAlias="+jpushAlias+"&userId="+userId));
        setCommandId(commandId);
        
    }
}
