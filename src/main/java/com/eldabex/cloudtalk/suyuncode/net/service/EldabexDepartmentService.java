package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentModel;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.model.system.OrganizeUserModel;
import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description: 系统模块接口类
 */

public interface EldabexDepartmentService {

    /**
     * Description: 添加部门
     *
     */
    @POST(EldabexUrl.ADD_DEPARTMENT)
    LiveData<DepartmentModel> addDepartment(@Body RequestBody requestBody);

    /**
     * Description: 查询部门
     *
     */
    @GET(EldabexUrl.GET_DEPARTMENT)
    LiveData<DepartmentModel> getDepartment(@Query("id") Integer id);

    /**
     * Description: 修改部门
     *
     */
    @POST(EldabexUrl.UPDATE_DEPARTMENT)
    LiveData<DepartmentModel> updateDepartment(@Body RequestBody requestBody);

    /**
     * Description: 删除部门
     *
     */
    @POST(EldabexUrl.DELETE_ITEM)
    LiveData<Map<String, Object>> deleteItem(@Body RequestBody requestBody);

    /**
     * Description: 查询组织架构
     *
     */
    @GET(EldabexUrl.GET_DEPT_AND_ORG)
    LiveData<Map<String, Object>> getDeptAndOrg(@Query("userCode") String userCode, @Query("userId") Integer userId);

    /**
     * Description: 查询部门下员工信息
     *
     */
    @GET(EldabexUrl.FIND_ORGANIZE_USER)
    LiveData<List<OrganizeUserModel>> findOrganizeUser(@Query("userId") Integer userId, @Query("userCode") String userCode);

    /**
     * Description: 对成员的属性进行设置
     *
     */
    @POST(EldabexUrl.UPDATE_ORGANIZE_USER_MODEL)
    LiveData<Object> updateOrganizeUserModel(@Body RequestBody requestBody);

    /**
     * Description: 根据部门id查询部门信息
     *
     */
    @GET(EldabexUrl.FIND_DEPT_INFO)
    LiveData<Map<String, Object>> findDeptInfo(@Query("userCode") String userCode, @Query("id") Integer id, @Query("parentId") Integer parentId);

    /**
     * Description: 根据用户id查询所在机构信息
     *
     */
    @GET(EldabexUrl.FIND_INFO_ORG_BY_USER_ID)
    LiveData<List<Map<String, Object>>> findInfoOrgByUserId(@Query("userId") String userId, @Query("type") Integer type);

    /**
     * Description: 添加部门用户
     *
     */
    @POST(EldabexUrl.DEPARTMENT_ADD_USER)
    Call<DepartmentUserModel> addUser(@Body RequestBody requestBody);

    /**
     * Description: 批量添加部门用户
     *
     */
    @POST(EldabexUrl.DEPARTMENT_ADD_USER_LIST)
    Call<List<DepartmentUserModel>> addUserList(@Body RequestBody requestBody);

    /**
     * 更新部门用户
     */
    @POST(EldabexUrl.UPDATE_USER_MODEL)
    Call<DepartmentUserModel> updateUserModel(@Body RequestBody requestBody);

    /**
     * 根据部门父id查询部门信息
     */
    @GET(EldabexUrl.GET_DEPARTMENT_BY_PARENT_ID)
    LiveData<List<DepartmentModel>> getDepartmentByParentId(@Query("id") Integer id);

    /**
     * 根据部门id查询部门下所有用户
     */
    @GET(EldabexUrl.GET_DEPARTMENT_USERS_BY_DEPT_ID)
    LiveData<DepartmentUserModel> getDepartmentUserModelByDeptId(@Query("deptId") Integer deptId);

    /**
     * 解除部门
     */
    @POST(EldabexUrl.DELETE_DEPARTMENT_USER_MODEL)
    LiveData<Object> deleteDepartmentUserModel(@Body RequestBody requestBody);

    /**
     * 解除机构
     */
    @GET(EldabexUrl.DELETE_ORG_USER_MODEL)
    LiveData<Object> deleteOrgUserModel(@Query("userId") Integer userId, @Query("userCode") String userCode);

}
