package com.eldabex.cloudtalk.suyuncode.model.friendsCircle;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

/**
 * A friends-circle post; FriendsCommentsModel links to it by circleId.
 */
public class FriendsCircleModel extends BaseModel {
}
