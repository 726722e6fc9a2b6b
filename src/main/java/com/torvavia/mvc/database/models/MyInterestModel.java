package com.torvavia.mvc.database.models;

/*
 * 我的关注 DB 模型
 */
public class MyInterestModel {

    /**
     * These are plain public fields with no parsing or defaults beyond null.
     */
    public String cardId;// 卡id

    public String name;// 名称

    public String logoUrl;// logo

    public String organizationId;// 组织id
}
