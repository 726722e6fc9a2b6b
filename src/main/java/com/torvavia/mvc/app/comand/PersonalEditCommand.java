package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

/**
 * 编辑个人信息
 * 
 */
public class PersonalEditCommand extends HttpPostCommand {
    
    public static final String URL = Config.getBaseURL() + "/user/v1/myInfo";
    
    public PersonalEditCommand(String nickName, int commandId) {
        // Only spaces are escaped, so "a b" gives "?nickname=a%20b". Any other character not legal
        // in a URI makes URI.create throw IllegalArgumentException.
        super(URI.create((URL + "?nickname=" + nickName).replace(" ", "%20")));
        setCommandId(commandId);
        // Switches the POST command to PUT. The nickname travels in the query and the body stays
        // null.
        setHttpMode(HttpMode.PUT);
    }
    
    public PersonalEditCommand(String nickName) {
        this(nickName, -1);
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
     * @see com.torvavia.mvc.http.command.HttpPostCommand#getURLParams()
     */
    @Override
    protected String getURLParams() {
        return null;
    }
    
    /*
     * (non-javadoc)
     * @see com.torvavia.mvc.http.command.HttpRestCommand#getBody()
     */
    @Override
    protected String getBody() {
        return null;
    }
    
}
