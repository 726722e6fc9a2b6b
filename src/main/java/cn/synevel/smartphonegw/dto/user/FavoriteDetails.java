package cn.synevel.smartphonegw.dto.user;

/**
 * 收藏详情
 */
public class FavoriteDetails {
}
