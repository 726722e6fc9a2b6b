/*
 * Loads indoor route maps for a plaza from a bundled JSON resource and keeps them in memory, one
 * per floor. It also stores each floor's named points into the local database and answers
 * shortest-route queries on one floor. Callers first load a plaza with readPlazaMapDataByPlaza,
 * then pick a floor with buildAttainablePointFromFloor, which fills the shared list of reachable
 * points and builds the weighted graph behind the Dijkstra solver. Route, hasPoint and
 * getAttainedPoint lookups then work on that current floor until it is rebuilt or clearData resets
 * the state held by the single shared instance.
 */
package com.solrano.kkou.plazasales;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.Path;
import cn.synevel.smartphonegw.dto.PlazaNamedPoint;
import cn.synevel.smartphonegw.dto.Point;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaIndoorRouteInfo;

import com.alibaba.fastjson.JSON;
import com.torvavia.dijkstra.Dijkstra;
import com.torvavia.dijkstra.Graph;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.ParkExitMenu;
import com.solrano.kkou.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 停车地图信息管理器
 */
public class ParkMapDataManager {

    /**
     * Lazily created by getInstance; holds the floor maps, reachable points and solver shared by
     * every caller.
     */
    private static ParkMapDataManager instance;

    /** 商场地图数据 */
    private HashMap<String, PlazaIndoorRouteInfo> plazaMapData;

    /** 从当前楼层地图中得到的可达点 */
    private List<Point> attainablePoint;

    /** 最短路径查询处理器 */
    private Dijkstra dijkstra;

    private ParkMapDataManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParkMapDataManager getInstance() {
        if (instance == null) {
            instance = new ParkMapDataManager();
        }
        return instance;
    }

    /**
     * 读取指定商场的地图信息
     * 
     * @param context
     * @param plazaID
     */
    public void readPlazaMapDataByPlaza(Context context, long plazaID) {
        // Negative IDs are ignored. The floor map is created once and keeps entries from earlier
        // calls, so several plazas can be loaded side by side.
        if (plazaID >= 0) {
            if (plazaMapData == null) {
                plazaMapData = new HashMap<String, PlazaIndoorRouteInfo>();
            }

            // A null result (an unknown plaza or a failed read) leaves the map unchanged.
            List<PlazaIndoorRouteInfo> plazaMapList = readPlazaMapData(context, plazaID);
            if (plazaMapList != null) {
                for (int index = 0; index < plazaMapList.size(); index++) {
                    PlazaIndoorRouteInfo item = plazaMapList.get(index);
                    // Each floor is keyed by plaza and floor text, so a floor that appears twice
                    // in the data, or is loaded again, replaces the earlier entry.
                    plazaMapData.put(buildKey(plazaID, "" + item.getFloor()), item);
                    // 一起读取车库出入口的菜单，用于后续的查询
                    saveExitMenu(context, plazaID, item);
                }
            }
        }
    }

    /**
     * Only plaza 137 has bundled data. Every other ID yields null, so nothing is loaded or stored
     * for it.
     */
    private List<PlazaIndoorRouteInfo> readPlazaMapData(Context context, long plazaID) {
        // 数据取自本地raw目录中的文件
        if (137L == plazaID) {
            return readMaoYeRawMapData(context, plazaID);
        } else {
            return null;
        }
    }

    /**
     * 卖场的地图数据
     * 
     * @return
     */
    private List<PlazaIndoorRouteInfo> readMaoYeRawMapData(Context context, long plazaID) {
        InputStream is = null;
        List<PlazaIndoorRouteInfo> plazaMapList = null;
        try {
            is = context.getResources().openRawResource(R.raw.p137);
            // The resource is read into one buffer sized from available() and decoded as UTF-8
            // before parsing.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            String jsonString = EncodingUtils.getString(buffer, "UTF-8");

            // Parses a JSON array into one PlazaIndoorRouteInfo per floor.
            plazaMapList = JSON.parseArray(jsonString, PlazaIndoorRouteInfo.class);

            return plazaMapList;
        } catch (Exception e) {
            // Any failure while opening, reading or parsing is printed. The method then falls
            // through to return null after the stream is closed.
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path; an error while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 从当前楼层地图数据中得到可到达的点集合
     * 
     * @param curFloor
     */
    public void buildAttainablePointFromFloor(long plazaID, String curFloor) {
        // Does nothing until some plaza has been loaded. If the floor is not found, the previous
        // reachable points and solver stay as they were.
        if (plazaMapData != null) {
            PlazaIndoorRouteInfo curFloorMapData = getFloorMapDataByPlazaFloor(plazaID, curFloor);
            // 建立可达点集
            if (curFloorMapData != null && curFloorMapData.getPaths() != null) {
                List<Path> pathList = curFloorMapData.getPaths();
                if (attainablePoint == null) {
                    attainablePoint = new ArrayList<Point>();
                }

                // The list is reused and emptied, so points from the previously built floor do not
                // leak into lookups for this one.
                attainablePoint.clear();

                // 建立起始节点 到 终点的关系
                Graph graph = null;
                // 如果按编号匹配上，则说明已经加载了当前楼层的信息
                if (curFloor.equals(curFloorMapData.getFloor())) {
                    // The graph, and after the loop a new solver replacing the old one, are built
                    // only when the stored floor text equals the requested one. Path endpoints are
                    // collected either way.
                    graph = new Graph();
                }
                for (Path path : pathList) {
                    Point p1 = path.getP1();
                    Point p2 = path.getP2();

                    // 加入可达点集
                    if (!hasPoint(p1)) {
                        // hasPoint compares against the points already collected with a 0.1
                        // tolerance. An endpoint shared by several paths is therefore stored once,
                        // and the first Point object seen is the one kept.
                        attainablePoint.add(p1);
                    }

                    if (!hasPoint(p2)) {
                        attainablePoint.add(p2);
                    }

                    // 如果按编号匹配上，则说明已经加载了当前楼层的信息
                    if (curFloor.equals(curFloorMapData.getFloor())) {
                        // The edge weight is the straight-line distance between the endpoints, and
                        // edges are keyed by point number. getAttainedPoint later maps each node
                        // number back to the first point carrying it.
                        float deltaX = Math.abs(p1.getX() - p2.getX());
                        float deltaY = Math.abs(p1.getY() - p2.getY());

                        // The weight is truncated to int. For example, deltaX 3 and deltaY 4 give
                        // sqrt(9 + 16) = 5.0, stored as 5.
                        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // 建立路径的关系
                        graph.addPath(p1.getNum(), p2.getNum(), (int) distance);
                    }
                }

                // 如果按编号匹配上，则说明已经加载了当前楼层的信息
                if (curFloor.equals(curFloorMapData.getFloor())) {
                    // 构建最短路径算法处理器
                    dijkstra = new Dijkstra(graph);
                }

            }
        }
    }

    /**
     * 根据商场编号及楼层编号，获取当前楼层的地图信息
     * 
     * @param plazaID
     * @param floor
     * @return
     */
    public PlazaIndoorRouteInfo getFloorMapDataByPlazaFloor(long plazaID, String floor) {
        // Returns null for a negative plaza ID, an empty floor, nothing loaded, or a floor absent
        // from the map. For plaza 137 and floor "1", the key looked up is "p137f1".
        PlazaIndoorRouteInfo result = null;
        if (plazaID >= 0 && !TextUtils.isEmpty(floor)) {
            String pkey = buildKey(plazaID, floor);
            // 先比较是否已经生成有效的数据
            if (plazaMapData != null && plazaMapData.containsKey(pkey)) {
                result = plazaMapData.get(pkey);
            }
        }
        return result;
    }

    /**
     * 由地图数据保存车库出入口菜单数据
     * 
     * @param context
     * @param item
     */
    private void saveExitMenu(Context context, long plazaID, PlazaIndoorRouteInfo item) {
        // A named point with target floors yields one row per target floor; one without yields a
        // single row whose target floor is null. For example, a point listing floors "1" and "2"
        // gives two rows that differ only in target floor.
        if (item != null) {
            String curFloor = item.getFloor();
            List<PlazaNamedPoint> namedPointList = item.getNamedPoints();
            if (namedPointList != null) {
                // All rows for the floor are collected first and handed to the database in one
                // batch insert after the loop.
                List<ParkExitMenu> exitList = new ArrayList<ParkExitMenu>();
                for (PlazaNamedPoint namedPoint : namedPointList) {
                    List<String> targetFloorList = namedPoint.getTargetFloors();
                    if (targetFloorList != null && targetFloorList.size() > 0) {
                        for (String targetFloor : targetFloorList) {
                            ParkExitMenu exitItem = new ParkExitMenu();
                            exitItem.setFloor(curFloor);
                            exitItem.setPlazaId(plazaID);
                            exitItem.setName(namedPoint.getName());
                            exitItem.setTargetFloor(targetFloor);
                            // Coordinates are truncated to int before storing, so 12.9 is saved as
                            // 12.
                            exitItem.setPointX((int) namedPoint.getPoint().getX());
                            exitItem.setPointY((int) namedPoint.getPoint().getY());

                            exitList.add(exitItem);
                        }
                    } else {
                        ParkExitMenu exitItem = new ParkExitMenu();
                        exitItem.setFloor(curFloor);
                        exitItem.setPlazaId(plazaID);
                        exitItem.setName(namedPoint.getName());
                        exitItem.setTargetFloor(null);
                        exitItem.setPointX((int) namedPoint.getPoint().getX());
                        exitItem.setPointY((int) namedPoint.getPoint().getY());

                        exitList.add(exitItem);
                    }
                }

                // 批量入库
                KKouDatabase.getInstance(context).insertParkExitMenu(exitList);
            }
        }
    }

    /**
     * 读取出入口名称菜单
     * 
     * @return
     */
    public List<String> readExitMenu(Context context, long plazaID, String floor) {
        // Reads back the names stored by saveExitMenu for this plaza and floor; filtering is
        // decided by the KKouDatabase query.
        return KKouDatabase.getInstance(context).queryParkExitMenu(plazaID, floor);
    }

    /**
     * 读出、入口
     * 
     * @return
     */
    public List<ParkExitMenu> readExitByName(Context context, long plazaID, String floor, String name) {
        // Matches stored rows by plaza, floor and point name. One name can return several rows,
        // one per target floor.
        return KKouDatabase.getInstance(context).queryParkExitByName(plazaID, floor, name);
    }

    /**
     * 根据目标楼层读出出、入口
     * 
     * @param context
     * @param plazaID
     * @param floor
     * @param targetFloor
     * @return
     */
    public List<ParkExitMenu> readExitByTargetFloor(Context context, long plazaID, String floor, String targetFloor) {
        // Selects stored rows whose target floor matches, which lets a caller find the points on
        // this floor that lead to a given floor.
        return KKouDatabase.getInstance(context).queryParkExitByTargetFloor(plazaID, floor, targetFloor);
    }

    /**
     * 判断某个点是否在当前地图中可达
     * 
     * @param pointX
     *            坐标点 X
     * @param pointY
     *            坐标点 Y
     * @return
     */
    public boolean hasPoint(float pointX, float pointY) {
        // Wraps the coordinates in a temporary Point so the same tolerance test applies. Its
        // number stays unset, which does not matter because only x and y are compared.
        Point point = new Point();
        point.setX(pointX);
        point.setY(pointY);
        return hasPoint(point);
    }

    public boolean hasPoint(Point point) {
        // Returns false for null input or before any floor has been built; otherwise it scans the
        // current floor's points in order.
        if (point != null && attainablePoint != null && attainablePoint.size() >= 1) {
            for (Point item : attainablePoint) {
                if (isPointEqual(point, item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取已加入可达点集中的点
     * 
     * @param pointX
     * @param pointY
     * @return
     */
    public Point getAttainedPoint(float pointX, float pointY) {
        if (attainablePoint != null && attainablePoint.size() >= 1) {
            for (Point item : attainablePoint) {
                // Uses the same 0.1 tolerance as isPointEqual: a query at (10.05, 20.0) matches a
                // stored point at (10.0, 20.0), while (10.2, 20.0) does not. The first match in
                // insertion order wins.
                if (Math.abs(item.getX() - pointX) < 0.1f && Math.abs(item.getY() - pointY) < 0.1f) {
                    return item;
                }
            }
        }
        return null;
    }
    
    /**
     * 根据Node节点获取已加入可达点集中的Point点
     * @param nodeKey
     * @return
     */
    public Point getAttainedPoint(String nodeKey) {
        // Maps a solver node number back to its Point on the current floor. Returns null when no
        // floor is built, the key is empty, or no point carries that number.
        if (attainablePoint != null && attainablePoint.size() >= 1 && !TextUtils.isEmpty(nodeKey)) {
            for (Point item : attainablePoint) {
                if (nodeKey.equals(item.getNum())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 判断两个点是否相等
     * 
     * @param pointA
     * @param pointB
     * @return
     */
    public static boolean isPointEqual(Point pointA, Point pointB) {
        // Both axes must differ by less than 0.1, so the test is not transitive: 0.0 matches 0.08
        // and 0.08 matches 0.16, yet 0.0 does not match 0.16.
        return Math.abs(pointA.getX() - pointB.getX()) < 0.1 && Math.abs(pointA.getY() - pointB.getY()) < 0.1;
    }

    /**
     * 判断两个点是否相等
     * 
     * @param pointA
     * @param pointB
     * @return
     */
    public static boolean isPointEqual(PointF pointA, PointF pointB) {
        return Math.abs(pointA.x - pointB.x) < 0.1 && Math.abs(pointA.y - pointB.y) < 0.1;
    }

    /**
     * 得到一条起始点到目标点的最短路线
     * 
     * @param beginID
     *            开始结点
     * @param endID
     *            目标结点
     * @return
     */
    public List<Point> startFindShortestPath(String beginID, String endID) {
        List<Point> pathPointPointList = null;
        // Returns null when no solver exists, that is, before a floor graph has been built or
        // after clearData.
        if (dijkstra != null) {
            dijkstra.setStartEndNodeID(beginID, endID);
            dijkstra.start();
            // The mapping holds distances keyed by node number. Only the target's entry is used,
            // and printNodeID gives its route as comma-separated node numbers, which are turned
            // back into Points.
            Iterator<String> ite = dijkstra.getNodeidShortestRouteMapping().keySet().iterator();
            // 返回最短上路径上的各个分割点
            while (ite.hasNext()) {
                String nodeID = (String) ite.next();
                if (nodeID.equals(endID)) {
                    double distance = (Double) dijkstra.getNodeidShortestRouteMapping().get(nodeID);
                    String pointsString = dijkstra.printNodeID(nodeID);
                    if (!TextUtils.isEmpty(pointsString)) {
                        String[] nodeidArray = pointsString.split(",");
                        if (nodeidArray != null && nodeidArray.length > 0) {
                            pathPointPointList = new ArrayList<Point>();
                            for (String pathNodeID : nodeidArray) {
                                Point point = getAttainedPoint(pathNodeID);
                                // Node numbers with no matching point on the current floor are
                                // skipped, so the returned list can be shorter than the route.
                                if (point != null) {
                                    pathPointPointList.add(point);
                                }
                            }
                        }
                    }
                }
            }
        }
        return pathPointPointList;
    }

    /**
     * 得到一条起始点到目标点集中的一个点的最短路线
     * 
     * @param pointArray
     *            第一个为开始结点，其余为结束节点集
     * @return 返回最近的结束节点下标到其路线的映射
     */
    public Map<Integer, List<Point>> startFindShortestPath(Point... pointArray) {
        Map<Integer, List<Point>> pointSequence = null;
        // Needs the start point plus at least one candidate; otherwise null is returned.
        if (dijkstra != null && pointArray != null && pointArray.length >= 2) {
            pointSequence = new HashMap<Integer, List<Point>>(1);
            // 存放起始点到某一结束点的路径
            List<Point> pathPointPointList = new ArrayList<Point>();
            // 存放起始点到某一结束节点的最小权重
            double endNodeWeight = Double.MAX_VALUE;

            // Runs one search per candidate from the same start and keeps only the cheapest. With
            // weights 12, 7 and 9 for indexes 1, 2 and 3, the result maps 2 to the route toward
            // the second candidate.
            for (int index = 1; index < pointArray.length; index++) {
                dijkstra.setStartEndNodeID(pointArray[0].getNum(), pointArray[index].getNum());
                dijkstra.start();
                Iterator<String> ite = dijkstra.getNodeidShortestRouteMapping().keySet().iterator();

                // 返回最短上路径上的各个分割点
                while (ite.hasNext()) {
                    String nodeID = (String) ite.next();
                    if (nodeID.equals(pointArray[index].getNum())) {
                        // 当前结束节点的权值
                        double value = (Double) dijkstra.getNodeidShortestRouteMapping().get(nodeID);
                        // 权值更小
                        if (value < endNodeWeight) {
                            // 清除之前的权值
                            endNodeWeight = value;
                            // The same list object is cleared and refilled, and the map is cleared
                            // before each put, so the map holds at most one entry, whose list is
                            // the latest winner's route.
                            pathPointPointList.clear();

                            String pointsString = dijkstra.printNodeID(nodeID);
                            if (!TextUtils.isEmpty(pointsString)) {
                                String[] nodeidArray = pointsString.split(",");
                                if (nodeidArray != null && nodeidArray.length > 0) {
                                    for (String pathNodeID : nodeidArray) {
                                        Point point = getAttainedPoint(pathNodeID);
                                        if (point != null) {
                                            pathPointPointList.add(point);
                                        }
                                    }
                                }
                            }

                            pointSequence.clear();
                            pointSequence.put(index, pathPointPointList);
                        }
                    }
                }
            }
        }
        return pointSequence;
    }

    /**
     * key命名规则,便于区分 pPlazaIDfFloor，例如：p101f-2 p101f2 p101f3
     * 
     * @param plazaID
     * @param floor
     * @return
     */
    private String buildKey(long plazaID, String floor) {
        // Joins plaza and floor as plain text, so each floor string, including negative ones such
        // as "-1", gives a distinct key per plaza.
        return "p" + plazaID + "f" + floor;
    }

    /**
     * Empties the reachable points and floor maps and drops the solver. Route and point queries
     * then return null or false until a plaza is loaded and a floor built again.
     */
    public void clearData() {
        if (attainablePoint != null) {
            attainablePoint.clear();
        }
        dijkstra = null;
        if (plazaMapData != null) {
            plazaMapData.clear();
        }
    }

}
