package cn.synevel.smartphonegw.dto;

/**
 * 收藏的位置信息
 */
public class Location {
}
