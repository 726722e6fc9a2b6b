/*
 * Requests a promotion group listing with a POST that carries no body, only an optional orderBy
 * query value taken from the request's tag. The response is passed through from the base class
 * unchanged.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class SalesCrazyCommand extends HttpPostCommand {

	/**
	 * These use the same letters as the sort codes in PromotionCommand: H, C and T.
	 */
	public static final String ORDER_BY_HOT = "H";
	public static final String ORDER_BY_COMMEND = "C";
	public static final String ORDER_BY_TIME = "T";

	/**
	 * /promotion/v1/promotiongroup/crazypromotion
	 * APP请求疯抢会场接口
	 */
	public static final String URL = Config.getBaseURL()
			+  "/promotion/v1/promotiongroup/crazypromotion";

	public SalesCrazyCommand() {
		this(-1);
	}

	public SalesCrazyCommand(int indentifier) {
		super(URI.create(URL));
		this.setCommandId(indentifier);
		
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected String getURLParams() {
		Request request = this.getRequest();
		// The tag must be null or an Object[], and any other type fails the cast.
		Object[] values = (request.getTag() != null ? (Object[]) request
				.getTag() : null);
		// The parameter is used only when the array has exactly two elements and the first is
		// non-null, so {"H", x} gives "orderBy=H"; the second element is never read here.
		if (values != null && values.length == 2) {
			String s = (values[0] != null) ? (String) values[0] : null;
			if (s != null) {
				s = "orderBy=" + s;
				return s;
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
