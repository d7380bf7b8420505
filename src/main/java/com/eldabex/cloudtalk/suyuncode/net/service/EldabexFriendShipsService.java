/*
 * Retrofit GET declarations for friendship and member-setting lookups. Each argument becomes the
 * query parameter named in its annotation, and Retrofit leaves out any parameter passed as null.
 * Every result arrives through LiveData.
 */
package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.suyuncode.model.system.FriendShipsInfoModel;
import com.eldabex.cloudtalk.suyuncode.model.system.FriendShipsModel;
import com.eldabex.cloudtalk.suyuncode.model.system.UserModel;
import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Description: 好友关系接口类
 */

public interface EldabexFriendShipsService {

    /**
     * Looks up the relation by numeric initiator user id and department id.
     */
    @GET(EldabexUrl.GET_FIND_DEPART_USER)
    LiveData<FriendShipsModel> getFindDepartUser(@Query("initiatorUser") Integer initiatorUser, @Query("deptId") Integer deptId);

    /**
     * Does the same lookup keyed by a string rongyunId instead of the numeric user id.
     */
    @GET(EldabexUrl.GET_FIND_DEPART_USER_RONG_YUN)
    LiveData<FriendShipsModel> getFindDepartUserRongyun(@Query("rongyunId") String rongyunId, @Query("deptId") Integer deptId);

    /**
     * 根据好友id查询好友关系
     */
    @GET(EldabexUrl.FIND_MODEL_BY_ID)
    LiveData<UserModel> findFriendModelById(@Query("mainUser") Integer mainUser, @Query("assistantUser") Integer assistantUser);

    /**
     * 对成员的属性进行设置
     */
    @GET(EldabexUrl.GET_FRIEND_SHIPS_INFOS)
    LiveData<FriendShipsInfoModel> getFriendShipsInfos(@Query("mainUser") Integer mainUser, @Query("id") Integer id, @Query("assistantUser") Integer assistantUser);
}
