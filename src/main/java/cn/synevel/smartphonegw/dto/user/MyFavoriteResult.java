package cn.synevel.smartphonegw.dto.user;

/**
 * 我的收藏
 */
public class MyFavoriteResult {
}
