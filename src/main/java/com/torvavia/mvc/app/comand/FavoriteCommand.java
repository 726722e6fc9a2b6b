/*
 * Adds a favorite by POSTing with no body to /user/v1/favorites/{type}/{id}; response handling is
 * left to the parent.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

public class FavoriteCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL()
			+ "/user/v1/favorites/%1$s/%2$s";

	public FavoriteCommand(String promotionType, String promotionId,
			int commandId) {
		// The type fills the first path segment and the id the second, e.g. ("B", "3") gives
		// .../favorites/B/3.
		super(URI.create(String.format(URL, promotionType, promotionId)));
		setHttpMode(HttpMode.POST);
		setCommandId(commandId);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		return null;
	}

}
