/*
 * Robolectric tests that drive the account screens by typing into fields and clicking. The screens
 * covered are login, registration, password change, profile, addresses, the settings pages,
 * notices and the service tab. The tests then check toasts, started intents, broadcasts,
 * LocalStorage and the records held by the test Server, whose state they also edit directly to set
 * up cases. A flow across screens is followed by taking the intent one screen started, building
 * the next activity from it, and handing results back with receiveResult, because Robolectric only
 * records these starts. Where an effect arrives later, the tests poll for it with waitFor instead
 * of asserting at once.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.common.NoticeListActivity;
import com.fenlavan.app.healthy.activity.common.SettingActivity;
import com.fenlavan.app.healthy.activity.common.ViewActivity;
import com.fenlavan.app.healthy.activity.home.CustServiceActivity;
import com.fenlavan.app.healthy.activity.user.AddAddrActivity;
import com.fenlavan.app.healthy.activity.user.ClipImageActivity;
import com.fenlavan.app.healthy.activity.user.ModifyPwdAcitivity;
import com.fenlavan.app.healthy.activity.user.RegisterActivity;
import com.fenlavan.app.healthy.activity.user.UserAddrActivity;
import com.fenlavan.app.healthy.activity.user.UserInfoActivity;
import com.fenlavan.app.healthy.entity.UserAddr;
import com.fenlavan.app.healthy.util.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Built on the application context on each call; through it the tests read what the screens
     * stored, such as user_id after a login.
     */
    private static LocalStorage storage() {
        return new LocalStorage(RuntimeEnvironment.getApplication());
    }

    /**
     * The user record as the server holds it at that moment, so a test can check what a screen
     * sent rather than what it shows.
     */
    private static JSONObject user(String userId) {
        return Server.start().user(userId);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast it leads to. */
    private static void clickForToast(View v, String toast) {
        // Clearing first means a toast with the same text from an earlier step can't satisfy the
        // wait.
        ShadowToast.reset();
        clickEvent(v);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of all TextViews under the view, after a layout pass. */
    private static String shown(View root) {
        // Measuring and laying out at a fixed 1080 by 1920 first makes list views such as
        // RecyclerView create their rows, so the collected text includes them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Texts are gathered depth-first in view-tree order, each followed by '|'. This lets a
        // check match two neighbouring texts in one string and stops them running together.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the screen is fully shown before the test touches it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the intent started by the screen names, built from that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the next recorded start, so a later call sees the one after it. The test fails
        // at once if that start was for a different screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    // J2 log in; J3 register with the SMS code
    @Test
    public void registerWithTheSentCodeThenLogIn() {
        String phone = newPhone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_text, phone);
        clickForToast(reg.findViewById(R.id.sendSmsBtn), "验证码已发送，请注意查收");
        assertFalse(reg.findViewById(R.id.sendSmsBtn).isEnabled());
        // The code that Server.smsCode gives for this phone is what registration accepts, unlike
        // the made-up code in the test that checks refusals.
        type(reg, R.id.smcode_text, Server.smsCode(phone));
        type(reg, R.id.user_password_text, "abc123");
        type(reg, R.id.confirm_password_text, "abc123");
        clickForToast(reg.findViewById(R.id.regBtn), "注册成功");
        assertTrue(reg.isFinishing());
        // Registering does not log in: user_id stays empty until the login below.
        assertEquals("", storage().getString("user_id", ""));

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone_text, phone);
        type(a, R.id.user_password_text, "abc123");
        clickForToast(a.findViewById(R.id.login_btn), "登录成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject u = Server.start().find("users", "user_phone", phone);
        assertEquals(u.getString("user_id"), storage().getString("user_id", ""));
        assertEquals(phone, storage().getString("user_phone", ""));
        // Only the latest broadcast is checked, so the user-change action with userState true must
        // be the last one this login sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.fenlavan.userchange", last.getAction());
        assertTrue(last.getBooleanExtra("userState", false));
    }

    // J2: a user whose sex, birthday and level were never stored logs in all the same
    @Test
    public void aUserWithoutSexBirthdayOrLevelLogsIn() {
        String phone = newPhone();
        register(phone, "123456");
        JSONObject u = Server.start().find("users", "user_phone", phone);
        // With these fields removed from the stored record, the login must still succeed on an
        // account that lacks them.
        u.remove("user_sex");
        u.remove("user_birthday");
        u.remove("user_level");
        assertEquals(u.getString("user_id"), login(phone, "123456"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        String phone = newPhone();
        register(phone, "123456");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone_text, phone);
        // Only the phone is filled, so the empty-field toast is expected. Then a password unlike
        // the registered one must be refused.
        clickForToast(a.findViewById(R.id.login_btn), "请输入手机号码和密码");
        type(a, R.id.user_password_text, "654321");
        clickForToast(a.findViewById(R.id.login_btn), "密码错误");
        assertFalse(a.isFinishing());
        // A refused login leaves user_id unset.
        assertEquals("", storage().getString("user_id", ""));
    }

    @Test
    public void registerRefusesMissingInputAWrongCodeAndATakenPhone() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with no phone typed is refused before anything else is filled.
        clickForToast(a.findViewById(R.id.sendSmsBtn), "请输入手机号码");
        String phone = newPhone();
        type(a, R.id.phone_text, phone);
        // Only the phone is typed, so the missing-input toast comes first. Each later click fixes
        // one thing, so the toasts show the checks in order: password mismatch, then wrong code.
        clickForToast(a.findViewById(R.id.regBtn), "请输入信息");
        type(a, R.id.smcode_text, "000000");
        type(a, R.id.user_password_text, "123456");
        type(a, R.id.confirm_password_text, "1234567");
        clickForToast(a.findViewById(R.id.regBtn), "密码不一致");
        type(a, R.id.confirm_password_text, "123456");
        clickForToast(a.findViewById(R.id.regBtn), "验证码错误");
        // Waiting for the button to be enabled again keeps the next click from landing while it is
        // not.
        waitFor(() -> a.findViewById(R.id.regBtn).isEnabled());
        type(a, R.id.phone_text, "13800138000");
        Server.start().sendSms("13800138000", "");
        type(a, R.id.smcode_text, Server.smsCode("13800138000"));
        // The code is the real one for this phone, so the only remaining reason to refuse is that
        // the phone already has an account.
        clickForToast(a.findViewById(R.id.regBtn), "该手机号已注册");
        assertFalse(a.isFinishing());
    }

    // J4 forgot password -> service hotlines, a tap dials
    @Test
    public void forgotPasswordListsTheHotlinesAndATapDials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickEvent(login.findViewById(R.id.forgetTV));
        CustServiceActivity a = next(login, CustServiceActivity.class);
        assertEquals("客服电话", text(a, R.id.title_text));
        View list = a.findViewById(R.id.custRecyclerView);
        // The list fills in after loading, so its text is polled until the hotline and its region
        // label appear next to each other.
        waitFor(() -> shown(list).contains("400-800-1234|全国"));
        ViewGroup rv = (ViewGroup) list;
        View row = null;
        // The row holding the hotline is picked out by its text. The click is expected to start
        // ACTION_DIAL, which opens the dialer rather than placing the call.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (shown(rv.getChildAt(i)).contains("400-800-1234")) row = rv.getChildAt(i);
        row.performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    // J5 log out
    @Test
    public void logoutClearsTheLoginAndTellsTheOtherScreens() {
        login();
        // isGuide is set before logout to show that logout removes the login data but keeps this
        // flag.
        storage().putString("isGuide", "1");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickEvent(a.findViewById(R.id.logoutBtn));
        assertTrue(a.isFinishing());
        assertEquals("", storage().getString("user_id", ""));
        assertEquals("the guide stays seen", "1", storage().getString("isGuide", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("userState", true));
        // A new settings screen opened after logout hides both the logout entry and the
        // change-password entry.
        SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, out.findViewById(R.id.logoutBtn).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.modifyPwdTV).getVisibility());
    }

    // J6 change password
    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        String phone = newPhone();
        register(phone, "123456");
        String userId = login(phone, "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickEvent(setting.findViewById(R.id.modifyPwdTV));
        // The password screen is started for a result with request code 100, and the settings
        // screen receives that result below.
        IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        ModifyPwdAcitivity a = start(ModifyPwdAcitivity.class, started.intent);
        type(a, R.id.oldPwdEdit, "123456");
        type(a, R.id.newPwdEdit, "654321");
        type(a, R.id.cfmNewPwdEdit, "654321");
        clickForToast(a.findViewById(R.id.cfmBtn), "密码修改成功，请重新登陆");
        assertTrue(a.isFinishing());
        assertEquals("", storage().getString("user_id", ""));
        // The server record itself changed, not only the local state.
        assertEquals("654321", user(userId).getString("user_password"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse("the other screens hear the logout", sent.get(sent.size() - 1).getBooleanExtra("userState", true));
        // Handing RESULT_OK back to the settings screen makes it open the login screen, which
        // next() checks.
        shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK, null);
        next(setting, LoginActivity.class);
        assertEquals(userId, login(phone, "654321"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() {
        login();
        ModifyPwdAcitivity a = Robolectric.buildActivity(ModifyPwdAcitivity.class).setup().get();
        type(a, R.id.oldPwdEdit, "123456");
        // Each later click fixes one field, so the toasts follow the checks in order: empty
        // fields, a new password equal to the old one, confirmation mismatch, then a wrong old
        // password.
        clickForToast(a.findViewById(R.id.cfmBtn), "请输入信息");
        type(a, R.id.newPwdEdit, "123456");
        type(a, R.id.cfmNewPwdEdit, "123456");
        clickForToast(a.findViewById(R.id.cfmBtn), "原密码与新密码不能一样");
        type(a, R.id.newPwdEdit, "abcdef");
        clickForToast(a.findViewById(R.id.cfmBtn), "密码不一致");
        type(a, R.id.oldPwdEdit, "111111");
        type(a, R.id.cfmNewPwdEdit, "abcdef");
        clickForToast(a.findViewById(R.id.cfmBtn), "原密码错误");
        // After the old password is refused, the button can be pressed again and the screen stays
        // open.
        assertTrue(a.findViewById(R.id.cfmBtn).isEnabled());
        assertFalse(a.isFinishing());
    }

    // J7 help, privacy and about pages
    @Test
    public void settingPagesOpenInTheWebView() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] ids = {R.id.helpTV, R.id.privacyTV, R.id.aboutAppTV};
        String[] pages = {"help", "regProtocol", "aboutApp"};
        // Each entry opens ViewActivity on its own page under /api/common/, and the test also
        // checks that the server answers that URL with 200.
        for (int i = 0; i < 3; i++) {
            clickEvent(setting.findViewById(ids[i]));
            ViewActivity a = next(setting, ViewActivity.class);
            String url = Server.BASE + "/api/common/" + pages[i];
            assertEquals(url, shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(200, ((java.net.HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }

    // J9 nickname and sex
    @Test
    public void editNameAndSex() {
        String userId = login();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        clickEvent(a.findViewById(R.id.selectNameLayout));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.userNameEdit)).setText("");
        // An empty name is refused with a toast, and the dialog saves nothing.
        clickForToast(d.getButton(DialogInterface.BUTTON_POSITIVE), "用户名不能为空");
        ((EditText) d.findViewById(R.id.userNameEdit)).setText("小林");
        d.findViewById(R.id.sexWomanRadio).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "小林".equals(text(a, R.id.selectNameTV)));
        assertEquals("女", text(a, R.id.selectSexTV));
        assertEquals("小林", storage().getString("user_name", ""));
        assertEquals("小林", user(userId).getString("user_name"));
        // The woman option is stored on the server as 2, while the screen shows the text label.
        assertEquals(2, user(userId).getIntValue("user_sex"));
    }

    // J10 birthday; a sex picked in the edit dialog and cancelled is not saved with it
    @Test
    public void setBirthday() {
        String userId = login();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        String sex = text(a, R.id.selectSexTV);
        clickEvent(a.findViewById(R.id.selectSexLayout));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.sexWomanRadio).performClick();
        // A sex chosen and then cancelled must stay unsent. The checks after the birthday is saved
        // confirm that it did not travel with the birthday.
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        clickEvent(a.findViewById(R.id.selectBirthLayout));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 appears and is stored as 05.
        d.updateDate(1990, 4, 20);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-20".equals(storage().getString("user_birthday", "")));
        assertEquals("1990-05-20", text(a, R.id.selectBirthTV));
        // The server keeps the birthday as epoch milliseconds. Formatted in the default time zone,
        // it must give the same day the screen shows.
        assertEquals("1990-05-20", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(user(userId).getLongValue("user_birthday"))));
        assertEquals(sex, text(a, R.id.selectSexTV));
        // The server's sex is still 0, so the cancelled choice was not sent along with the
        // birthday.
        assertEquals(0, user(userId).getIntValue("user_sex"));
    }

    // J11 avatar: pick, crop, upload
    @Test
    public void changeAvatar() throws Exception {
        String userId = login();
        // The storage permission is granted first, so the avatar click is expected to start the
        // picker right away, with request code 102.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        clickEvent(info.findViewById(R.id.selectAvatarLayout));
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        // A real 200 by 200 PNG is written so the crop screen has a file it can decode.
        File file = File.createTempFile("avatar", ".png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The picker's answer is faked with the file path under select_result, and the profile
        // then starts the crop screen for request code 103.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(103, crop.requestCode);
        ClipImageActivity a = start(ClipImageActivity.class, crop.intent);
        // The right title button crops and uploads; the screen then finishes on its own, with the
        // uploaded URL in its result.
        clickEvent(a.findViewById(R.id.rightButton));
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String url = shadowOf(a).getResultIntent().getStringExtra("image_url");
        assertEquals(url, user(userId).getString("user_icon"));
        assertEquals(200, ((java.net.HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // Passing the crop result back to the profile makes it store the uploaded URL locally.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(url, storage().getString("user_icon", ""));
    }

    private static List<JSONObject> addrs(String userId) {
        return Server.start().where("user_addrs", "user_id", userId);
    }

    /** Picks the named area in AddAddrActivity's area list once it shows. */
    private static void pickArea(AddAddrActivity a, String name) {
        ListView list = a.findViewById(R.id.areaListView);
        waitFor(() -> {
            // The adapter is set only once the areas load, so both its presence and the named item
            // are polled.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (name.equals(list.getAdapter().getItem(i))) return true;
            return false;
        });
        // Clicking by adapter position reaches the item listener without needing the row's view
        // laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
    }

    // J12 add an address from the profile; J14 pick it as the profile's address
    @Test
    public void addAnAddressAndPickIt() {
        String userId = login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        clickEvent(info.findViewById(R.id.selectAddrLayout));
        IntentForResult list = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(101, list.requestCode);
        UserAddrActivity addrs = start(UserAddrActivity.class, list.intent);
        clickEvent(addrs.findViewById(R.id.addAddrbtn));
        IntentForResult add = shadowOf(addrs).getNextStartedActivityForResult();
        AddAddrActivity a = start(AddAddrActivity.class, add.intent);
        type(a, R.id.contactsEdit, "林一");
        type(a, R.id.contactPhoneEdit, "13912345678");
        type(a, R.id.addressEdit, "体育西路1号");
        clickEvent(a.findViewById(R.id.areaEdit));
        // Province, city and county are picked in turn, and each list loads after the previous
        // pick. After the county the panel closes and the field shows all three names joined.
        pickArea(a, "广东省");
        pickArea(a, "广州市");
        pickArea(a, "天河区");
        assertEquals(View.GONE, a.findViewById(R.id.selectAreaBgLayout).getVisibility());
        assertEquals("广东省广州市天河区", text(a, R.id.areaEdit));
        clickEvent(a.findViewById(R.id.addAddrbtn));
        waitFor(a::isFinishing);
        JSONObject saved = addrs(userId).get(0);
        assertEquals("天河区", saved.getString("county_name"));
        // A user's first address is saved as the default.
        assertEquals(1, saved.getIntValue("is_default"));

        // Returning RESULT_OK to the address list makes it reload, so the new address shows there.
        shadowOf(addrs).receiveResult(add.intent, Activity.RESULT_OK, null);
        ListView rows = addrs.findViewById(R.id.addrListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(shown(rows.getAdapter().getView(0, null, rows)).contains("广东省广州市天河区体育西路1号"));
        // a finger's tap on the row's centre, as the list receives it
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN/UP pair at the row's centre goes through ListView's own touch handling, not a
        // direct item click.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // ListView runs a tap's click from the main looper, so the looper is advanced a second to
        // let it fire before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(addrs.isFinishing());
        Intent picked = shadowOf(addrs).getResultIntent();
        assertEquals(saved.getString("addr_id"), ((UserAddr) picked.getSerializableExtra("UserAddr")).getAddr_id());
        shadowOf(info).receiveResult(list.intent, Activity.RESULT_OK, picked);
        // The profile joins area and street with spaces, while the list row shows them run
        // together.
        assertEquals("广东省 广州市 天河区 体育西路1号", text(info, R.id.selectAddrTV));
    }

    @Test
    public void addingAnAddressNeedsAllFieldsAndTheWholeArea() {
        login();
        AddAddrActivity a = Robolectric.buildActivity(AddAddrActivity.class).setup().get();
        type(a, R.id.contactsEdit, "林一");
        // With only the contact name typed, the incomplete-info toast comes first.
        clickForToast(a.findViewById(R.id.addAddrbtn), "请完善您的信息");
        type(a, R.id.contactPhoneEdit, "13912345678");
        type(a, R.id.addressEdit, "体育西路1号");
        clickEvent(a.findViewById(R.id.areaEdit));
        pickArea(a, "广东省");
        // Picking only a province fills every text field but leaves the area incomplete, and that
        // gets its own toast.
        clickForToast(a.findViewById(R.id.addAddrbtn), "请完善选择您的所在地区");
    }

    @Test
    public void loggedOutTheProfileAndAnAddressSaveOpenTheLoginAndAnUploadFails() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Opening the profile while logged out starts the login screen straight away.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        AddAddrActivity a = Robolectric.buildActivity(AddAddrActivity.class).setup().get();
        clickEvent(a.findViewById(R.id.addAddrbtn));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class).setup().get();
        // Cropping while logged out fails the upload, finishes the screen and returns
        // RESULT_CANCELED.
        clickForToast(clip.findViewById(R.id.rightButton), "上传头像失败");
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }

    /** An address of the user, put straight into the server's state. */
    private static JSONObject addrOnServer(String userId, String address, int isDefault) {
        // Skips the screens so list tests start from known records. The codes and names are a
        // matching province, city and county because the edit screen shows them.
        JSONObject o = new JSONObject();
        o.put("addr_id", Server.newId());
        o.put("user_id", userId);
        o.put("province_code", "110000");
        o.put("province_name", "北京市");
        o.put("city_code", "110100");
        o.put("city_name", "北京市");
        o.put("county_code", "110105");
        o.put("county_name", "朝阳区");
        o.put("address", address);
        o.put("contacts", "林一");
        o.put("contact_phone", "13912345678");
        o.put("is_default", isDefault);
        // The object is added to the server's collection in place, so the caller's reference sees
        // later server changes, as setTheDefaultAddress relies on.
        Server.start().coll("user_addrs").add(o);
        return o;
    }

    private static View row(UserAddrActivity a, int i) {
        ListView rows = a.findViewById(R.id.addrListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > i);
        // Builds a new row view from the adapter instead of reading the list's children, so it
        // works whether or not the list has laid out.
        return rows.getAdapter().getView(i, null, rows);
    }

    // J13 edit, then delete an address
    @Test
    public void editThenDeleteAnAddress() {
        String userId = login();
        addrOnServer(userId, "建国路1号", 1);
        UserAddrActivity addrs = Robolectric.buildActivity(UserAddrActivity.class).setup().get();
        row(addrs, 0).findViewById(R.id.editAddrBtn).performClick();
        Intent edit = shadowOf(addrs).getNextStartedActivityForResult().intent;
        AddAddrActivity a = start(AddAddrActivity.class, edit);
        // The edit screen fills the area from the stored names, joined with spaces.
        assertEquals("北京市 北京市 朝阳区", text(a, R.id.areaEdit));
        type(a, R.id.addressEdit, "建国路2号");
        clickEvent(a.findViewById(R.id.addAddrbtn));
        waitFor(a::isFinishing);
        assertEquals("建国路2号", addrs(userId).get(0).getString("address"));
        // Only the street changed, and the area codes are kept.
        assertEquals("110105", addrs(userId).get(0).getString("county_code"));

        // The same edit intent opens a second screen, this time for deleting.
        AddAddrActivity del = start(AddAddrActivity.class, edit);
        // The right title button asks for confirmation, and only the dialog's positive button
        // deletes.
        clickEvent(del.findViewById(R.id.rightButton));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(del::isFinishing);
        assertTrue(addrs(userId).isEmpty());
    }

    // J14 set the default address
    @Test
    public void setTheDefaultAddress() {
        String userId = login();
        addrOnServer(userId, "建国路1号", 1);
        JSONObject second = addrOnServer(userId, "建国路2号", 0);
        UserAddrActivity addrs = Robolectric.buildActivity(UserAddrActivity.class).setup().get();
        View row = row(addrs, 1);
        // The second address is not the default, so its default label starts hidden.
        assertEquals(View.GONE, row.findViewById(R.id.defaultTV).getVisibility());
        row.findViewById(R.id.setDefaultBtn).performClick();
        // row() builds a new view each time, so the label is read again from the reloaded data.
        waitFor(() -> row(addrs, 1).findViewById(R.id.defaultTV).getVisibility() == View.VISIBLE);
        assertEquals(1, second.getIntValue("is_default"));
        // Making one address the default clears the flag on the other.
        assertEquals(0, addrs(userId).get(0).getIntValue("is_default"));
    }

    // J15 notices
    @Test
    public void noticesAreListed() {
        NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        assertEquals("我的公告", text(a, R.id.title_text));
        View list = a.findViewById(R.id.xRecyclerView);
        // Notices load from the server, so the list text is polled until a known notice title
        // appears.
        waitFor(() -> shown(list).contains("健康商城春节配送安排"));
    }

    // J36 the 客服 tab: the hotline and the app's version
    @Test
    public void serviceTabDialsTheHotlineAndShowsTheVersion() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.design.widget.TabLayout tabs = a.findViewById(R.id.mainTabs);
        // The tab is found by its label and selected. The wait below covers the phone row
        // appearing after the selection.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("客服".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        waitFor(() -> a.findViewById(R.id.servicePhoneLL) != null);
        assertEquals("2.0 版本", text(a, R.id.versionNumTV));
        a.findViewById(R.id.servicePhoneLL).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected number is read from the shown phone text, so this check does not fix the
        // hotline itself.
        assertEquals("tel:" + text(a, R.id.servicePhoneTV), dial.getDataString());
    }
}
