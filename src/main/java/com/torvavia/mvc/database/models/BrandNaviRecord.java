/*
 * Mirrors one database row of a plaza navigation session: the plaza, the floor being viewed, the
 * user's floor and point, and the chosen exit menu. getDBContentValue turns the fields into column
 * values for a write, fillValues copies a row back from a cursor, and reset clears the session
 * fields before reuse. Both mapping methods use the same column names, so a renamed column has to
 * change in both.
 */
package com.torvavia.mvc.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * DB模型
 * 选择中的广场品牌导航记录
 */
public class BrandNaviRecord {
    private long plazaId;

    private String currentFloor;//正在看的楼层
    private String myFloor;
    private int myPointX;
    private int myPointY;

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

    public String getCurrentFloor() {
        return currentFloor;
    }

    public void setCurrentFloor(String currentFloor) {
        this.currentFloor = currentFloor;
    }

    /**
     * Clears every field except time, which keeps the last value read by fillValues.
     */
    public void reset() {
        plazaId=0;
        myFloor=null;
        currentFloor=null;
        myPointX=0;
        myPointY=0;
        exitMenuChoosed=null;
    }

    /**
     * update_time is taken from the clock at call time, not from the time field, so a value set
     * through setTime is never stored.
     */
    public ContentValues getDBContentValue() {
        ContentValues values = new ContentValues(7);
        values.put("plaza_id", plazaId);
        values.put("current_floor", currentFloor);
        values.put("my_floor", myFloor);
        values.put("my_point_x", myPointX);
        values.put("my_point_y", myPointY);
        values.put("menu_choosed", exitMenuChoosed);

        values.put("update_time", System.currentTimeMillis());
        return values;
    }

    /**
     * The cursor must already be positioned on a row. If a column lookup or read throws, the
     * exception is swallowed and the remaining fields keep their earlier values.
     */
    public void fillValues(Cursor cursor) {
        if (cursor != null) {
            try {
                plazaId = cursor.getLong(cursor.getColumnIndex("plaza_id"));
                currentFloor = cursor.getString(cursor.getColumnIndex("current_floor"));

                myFloor = cursor.getString(cursor.getColumnIndex("my_floor"));
                myPointX = cursor.getInt(cursor.getColumnIndex("my_point_x"));
                myPointY = cursor.getInt(cursor.getColumnIndex("my_point_y"));

                exitMenuChoosed = cursor.getString(cursor.getColumnIndex("menu_choosed"));

                time = cursor.getLong(cursor.getColumnIndex("update_time"));
            } catch (Exception e) {
            }
        }
    }
}
