/*
 * Serializes an object into a JSONObject by reflecting over the fields its own class declares, and
 * offers a populate hook for reading JSON back. The public toJSON drives the private toJSON, which
 * hands each field to addField. addField recurses into nested JSONAble values through their
 * toJSON, and into array elements through the private toJSON. populate parses a string and passes
 * the result to populate(JSONObject), which in this base class returns the instance unchanged.
 */
package com.torvavia.mvc.app.model;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONAble {


    /**
     * Any reflection or JSON failure is printed, and the empty object created here is returned
     * instead of a partial result.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = toJSON(this);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch( JSONException je){
            je.printStackTrace();
        } catch( IllegalAccessException iae) {
            iae.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * change the bean to JSONObject
     *
     * @return JSONObject
     */
    private JSONObject toJSON(Object objIn) throws  IllegalAccessException, JSONException {
        JSONObject jsonObject = new JSONObject();

        Class<?> objClass = objIn.getClass();
        // getDeclaredFields covers only this class's own fields, not inherited ones. It also
        // includes static fields, which are written like instance fields.
        Field[] fields = objClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // Needed so private fields can be read; without it field.get throws
            // IllegalAccessException.
            fields[i].setAccessible(true);
            addField(jsonObject,objIn,fields[i]);
        }
        return jsonObject;
    }

    private void addField(JSONObject jsonOut,Object objIn, Field field) throws IllegalAccessException, JSONException{
        // Fields whose value is null are left out of the output entirely rather than written as
        // JSON null.
        if(field.get(objIn) != null) {
            if (JSONAble.class.isInstance(field.get(objIn))) {
                JSONAble jj = (JSONAble) field.get(objIn);
                jsonOut.put(field.getName(), jj.toJSON());
            } else {
                if (field.getType().isPrimitive()) {//a primitive type
                    // The first letter of the primitive type name picks the case, so 'd' is double
                    // and 'f' is float. Other primitives pass through unchanged.
                    switch (field.getType().getName().charAt(0)) {
                        case 'd'://double
                                double d = field.getDouble(objIn);

                                // JSONObject rejects NaN and infinite numbers, so these are
                                // written as 0.0 and the method returns early.
                                if (Double.isInfinite(d) || Double.isNaN(d)) {
                                    jsonOut.put(field.getName(), 0.0);
                                    return;
                                }
                            break;
                        case 'f'://float
                            float f = field.getFloat(objIn);
                            if (Float.isInfinite(f) || Float.isNaN(f)) {
                                jsonOut.put(field.getName(),0.0);
                                return;
                            }
                            break;
                        // 'i' 'l' etc are no risk this may throw an Exception
                    }
                }
                if (field.getType().isArray()) {
                    // Array fields must hold object elements. Null, string, number and boolean
                    // elements are written as values; any other element is converted by
                    // reflecting over its declared fields, not through its own toJSON.
                    Object[] objAr = (Object[]) field.get(objIn);
                    // An empty array is written as [""], a one-element array holding an empty
                    // string, not as [].
                    if(objAr.length == 0) {
                        jsonOut.put(field.getName(), new JSONArray("[\"\"]"));
                    }
                    else {
                        JSONArray jsonAr = new JSONArray();
                        for (int i = 0; i < objAr.length; i++) {
                            Object el = objAr[i];
                            if (el == null) {
                                jsonAr.put(i, JSONObject.NULL);
                            } else if (el instanceof String || el instanceof Number || el instanceof Boolean) {
                                jsonAr.put(i, el);
                            } else {
                                jsonAr.put(i, toJSON(el));
                            }
                        }
                        jsonOut.put(field.getName(), jsonAr);
                    }
                } else {
                    jsonOut.put(field.getName(), field.get(objIn));
                }
            }
        }


    }

    public JSONAble populate(String jsonStr) throws org.json.JSONException {
        return populate( new JSONObject(jsonStr));
    }

    /**
     * The base version reads nothing from the object and returns this.
     */
    public JSONAble populate(JSONObject jsonObject) throws org.json.JSONException {
        return this;
    }



}
