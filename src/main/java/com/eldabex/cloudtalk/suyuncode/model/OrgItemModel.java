/*
 * Row model for an organization-structure list, where one type serves titles, people and other
 * entries, told apart by viewType and the beTitle flag. Many overloaded constructors each fill a
 * different subset of fields. The rest keep Java defaults: null for the String, Boolean and Object
 * fields, and 0 for deptId, viewType, titleIndex and parentId. After construction there are only
 * plain getters and setters with no checks, so a caller should read only the fields its
 * constructor or a later setter filled.
 */
package com.eldabex.cloudtalk.suyuncode.model;

/**
 * 组织结构item的数据model
 */
public class OrgItemModel {
    /**
     * Only the two constructors whose second argument is an int set deptId. Every other item
     * reports 0 from getDeptId.
     */
    private String id;
    private int deptId;
    //名称
    private String displayName;
    //头像url
    private String portraitUrl;
    //item类型
    private int viewType;
    //是否是本人
    private Boolean Mine;
    //右侧附属内容
    private String rightText;
    //标题所在位置
    private int titleIndex;
    //是否是标题
    private Boolean beTitle;
    //是否是主管
    private Boolean beManager;
    //公司ID
    private String corpId;
    //用户code
    private String userCode;
    //父id
    private int parentId;
    //组织名称
    private String orgName;
    //叶子节点添加人name
    private String createdUserName;
    /**
     * Set only by the two short constructors, which carry an arbitrary payload instead of the
     * named fields. It is typed Object, so code reading getParam must cast it to whatever type the
     * creator stored.
     */
    private Object param;


    /**
     * 普通的item
     *
     * @param id          id
     * @param displayName displayName
     * @param portraitUrl portraitUrl
     * @param rightText   rightText
     * @param viewType    viewType
     * @param titleIndex  titleIndex
     * @param isMine      isMine
     * @param beTitle     beTitle
     * @param beManager   beManager
     */
    public OrgItemModel(String id, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager) {
        // Leaves corpId, userCode, deptId, parentId, orgName, createdUserName and param at their
        // defaults.
        this.id = id;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
    }

    /**
     * Takes the same fields as the plain constructor plus companyId, which is stored in corpId.
     * The extra String sits third, so swapping it with portraitUrl still compiles but mixes up the
     * two values.
     */
    public OrgItemModel(String id, String displayName, String companyId, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager) {
        this.id = id;
        this.displayName = displayName;
        this.corpId = companyId;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
    }

    /**
     * Adds userCode and createdUserName to the corpId variant. It is told apart from the other
     * twelve-argument constructor that ends in two Strings by where its ints sit: here they come
     * sixth and seventh, after five Strings.
     */
    public OrgItemModel(String id, String displayName, String companyId, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode, String createdUserName) {
        this.id = id;
        this.displayName = displayName;
        this.corpId = companyId;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
        this.createdUserName = createdUserName;
    }

    /**
     * 自己的item
     *
     * @param id          id
     * @param displayName 名称
     * @param portraitUrl 头像地址
     * @param rightText   描述
     * @param viewType    type类型
     * @param titleIndex  标题所在位置
     * @param isMine      是否是自己
     * @param beTitle     是否是标题
     * @param beManager   是否是主管
     * @param userCode    userCode
     */
    public OrgItemModel(String id, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode) {
        // Sets userCode but no companyId. deptId and parentId stay 0, and corpId, orgName and
        // createdUserName stay null.
        this.id = id;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
    }

    /**
     * Sets deptId from the second argument. Because that argument is an int, a call whose second
     * argument is a String selects one of the other overloads instead.
     */
    public OrgItemModel(String id, int deptId, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode) {
        this.id = id;
        this.deptId = deptId;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
    }

    /**
     * Takes the same fields as the deptId variant plus parentId. It is the only constructor that
     * sets both deptId and parentId.
     */
    public OrgItemModel(String id, int deptId, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode, int parentId) {
        this.id = id;
        this.deptId = deptId;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
        this.parentId = parentId;
    }


    /**
     * Carries orgName and createdUserName but no corpId. The type of the last argument, String
     * here, is what separates it from the orgName overload that ends in an int parentId.
     */
    public OrgItemModel(String id, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode, String orgName, String createdUserName) {
        this.id = id;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
        this.orgName = orgName;
        this.createdUserName = createdUserName;
    }

    /**
     * Sets orgName together with parentId. createdUserName and corpId stay null, and deptId stays
     * 0.
     */
    public OrgItemModel(String id, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode, String orgName, int parentId) {
        this.id = id;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
        this.orgName = orgName;
        this.parentId = parentId;
    }


    /**
     * Sets parentId without deptId or orgName, so getDeptId returns 0 and getOrgName returns null.
     */
    public OrgItemModel(String id, String displayName, String portraitUrl, String rightText, int viewType, int titleIndex, Boolean isMine, Boolean beTitle, Boolean beManager, String userCode, int parentId) {
        this.id = id;
        this.displayName = displayName;
        this.portraitUrl = portraitUrl;
        this.rightText = rightText;
        this.viewType = viewType;
        this.titleIndex = titleIndex;
        this.Mine = isMine;
        this.beTitle = beTitle;
        this.beManager = beManager;
        this.userCode = userCode;
        this.parentId = parentId;
    }


    //构造方法
    public OrgItemModel(Boolean isMine, Object param, int viewType) {
        // Leaves beTitle and beManager null, so isTitle() and isManager() return null, and
        // unboxing them in a condition throws NullPointerException. id, displayName and the other
        // text fields stay null too.
        this.Mine = isMine;
        this.param = param;
        this.viewType = viewType;
    }

    //构造方法
    public OrgItemModel(Object param, int viewType) {
        // Leaves Mine null as well as beTitle and beManager, so isMine() returns null for items
        // built this way.
        this.param = param;
        this.viewType = viewType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns the boxed Boolean exactly as stored, which is null when the constructor used did not
     * set it. Comparing with Boolean.TRUE.equals handles that null case without unboxing.
     */
    public Boolean isMine() {
        return Mine;
    }

    public void setMine(Boolean mine) {
        Mine = mine;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(int titleIndex) {
        this.titleIndex = titleIndex;
    }

    /**
     * Reads beTitle and pairs with setTitle. It returns null for items built by either short
     * constructor.
     */
    public Boolean isTitle() {
        return beTitle;
    }

    public void setTitle(Boolean title) {
        beTitle = title;
    }

    public Boolean isManager() {
        return beManager;
    }

    public void setManager(Boolean manager) {
        beManager = manager;
    }

    /**
     * Filled only by the two constructors that take companyId, or by setCorpId. It is null
     * otherwise.
     */
    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Returns 0 when neither a parentId-taking constructor nor setParentId was used. A parent id
     * of 0 therefore reads the same as an unset parent.
     */
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public void setCreatedUserName(String createdUserName) {
        this.createdUserName = createdUserName;
    }

    /**
     * Returns the Object exactly as stored. It is null for items built by any of the longer
     * constructors.
     */
    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
