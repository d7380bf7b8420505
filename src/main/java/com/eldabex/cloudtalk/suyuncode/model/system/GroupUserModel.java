package com.eldabex.cloudtalk.suyuncode.model.system;

import com.eldabex.cloudtalk.suyuncode.model.BaseModel;

/**
 * A member of a group (see GroupManageModel).
 */
public class GroupUserModel extends BaseModel {
}
