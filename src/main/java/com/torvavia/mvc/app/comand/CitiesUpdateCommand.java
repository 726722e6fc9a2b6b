/*
 * Downloads the city list with a body-less POST and parses the reply, a JSON array, into a list of
 * City objects. Each element is turned back into a string and parsed on its own through the shared
 * parser. An empty body, or a body that is not a JSON array, yields null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.City;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

public class CitiesUpdateCommand extends HttpPostCommand {

    public static final String URL = Config.getBaseURL() + "/common/v1/cities";

    public CitiesUpdateCommand() {
        this(-1);
    }

    public CitiesUpdateCommand(int commandId) {
        super(URI.create(URL));
        setCommandId(commandId);
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        try {
            if (!TextUtils.isEmpty(s)) {
                // The constructor throws JSONException when the text is not an array, and the
                // outer catch turns that into a null result.
                JSONArray jsonArray = new JSONArray(s);
                if (jsonArray != null) {
                    // The 5 is only an initial capacity, and the list grows as needed.
                    List<City> cities = new ArrayList<>(5);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A JSONException for one element is printed and that element is left out,
                        // while the loop goes on. The list can then be shorter than the array.
                        try {
                            String o = jsonArray.get(i).toString();
                            City advertisement = JSONParserFactory.getJSONParser().parser(o, City.class);
                            cities.add(advertisement);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return cities;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
