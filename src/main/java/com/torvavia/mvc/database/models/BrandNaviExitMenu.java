package com.torvavia.mvc.database.models;

//品牌导航跟车位导航的 menu 是一模一样的
public class BrandNaviExitMenu extends ParkExitMenu{
}
