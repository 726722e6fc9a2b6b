/*
 * Posts to the promotion group endpoint and optionally sorts the result by one of the ORDER_BY
 * codes. The code is read from the request tag, which must be an Object[] of exactly two elements
 * with the code in its first slot. The raw reply is passed through unchanged.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class AvailableInvestigationCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/promotion/v1/promotiongroup/crazypromotion";
    /**
     * These values go out as the orderBy parameter built in getURLParams.
     */
    public static final String ORDER_BY_TIME = "T";
    public static final String ORDER_BY_COMMEND = "C";
    public static final String ORDER_BY_HOT = "H";

    public AvailableInvestigationCommand() {
        this(-1);
    }

    public AvailableInvestigationCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getURLParams() {
        Request request = getRequest();
        Object[] s = null;
        if (request.getTag() != null)
            s = (Object[]) request.getTag(); // 0:按时间还是热度排序
        // Only a two-element tag is used. For example, {"H", x} yields "orderBy=H", while {"H"} or
        // a null first slot yields null.
        if (s != null && s.length == 2) {
            String orderBy = s[0] != null ? (String) s[0] : null;
            if (orderBy != null) {
                return "orderBy=" + orderBy;
            }
        }
        return null;
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        return super.getSuccessResponse(response);
    }
}
