/*
 * Helpers shared by the organisation and department tests: closing the latest alert dialog,
 * passing a finished screen's result back to its caller, and calling the back end directly. The
 * service helpers build their clients from the HttpClientManager instance for the Robolectric
 * application, which is the client the app's screens use. orgs reads a user's memberships through
 * that client. join builds on orgs, taking the owner's first listed organisation as the root
 * department.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Steps the organisation and department tests share. */
class OrgDriver {

    /** Confirms the open CommonDialog. */
    static void confirm() {
        // Pending main-looper work runs first, so the dialog is shown and its buttons exist before
        // the positive one is looked up.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Hands the activity's result to the activity that started it for that intent. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // Waiting for finish makes the result code and intent read below the final ones;
        // receiveResult then delivers them to to's onActivityResult for the intent that started
        // from.
        AppDriver.await(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The user's organisations as the back end lists them. */
    static List<Map<String, Object>> orgs(UserCacheInfo user) {
        return AppDriver.value(departments().findInfoOrgByUserId(user.getsId(), null));
    }

    static EldabexDepartmentService departments() {
        return service(EldabexDepartmentService.class);
    }

    static EldabexCorpService corps() {
        return service(EldabexCorpService.class);
    }

    /** Puts the user in the root department of the owner's first organisation. */
    static void join(UserCacheInfo owner, UserCacheInfo user) throws IOException {
        // The id comes out of a generic map and may read as a decimal such as "12.0", which
        // Integer.parseInt would reject, so it is parsed as a double and cast, giving 12.
        int root = (int) Double.parseDouble(orgs(owner).get(0).get("id").toString());
        // execute() sends the request synchronously on the test thread, so the user is already a
        // member when join returns; the response is not checked.
        departments().addUser(RetrofitUtil.createJsonRequest(new DepartmentUserModel(root, user.getId()))).execute();
    }

    /**
     * The service comes from the application's shared client, so these helpers reach the same
     * server as the screens under test.
     */
    private static <T> T service(Class<T> service) {
        Application app = RuntimeEnvironment.getApplication();
        return HttpClientManager.getInstance(app).getClient().createService(service);
    }
}
