package com.eldabex.cloudtalk.suyuncode.model;

/**
 * Answer of the back end's joined-organisation lookup (查看所在企业). No code reads its members.
 */
public class OrganizationModel {
}
