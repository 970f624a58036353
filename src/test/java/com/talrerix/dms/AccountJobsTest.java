/*
 * Runs each account flow end to end under Robolectric. Tests click real views, fill fields with
 * type, and wait with AppTestSupport.waitUntil for replies served by AppTestSupport.server(). They
 * then check started intents, toasts, dialogs and the stored session. The session lives in shared
 * state that any test may change: the token in SPUtils and TokenManager, and the user in
 * UserCache. setUp therefore signs out before each test. SMS codes are read back with smsSentTo,
 * and WeChat answers are delivered by weChatAnswers through WXEntryActivity.
 */
package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrerix.dms.activity.BindPhoneActivity;
import com.talrerix.dms.activity.DaoShiActivity;
import com.talrerix.dms.activity.FeedBackActivity;
import com.talrerix.dms.activity.LoginActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.activity.RegisterStep2Activity;
import com.talrerix.dms.activity.SelectDaoShiActivity;
import com.talrerix.dms.activity.SetPwdActivity;
import com.talrerix.dms.activity.SettingActivity;
import com.talrerix.dms.activity.SplashActivity;
import com.talrerix.dms.activity.TutorDetailsActivity;
import com.talrerix.dms.activity.UpdataNewPwd;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.fragment.MyFragment;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;
import com.talrerix.dms.wxapi.WXEntryActivity;
import com.hyphenate.chat.ChatClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: phone and WeChat login, sign-up with a tutor, password reset, settings, consent links. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Signing out before each test keeps a session or token from an earlier test out of this
        // one.
        AppTestSupport.server();
        AppTestSupport.signOut();
        // a MainActivity of an earlier test in this JVM is not one of this test's screens
        UserCache.getInstance().setCreateMainActivity(false);
    }

    /**
     * A request made with a rejected token must send the user through the login method screen to
     * phone login. That path ends in MainActivity with a fresh token and a chat session.
     */
    @Test
    public void expiredSessionLeadsToPhoneLoginWhichOpensMainWithANewSession() throws Exception {
        AppTestSupport.signIn();
        // Both stores get the rejected token, so the next request carries it whichever one the
        // client reads.
        SPUtils.putObject("token", "expired");
        TokenManager.getInstance().setToken("expired");

        SettingActivity setting = AppTestSupport.start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = AppTestSupport.next(setting, FeedBackActivity.class);
        type(feedback, R.id.ed_title, "标题");
        type(feedback, R.id.ed_context, "内容");
        // Sending feedback is the request that meets the rejected token.
        feedback.findViewById(R.id.but_comm).performClick();
        // -10008: DataCallBack opens the login method screen from the application
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, while the waitUntil above only
        // peeked at it.
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MethodLoginActivity.class.getName(), gate.getComponent().getClassName());

        ActivityController<MethodLoginActivity> gateScreen = AppTestSupport.loginGate(gate);
        MethodLoginActivity method = gateScreen.get();
        method.findViewById(R.id.phone_login).performClick();
        LoginActivity login = AppTestSupport.next(method, LoginActivity.class);
        type(login, R.id.et_phone, AppTestSupport.PHONE);
        type(login, R.id.et_passwd, AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        AppTestSupport.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login also finishes the method screen below it.
        assertTrue(method.isFinishing());
        String token = SPUtils.getObject("token", "");
        // A new 32-character token replaces the rejected one in both stores.
        assertEquals(32, token.length());
        assertEquals(token, TokenManager.getInstance().getToken());
        assertEquals("小禾", UserCache.getInstance().getUser().getNick());
        // the chat login uses the IM password the server sent RSA-encrypted
        AppTestSupport.waitUntil(() -> "im10001".equals(ChatClient.getInstance().currentUserName()));
        // Destroying the gate controller ends its lifecycle before the next test.
        gateScreen.destroy();
    }

    /**
     * Checks run in order: phone first, then password, then the server's answer.
     */
    @Test
    public void loginShowsWhyItRefusesAndKeepsNoSession() {
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        type(login, R.id.et_passwd, AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, AppTestSupport.PHONE);
        type(login, R.id.et_passwd, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // Both fields pass the local checks, so only the server refuses; the screen stays, nothing
        // starts and no token is saved.
        type(login, R.id.et_passwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPUtils.getObject("token", ""));
    }

    /**
     * A WeChat account with no phone bound goes through binding a phone, setting a password and
     * invite code, and confirming the tutor. Afterwards the same account logs in directly.
     */
    @Test
    public void weChatLoginOfANewAccountBindsAPhoneSetsAPasswordAndLogsInNextTime() {
        String phone = "13611110001";
        ActivityController<MethodLoginActivity> gateScreen = AppTestSupport.loginGate(null);
        MethodLoginActivity method = gateScreen.get();
        method.findViewById(R.id.wechat_login).performClick();
        // Delivers the WeChat answer to WXEntryActivity, which posts its code on RxBus for the
        // login screen.
        weChatAnswers("wx-openid-new-1");

        // -15001: no phone bound to this WeChat account yet
        AppTestSupport.waitUntil(() -> shadowOf(method).peekNextStartedActivity() != null);
        BindPhoneActivity bind = AppTestSupport.next(method, BindPhoneActivity.class);
        type(bind, R.id.et_phone, phone);
        bind.findViewById(R.id.btn_get_code).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.server().smsSentTo(phone) != null);
        // The code is read back from the server once waitUntil sees one sent to this phone.
        type(bind, R.id.et_sms_code, AppTestSupport.server().smsSentTo(phone));
        bind.findViewById(R.id.btn_bind).performClick();

        AppTestSupport.waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        SetPwdActivity setPwd = AppTestSupport.next(bind, SetPwdActivity.class);
        type(setPwd, R.id.et_passwd, "abc12345");
        type(setPwd, R.id.et_invite_code, "t10002");
        setPwd.findViewById(R.id.btn_next).performClick();
        // The confirm_ok check skips any latest dialog that lacks the confirmation button.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's texts serve as the failure message, so a miss shows what the dialog said.
        assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()), AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("李老师"));
        confirm.findViewById(R.id.confirm_ok).performClick();

        AppTestSupport.waitUntil(setPwd::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(setPwd).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, UserCache.getInstance().getUser().getCellphone());

        // the server keeps the binding: the same WeChat account now logs straight in
        gateScreen.destroy();
        // The next round starts signed out again, so only the server's stored binding can log this
        // account in.
        AppTestSupport.signOut();
        gateScreen = AppTestSupport.loginGate(null);
        MethodLoginActivity again = gateScreen.get();
        // No WeChat button is clicked this time; the delivered answer alone drives the login.
        weChatAnswers("wx-openid-new-1");
        AppTestSupport.waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, UserCache.getInstance().getUser().getCellphone());
        assertFalse(SPUtils.getObject("token", "").isEmpty());
        gateScreen.destroy();
    }

    /**
     * Sign-up runs through agreement, tutor list, tutor details and registration, then returns to
     * login with the phone filled in.
     */
    @Test
    public void signUpWithATutorCreatesAnAccountThatCanLogIn() {
        String phone = "13611110002";
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        DaoShiActivity agreement = AppTestSupport.next(login, DaoShiActivity.class);
        TextView text = agreement.findViewById(R.id.wb);
        // The agreement text is filled in later, so the next step waits until it shows.
        AppTestSupport.waitUntil(() -> text.getText().length() > 0);
        agreement.findViewById(R.id.select_daoshi).performClick();

        SelectDaoShiActivity select = AppTestSupport.next(agreement, SelectDaoShiActivity.class);
        ListView tutors = select.findViewById(R.id.daoshi_list);
        AppTestSupport.waitUntil(() -> tutors.getAdapter().getCount() == 3);
        // populateItems lays the rows out as child views so that getChildAt can read them.
        shadowOf(tutors).populateItems();
        // the served genders (1 for a man) pick the icons
        Set<Integer> icons = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            icons.add(sexIcon(tutors.getChildAt(i)));
        }
        // Across the three tutors, both the man and the woman icon must appear.
        assertEquals(Set.of(R.mipmap.icon_sex_man, R.mipmap.icon_sex_woman), icons);
        // tv_huanyipi reloads the list, which then holds one tutor.
        select.findViewById(R.id.tv_huanyipi).performClick();
        AppTestSupport.waitUntil(() -> tutors.getAdapter().getCount() == 1);
        shadowOf(tutors).populateItems();
        // The name and icon of the chosen row are kept for comparison with the details screen.
        String name = ((TextView) tutors.getChildAt(0).findViewById(R.id.daoshi_name)).getText().toString();
        int icon = sexIcon(tutors.getChildAt(0));
        tutors.performItemClick(tutors.getChildAt(0), 0, 0);

        TutorDetailsActivity tutor = AppTestSupport.next(select, TutorDetailsActivity.class);
        TextView tutorName = tutor.findViewById(R.id.daoshi_name);
        AppTestSupport.waitUntil(() -> tutorName.getText().length() > 0);
        assertEquals(name, tutorName.getText().toString());
        assertEquals(icon, sexIcon(tutor.getWindow().getDecorView()));
        tutor.findViewById(R.id.select_ok).performClick();
        // Two confirmations are needed before registration opens.
        tutor.findViewById(R.id.butselect_ok).performClick();

        RegisterStep2Activity register = AppTestSupport.next(tutor, RegisterStep2Activity.class);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_get_code).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.server().smsSentTo(phone) != null);
        type(register, R.id.et_sms_code, AppTestSupport.server().smsSentTo(phone));
        type(register, R.id.et_passwd, "pass1234");
        register.findViewById(R.id.btn_register).performClick();

        AppTestSupport.waitUntil(register::isFinishing);
        LoginActivity back = AppTestSupport.next(register, LoginActivity.class);
        // The phone just registered is carried back and prefilled on the login screen.
        assertEquals(phone, ((EditText) back.findViewById(R.id.et_phone)).getText().toString());
        type(back, R.id.et_passwd, "pass1234");
        back.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(back::isFinishing);
        assertEquals(phone, UserCache.getInstance().getUser().getCellphone());
    }

    /**
     * A missing code is refused at once. A wrong code is refused only after the server answers,
     * and the screen stays open.
     */
    @Test
    public void signUpRefusesAWrongSmsCodeAndEmptyFields() {
        String phone = "13611110003";
        RegisterStep2Activity register = AppTestSupport.start(RegisterStep2Activity.class,
                new Intent().putExtra("inviteCode", "T10003").putExtra("teacherId", "10003"));
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_passwd, "pass1234");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.btn_get_code).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.server().smsSentTo(phone) != null);
        // Picks a code sure to differ: if the sent code is 000000 the test types 111111, otherwise
        // 000000.
        String wrong = AppTestSupport.server().smsSentTo(phone).equals("000000") ? "111111" : "000000";
        type(register, R.id.et_sms_code, wrong);
        register.findViewById(R.id.btn_register).performClick();
        AppTestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    /**
     * Forgot-password starts on the login screen itself, then UpdataNewPwd sets the new password,
     * which must work for the next login.
     */
    @Test
    public void passwordResetWithAnSmsCodeChangesTheLoginPassword() {
        String phone = "13700000004";
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget_passwd).performClick();
        type(login, R.id.et_forget_phone, phone);
        login.findViewById(R.id.btn_get_code).performClick();
        AppTestSupport.waitUntil(() -> AppTestSupport.server().smsSentTo(phone) != null);
        type(login, R.id.et_sms_code, AppTestSupport.server().smsSentTo(phone));
        login.findViewById(R.id.btn_forget_next).performClick();

        UpdataNewPwd reset = AppTestSupport.next(login, UpdataNewPwd.class);
        type(reset, R.id.et_new_passwd, "newpass1");
        type(reset, R.id.et_new_passwd_again, "newpass2");
        reset.findViewById(R.id.uodat_ok).performClick();
        // Mismatched entries are refused at once, with no wait for the server.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_new_passwd_again, "newpass1");
        reset.findViewById(R.id.uodat_ok).performClick();

        AppTestSupport.waitUntil(reset::isFinishing);
        LoginActivity back = AppTestSupport.next(reset, LoginActivity.class);
        type(back, R.id.et_phone, phone);
        type(back, R.id.et_passwd, "newpass1");
        back.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(back::isFinishing);
        assertEquals(phone, UserCache.getInstance().getUser().getCellphone());
    }

    /**
     * The my tab opens settings, feedback is sent, then logout clears the session and the tab
     * falls back to its signed-out view.
     */
    @Test
    public void settingsFromTheMyTabSendFeedbackAndLogOut() throws Exception {
        User user = AppTestSupport.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get().getView();
        TextView name = my.findViewById(R.id.tv_name);
        // The tab fills in the nick later, hence the wait.
        AppTestSupport.waitUntil(() -> user.getNick().contentEquals(name.getText()));
        main.findViewById(R.id.ll_loginsetting).performClick();
        // Pausing main as the settings screen covers it lets the later resume act as a return to
        // the tab.
        controller.pause();
        SettingActivity setting = AppTestSupport.next(main, SettingActivity.class);

        setting.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = AppTestSupport.next(setting, FeedBackActivity.class);
        // Sending is disabled while both fields are empty.
        assertFalse(feedback.findViewById(R.id.but_comm).isEnabled());
        type(feedback, R.id.ed_title, "物流");
        type(feedback, R.id.ed_context, "希望发货更快");
        feedback.findViewById(R.id.but_comm).performClick();
        AppTestSupport.waitUntil(feedback::isFinishing);
        assertEquals("您的反馈已收到，我们将尽快处理!!", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.tv_logout).performClick();
        // Logout finishes settings at once and clears token and user, with no wait.
        assertTrue(setting.isFinishing());
        assertEquals("", SPUtils.getObject("token", ""));
        assertNull(UserCache.getInstance().getUser());

        // back on the my tab, no member is shown
        controller.resume();
        // After the resume, the tab shows the placeholder name and 0.00, and tv_unpay_num is
        // hidden.
        assertEquals("未登录", name.getText().toString());
        assertEquals("0.00", ((TextView) my.findViewById(R.id.tv_tt)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.tv_unpay_num).getVisibility());
    }

    /**
     * Each of the splash consent dialog's two links opens NoLoginWebActivity with the link title
     * and a URL. That URL is fetched and must serve the matching agreement.
     */
    @Test
    public void consentLinksOpenTheServedAgreements() throws Exception {
        SplashActivity splash = AppTestSupport.start(SplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView protocol = consent.findViewById(R.id.tv_protocol);
        for (String title : new String[]{"用户服务协议", "隐私政策"}) {
            Spanned text = (Spanned) protocol.getText();
            // indexOf finds the opening bracket, and +1 lands on the title's first character,
            // inside the link span.
            int at = text.toString().indexOf("《" + title + "》") + 1;
            text.getSpans(at, at, ClickableSpan.class)[0].onClick(protocol);
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NoLoginWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(title, web.getStringExtra("title"));
            Request request = new Request.Builder().url(web.getStringExtra("url")).build();
            // The URL is fetched over real HTTP with OkHttp, and try-with-resources closes the
            // response.
            try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
                assertEquals(200, response.code());
                String page = response.body().string();
                // The service agreement link's page is checked for "用户注册协议" rather than its own
                // title.
                assertTrue(page, page.contains(title.equals("隐私政策") ? "隐私政策" : "用户注册协议"));
            }
        }
        // Following the links leaves the consent dialog open.
        assertTrue(consent.isShowing());
    }

    /**
     * setText also runs the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the resource id that the daoshi_sex drawable was created from.
     */
    private static int sexIcon(View tutor) {
        return shadowOf(((ImageView) tutor.findViewById(R.id.daoshi_sex)).getDrawable()).getCreatedFromResId();
    }

    /** WeChat hands its authorization answer to the app's WXEntryActivity as the SDK's intent. */
    private static void weChatAnswers(String code) {
        // A granted answer (ERR_OK) is built, since WXEntryActivity posts the code only in that
        // case.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        // toBundle writes the response fields as extras, which the SDK rebuilds into a
        // SendAuth.Resp for onResp.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx0000000000000000";
        int sdkVersion = 0x27000D00;
        // The extras mimic a message from the WeChat app, and COMMAND_SENDAUTH marks it as a login
        // answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the SDK's own message checksum, as WeChat computes it
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        // Starting the activity runs onCreate, which hands this intent to the SDK.
        AppTestSupport.start(WXEntryActivity.class, intent);
    }
}
