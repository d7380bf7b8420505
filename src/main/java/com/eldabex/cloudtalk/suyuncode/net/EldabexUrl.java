package com.eldabex.cloudtalk.suyuncode.net;

/**
 * Description: 数据url
 */
public class EldabexUrl {

    /**
     * 服务器地址
     */
    public static final String DOMAIN = EldabexDomain.DOMAIN;

    /**
     * 阿里云OSS服务器文件上传
     */
    public static final String ALI_OSS_UPLOADS = EldabexDomain.DOMAIN + "/aliOss/uploads";

    /**
     * 注册
     */
    public static final String REGISTER = EldabexDomain.DOMAIN + "/user/register";

    /**
     * 登录
     */
    public static final String LOGIN = EldabexDomain.DOMAIN + "/user/login";

    /**
     * 更新姓名
     */
    public static final String UPDATE_NAME = EldabexDomain.DOMAIN + "/user/updateName";

    /**
     * 更新头像
     */
    public static final String UPDATE_PORTRAIT = EldabexDomain.DOMAIN + "/user/updatePortraitUrl";

    /**
     * 加入保存
     */
    public static final String GET_FIND_DEPART_USER = EldabexDomain.DOMAIN + "/friendShip/getFindDepartUser";

    /**
     * 加入保存（融云）
     */
    public static final String GET_FIND_DEPART_USER_RONG_YUN = EldabexDomain.DOMAIN + "/friendShip/getFindDepartUserRongyun";

    /**
     * 根据friendid查询好友关系
     */
    public static final String FIND_MODEL_BY_ID = EldabexDomain.DOMAIN + "/friendShip/findFriendModelById";

    // 员工表信息
    /**
     * 根据部门id得到部门下成员
     */
    public static final String FIND_ORGANIZE_USER = EldabexDomain.DOMAIN + "/department/findOrganizeUser";

    /**
     * 添加部门
     */
    public static final String ADD_DEPARTMENT = EldabexDomain.DOMAIN + "/department/add";

    /**
     * 根据部门id查询部门信息
     */
    public static final String GET_DEPARTMENT = EldabexDomain.DOMAIN + "/department/get";

    /**
     * 修改部门
     */
    public static final String UPDATE_DEPARTMENT = EldabexDomain.DOMAIN + "/department/update";

    /**
     * 删除部门
     */
    public static final String DELETE_ITEM = EldabexDomain.DOMAIN + "/department/deleteItem";

    /**
     * 查询组织架构
     */
    public static final String GET_DEPT_AND_ORG = EldabexDomain.DOMAIN + "/department/getDeptAndOrg";

    /**
     * 成员的某个设置
     */
    public static final String GET_FRIEND_SHIPS_INFOS = EldabexDomain.DOMAIN + "/department/getFriendShipsInfos";

    /**
     * 根据部门id查询部门信息,用于成员详情显示部门信息
     */
    public static final String FIND_DEPT_INFO = EldabexDomain.DOMAIN + "/department/findDeptInfo";

    /**
     * 根据用户id查询所在机构信息
     */
    public static final String FIND_INFO_ORG_BY_USER_ID = EldabexDomain.DOMAIN + "/department/findInfoOrgByUserId";

    /**
     * 添加用户
     */
    public static final String DEPARTMENT_ADD_USER = EldabexDomain.DOMAIN + "/department/addUser";

    /**
     * 批量添加用户
     */
    public static final String DEPARTMENT_ADD_USER_LIST = EldabexDomain.DOMAIN + "/department/addUserList";

    /**
     * 修改员工信息
     */
    public static final String UPDATE_USER_MODEL = EldabexDomain.DOMAIN + "/department/updateUserModel";

    // 组织用户表

    /**
     * 修改企业用戶信息
     */
    public static final String UPDATE_ORGANIZE_USER_MODEL = EldabexDomain.DOMAIN + "/department/updateOrganizeUserModel";

    /**
     * 根据部门id查询部门用户表信息
     */
    public static final String GET_DEPARTMENT_USER_MODEL_BY_DEPT_ID = EldabexDomain.DOMAIN + "/department/getDepartmentUserModelByDpetId";

    /**
     * 解除部门用户，根据机构id，部门成员id
     */
    public static final String DELETE_DEPARTMENT_USER_MODEL = EldabexDomain.DOMAIN + "/department/deteleDepartmentUserModel";

    /**
     * 解除用户机构，根据机构id，部门成员id
     */
    public static final String DELETE_ORG_USER_MODEL = EldabexDomain.DOMAIN + "/department/deteleOrgUserModel";

    /**
     * 根据talkId获得用户信息
     */
    public static final String GET_USER_BY_TALK = EldabexDomain.DOMAIN + "/user/getByTalkId";

    /**
     * 根据部门父id查询部门信息
     */
    public static final String GET_DEPARTMENT_BY_PARENT_ID = EldabexDomain.DOMAIN + "/department/getDepartmentByPrentId";

    /**
     * 根据部门id查询部门用户信息
     */
    public static final String GET_DEPARTMENT_USERS_BY_DEPT_ID = EldabexDomain.DOMAIN + "/department/getDepartmentUserModelByDpetId";

    /**
     * 根据用户id查询用户所属信息，展示组织架构详情信息
     */
    public static final String GET_USER_INFO = EldabexDomain.DOMAIN + "/user/findByUserId";

    // 任务模块

    /**
     * 申请加入
     */
    public static final String APPLY_ADD = EldabexDomain.DOMAIN + "/apply/insert";

    /**
     * 申请模板列表
     */
    public static final String APPLY_CLASS_LIST = EldabexDomain.DOMAIN + "/apply_class/apply";

    /**
     * 申请模板排序
     */
    public static final String APPLY_CLASS_SORT = EldabexDomain.DOMAIN + "/apply_class/sort";

    /**
     * 申请模板添加
     */
    public static final String APPLY_CLASS_ADD = EldabexDomain.DOMAIN + "/apply_class/add";

    /**
     * 申请详情
     */
    public static final String APPLY_BY_ID = EldabexDomain.DOMAIN + "/apply/id";

    /**
     * 申请安全码功能详情
     */
    public static final String APPLY_SECURITY_CODE = EldabexDomain.DOMAIN + "/apply/security/code";

    /**
     * 申请修改
     */
    public static final String APPLY_UPDATE = EldabexDomain.DOMAIN + "/apply/update";

    /**
     * 申请修改
     */
    public static final String APPLY_UPDATE_AND_LOGO = EldabexDomain.DOMAIN + "/apply/modify";

    /**
     * 修改企业信息包括删除图标
     */
    public static final String CORP_UPDATE_LOGO_BANNER = EldabexDomain.DOMAIN + "/corp/update/file";

    /**
     * 申请安全码查询
     */
    public static final String APPLY_SECURITY = EldabexDomain.DOMAIN + "/apply/security";

    /**
     * 外部申请
     */
    public static final String TASK_LIST = EldabexDomain.DOMAIN + "/task/list";

    /**
     * 我的申请
     */
    public static final String TASK_COUNT = EldabexDomain.DOMAIN + "/task/count";

    /**
     * 企业添加
     */
    public static final String CORP_ADD = EldabexDomain.DOMAIN + "/corp/insert";

    /**
     * 企业修改
     */
    public static final String CORP_UPDATE = EldabexDomain.DOMAIN + "/corp/update";

    /**
     * 本人所在企业
     */
    public static final String JOIN_CORP = EldabexDomain.DOMAIN + "/corp/join_corp";

    /**
     * 企业详情
     */
    public static final String CORP_INFO = EldabexDomain.DOMAIN + "/corp/info";

    /**
     * 轮排扫码状态
     */
    public static final String MANAGER_POLLING_SCAN = EldabexDomain.DOMAIN + "/manager/polling_scan";

    /**
     * 扫码成功后状态
     */
    public static final String SCAN_SUCCESS = EldabexDomain.DOMAIN + "/manager/scan_success";

    /**
     * PC退出登录
     */
    public static final String LOGIN_CANCEL = EldabexDomain.DOMAIN + "/manager/login_cancel";

    /**
     * OCR身份识别
     */
    public static final String OCR_CARD = EldabexDomain.DOMAIN + "/api/ocr/card";

    /**
     * 计划模板添加
     */
    public static final String PLAN_CYCLE_ADD = EldabexDomain.DOMAIN + "/plan_cycle/add";

    /**
     * 计划添加
     */
    public static final String PLAN_ADD = EldabexDomain.DOMAIN + "/plan/add";

    /**
     * 计划模板列表
     */
    public static final String PLAN_CYCLE_LIST = EldabexDomain.DOMAIN + "/plan_cycle/list";

    /**
     * 计划列表
     */
    public static final String PLAN_LIST = EldabexDomain.DOMAIN + "/plan/list";

    /**
     * 解散企业
     */
    public static final String CORP_DISMISS = EldabexDomain.DOMAIN + "/corp/dismiss";

    /**
     * 最新版本
     */
    public static final String VERSION_LATEST = EldabexDomain.DOMAIN + "/version/latest";
}
