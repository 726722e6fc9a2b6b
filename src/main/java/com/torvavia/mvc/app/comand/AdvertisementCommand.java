/*
 * Fetches the advertisements for one placement and turns the "advertisementImages" array of the
 * JSON reply into a list of Advertisement objects. A JSONException during parsing is printed and
 * gives null, as do an empty body and a null array.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.Advertisement;
import com.solrano.kkou.utils.JSONUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementCommand extends HttpGetCommand {

    /**
     * The %s is filled with the constructor's id, so "home" gives ...?place=home.
     */
    public static final String URL = Config.getBaseURL() + "/common/v1/advertisements?place=%s";

    public AdvertisementCommand(String id, int commandId) {
        super(URI.create(String.format(URL, id)));
        setCommandId(commandId);
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Object getSuccessResponse(HttpResponse response) {
        String s = (String) super.getSuccessResponse(response);
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONArray jsonArray = JSONUtils.getJSONArray(new JSONObject(s), "advertisementImages");
                // A null array falls through to a null result, not to an empty list.
                if (jsonArray != null) {
                    List<Advertisement> ads = new ArrayList<>();
                    // Each element is built into its own Advertisement in array order, so the list
                    // matches the reply's order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = (JSONObject) jsonArray.get(i);
                        Advertisement advertisement = new Advertisement(o);
                        ads.add(advertisement);
                    }
                    return ads;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
