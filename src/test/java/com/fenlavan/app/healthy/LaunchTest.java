/*
 * Robolectric tests of the launch routing, of HttpUtil's result checks and of its service calls.
 * The first test empties the ServiceInfo table, follows the launch to the guide, presses its start
 * button, and then checks that a second launch skips the guide. The others give checkResultToast
 * and checkResult raw JSON strings and watch the toasts. The last sends one known and one unknown
 * service name through callService.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.Intent;

import com.fenlavan.app.healthy.activity.GuideActivity;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ServiceInfo;
import com.fenlavan.app.healthy.util.DBUtil;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /**
     * Pops the next started activity from Robolectric's queue, so each call sees a fresh entry,
     * and returns its class name, or null when nothing was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsGuideThenMainAndSecondLaunchGoesStraightToMain() {
        // With no ServiceInfo rows the launch must route to the guide, and the lookup below shows
        // that the launch wrote a userLogin row whose call path begins with the server_url
        // resource.
        new DBUtil().deleteAll(ServiceInfo.class);
        assertEquals(GuideActivity.class.getName(), next(launch()));
        ServiceInfo login = (ServiceInfo) new DBUtil().findObj(ServiceInfo.class, "service_name", "=", "userLogin");
        assertTrue(login.getCall_path().startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_url)));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.startBtn).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));
        // Pressing start stores isGuide as "1", and the launch after it is expected to go straight
        // to MainActivity.
        assertEquals("1", new LocalStorage(guide).getString("isGuide", ""));

        assertEquals(MainActivity.class.getName(), next(launch()));
    }

    @Test
    public void checkResultToastAcceptsOnlyRetCodeZeroAndToastsTheServerMessage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // retCode 0 returns true and shows no toast. A non-zero retCode returns false and toasts
        // retMsg as it is. An empty body returns false and shows the generic network-failure
        // toast.
        assertTrue(HttpUtil.checkResultToast(a, "{\"retCode\":0,\"retMsg\":\"ok\",\"out\":[]}"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(HttpUtil.checkResultToast(a, "{\"retCode\":1,\"retMsg\":\"密码错误\"}"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(HttpUtil.checkResultToast(a, ""));
        assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkResultTakesAMissingRetCodeAsSuccessAndNothingAsFailure() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike checkResultToast, checkResult counts a body with no retCode as success, while
        // retCode 2 and a null body both fail.
        assertTrue(HttpUtil.checkResult(a, "{\"out\":[]}"));
        assertFalse(HttpUtil.checkResult(a, "{\"retCode\":2}"));
        assertFalse(HttpUtil.checkResult(a, null));
    }

    @Test
    public void callServiceSendsNothingForAnUnknownName() throws InterruptedException {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] got = new String[2];
        // getServiceTel is a known service, so its onSuccess fills got[0], and the wait below uses
        // that to tell that requests have been carried out.
        HttpUtil.callService(a, "getServiceTel", new HashMap<String, String>(), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                got[0] = result;
            }
        });
        // An unknown name must send nothing, so this onFinished, which would mark got[1], must
        // never run.
        HttpUtil.callService(a, "noSuchService", new HashMap<String, String>(), new RequestCallBack() {
            @Override
            public void onFinished() {
                got[1] = "called";
            }
        });
        waitFor(() -> got[0] != null);
        // After the known call has answered, 300 ms more gives any late callback of the unknown
        // call time to arrive before got[1] is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(got[1]);
    }
}
