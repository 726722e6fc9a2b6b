/*
 * Posts a draw request to /lottery/v1/prizes. The request's ShakePrizeRequest is serialised to
 * JSON as the body, and a non-empty reply is parsed into a DrawLotteryResponse.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.lottery.DrawLotteryResponse;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.ShakePrizeRequest;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ErniePrizeCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL() + "/lottery/v1/prizes";

	public ErniePrizeCommand() {
		// Uses -1 as the command id when none is given.
		this(-1);
	}

	public ErniePrizeCommand(int commandId) {
		super(URI.create(URL));
		setCommandId(commandId);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		String body = null;
		Request request = getRequest();
		// Data of another type makes this cast throw ClassCastException; null data leaves the body
		// null.
		ShakePrizeRequest requestObject = (ShakePrizeRequest) request.getData();
		if (requestObject != null) {
			body = JSONParserFactory.getJSONParser().toJSONString(
					requestObject);
		}
		return body;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String) super.getSuccessResponse(httpResponse);
		Object data = null;
		if (TextUtils.isEmpty(result) == false) {
			data = JSONParserFactory.getJSONParser()
					.parser(result, DrawLotteryResponse.class);
		} else {
			// An empty or null body returns the parent's response, read a second time from the
			// same HttpResponse.
			data = super.getSuccessResponse(httpResponse);
		}
		return data;
	}

}
