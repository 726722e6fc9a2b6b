/*
 * Reports a statistics event with a POST that carries its event details in the query string and,
 * separately, any request data serialized to JSON in the body. The query fields are fixed at
 * construction, while the body is read from the request when it is built, so the two can differ.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.StatisticParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class StatisticCommand extends HttpPostCommand {

	/**
	 * These are values for the eventCode constructor argument.
	 */
	public static final String GROUPON_GO = "GROUPON_CLICK";
	public static final String HOME_ACTIVE = "ACTIVATE";

	public static final String URL = Config.getBaseURL() + "/other/v1/statistics";

	public StatisticCommand(String eventCode, String cityId, String latlon,
			String grouponId, String channel) {
		super(URI.create(URL));
		// The params object is created here and read by getURLParams, so the query string reflects
		// only these five constructor arguments.
		mStatisticParams = new StatisticParams();
		mStatisticParams.setEventCode(eventCode);
		mStatisticParams.setCityId(cityId);
		mStatisticParams.setLatlon(latlon);
		mStatisticParams.setGrouponId(grouponId);
		mStatisticParams.setChannel(channel);
		this.setHttpMode(HttpMode.POST);
	}

	private StatisticParams mStatisticParams;

	@Override
	protected String getURLParams() {
		return mStatisticParams != null ? mStatisticParams.getParams() : "";
	}
	@Override
	protected String getBody() {
		Request request = this.getRequest();
		// Unlike the other commands, a missing request is allowed here and simply gives a null
		// body. Any data object is serialized through the shared JSON parser.
		return (request != null && request.getData()!= null) ? 
				JSONParserFactory.getJSONParser().toJSONString(request.getData()) 
				: null;
	}
	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		return super.getSuccessResponse(response);
	}

}
