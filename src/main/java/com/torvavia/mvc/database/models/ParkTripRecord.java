/*
 * Mirrors one database row of a parking trip: the plaza, the user's floor and point, the car's
 * floor and point, and the chosen exit menu. getDBContentValue maps the fields to column values
 * for a write, fillValues copies a positioned cursor row back into them, and reset clears the trip
 * fields. Both mapping methods use the same column names, so a renamed column has to change in
 * both.
 */
package com.torvavia.mvc.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * DB模型
 */
public class ParkTripRecord {
    private long plazaId;

    private String myFloor;
    private int myPointX;
    private int myPointY;

    private String carFloor;
    private int carPointX;
    private int carPointY;

    private String exitMenuChoosed;

    private long time; //更新时间

    public long getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(long plazaId) {
        this.plazaId = plazaId;
    }

    public String getMyFloor() {
        return myFloor;
    }

    public void setMyFloor(String myFloor) {
        this.myFloor = myFloor;
    }

    public int getMyPointX() {
        return myPointX;
    }

    public void setMyPointX(int myPointX) {
        this.myPointX = myPointX;
    }

    public int getMyPointY() {
        return myPointY;
    }

    public void setMyPointY(int myPointY) {
        this.myPointY = myPointY;
    }

    public String getCarFloor() {
        return carFloor;
    }

    public void setCarFloor(String carFloor) {
        this.carFloor = carFloor;
    }

    public int getCarPointX() {
        return carPointX;
    }

    public void setCarPointX(int carPointX) {
        this.carPointX = carPointX;
    }

    public int getCarPointY() {
        return carPointY;
    }

    public void setCarPointY(int carPointY) {
        this.carPointY = carPointY;
    }

    public String getExitMenuChoosed() {
        return exitMenuChoosed;
    }

    public void setExitMenuChoosed(String exitMenuChoosed) {
        this.exitMenuChoosed = exitMenuChoosed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Clears every field except time, which keeps the last value read from a cursor.
     */
    public void reset() {
        plazaId=0;
        myFloor=null;
        myPointX=0;
        myPointY=0;
        carFloor=null;
        carPointX=0;
        carPointY=0;
        exitMenuChoosed=null;
    }

    /**
     * Writes nine columns. update_time is the clock at call time rather than the time field, so a
     * value set through setTime is never stored.
     */
    public ContentValues getDBContentValue() {
        ContentValues values = new ContentValues(12);
        values.put("plaza_id", plazaId);
        values.put("my_floor", myFloor);
        values.put("my_point_x", myPointX);
        values.put("my_point_y", myPointY);
        values.put("car_floor", carFloor);
        values.put("car_point_x", carPointX);
        values.put("car_point_y", carPointY);
        values.put("menu_choosed", exitMenuChoosed);

        values.put("update_time", System.currentTimeMillis());
        return values;
    }

    /**
     * The cursor must already be on a row. Reads run in field order and any exception is
     * swallowed. For example, if the car_floor read throws, plazaId through myPointY hold the new
     * row while the car fields, exitMenuChoosed and time keep their old values.
     */
    public void fillValues(Cursor cursor) {
        if (cursor != null) {
            try {
                plazaId = cursor.getLong(cursor.getColumnIndex("plaza_id"));
                myFloor = cursor.getString(cursor.getColumnIndex("my_floor"));
                myPointX = cursor.getInt(cursor.getColumnIndex("my_point_x"));
                myPointY = cursor.getInt(cursor.getColumnIndex("my_point_y"));

                carFloor = cursor.getString(cursor.getColumnIndex("car_floor"));
                carPointX = cursor.getInt(cursor.getColumnIndex("car_point_x"));
                carPointY = cursor.getInt(cursor.getColumnIndex("car_point_y"));

                exitMenuChoosed = cursor.getString(cursor.getColumnIndex("menu_choosed"));

                time = cursor.getLong(cursor.getColumnIndex("update_time"));
            } catch (Exception e) {
            }
        }
    }
}
