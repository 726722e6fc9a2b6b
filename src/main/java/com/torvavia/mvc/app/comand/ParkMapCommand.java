/*
 * Fetches indoor route information for one branch plaza with a GET, sending the last version the
 * caller holds. Both values go into the URL at construction. The reply is returned as raw text and
 * not parsed here.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 室内导航
 *
 */
public class ParkMapCommand extends HttpGetCommand {
    
    /**
     * The two %d placeholders take the plaza id, then the version, e.g. 12 and 3 give
     * ".../branchplazas/12/indoorrouteinfos?lastVersion=3".
     */
    public static final String URL = Config.getBaseURL()
                                   + "/promotion/v1/branchplazas/%d/indoorrouteinfos?lastVersion=%d";
    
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
        return "application/json; charset=utf-8"; 
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpCommand#getSuccessResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String responseString = (String)super.getSuccessResponse(response);
        // A non-empty reply is returned as the raw string; otherwise the base method is called
        // again and its result returned.
        return !TextUtils.isEmpty(responseString) ? responseString : super.getSuccessResponse(response);
    }
    
    public ParkMapCommand(long branchPlazaId,int version,int commandId) {
        super(URI.create(String.format(URL, branchPlazaId,version)));
        setCommandId(commandId);
    }
}
