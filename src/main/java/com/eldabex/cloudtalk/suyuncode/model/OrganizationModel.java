package com.eldabex.cloudtalk.suyuncode.model;

import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;

import java.util.ArrayList;

/**
 * Answer of the back end's joined-organisation lookup (查看所在企业): the organisations the user
 * belongs to, a JSON list of CorpModel.
 */
public class OrganizationModel extends ArrayList<CorpModel> {
}
