/*
 * Sends a new nickname to the user info endpoint. The class extends the POST command, but the
 * constructor switches its HTTP mode to PUT, and the nickname goes in the query string rather than
 * in the body. getURLParams and getBody both return null, and no response parser is supplied.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * 编辑个人信息
 * 
 */
public class PersonalEditCommand extends HttpPostCommand {
    
    public static final String URL = Config.getBaseURL() + "/user/v1/myInfo";
    
    /**
     * String.valueOf turns a null nickname into the text "null", which is then sent as the
     * nickname.
     */
    public PersonalEditCommand(String nickName, int commandId) {
        // The nickname is percent-encoded as UTF-8, and spaces become "%20", so "a b" gives
        // "?nickname=a%20b".
        super(URI.create(URL + "?nickname=" + encodeParam(String.valueOf(nickName))));
        setCommandId(commandId);
        // Set at construction, so every instance uses PUT although the class extends the POST
        // command.
        setHttpMode(HttpMode.PUT);
    }
    
    public PersonalEditCommand(String nickName) {
        // -1 serves as the command id when none is given.
        this(nickName, -1);
    }
    
    private static String encodeParam(String value) {
        try {
            // URLEncoder uses form encoding, where a space becomes "+"; the replace turns those
            // into "%20", while a literal "+" in the input has already become "%2B" and stays as
            // it is.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run;
            // rethrowing unchecked spares callers a checked exception.
            throw new IllegalStateException(e);
        }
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
