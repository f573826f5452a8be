package com.garmetor.elvshi;

import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.application.AppApplication;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.event.LogoutEvent;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.HomeActivity_;
import com.garmetor.elvshi.ui.activity.LoginActivity_;
import com.garmetor.elvshi.ui.activity.personal.FindPasswordActivity_;
import com.garmetor.elvshi.util.CrashLogStore;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start of the program: launch, login, password recovery, the relogin prompt, crash reports
 * and the home frame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private FirmServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppGlobal.mUser = null;
    }

    private LoginActivity_ typeLogin(String phone, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.inputPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.inputPassword)).setText(password);
        return login;
    }

    @Test
    public void launchOpensLoginWithoutUserAndCreatesTheDatabase() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(() -> app.getDatabasePath("main.db").exists());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOpensHomeAndTheUserSurvivesARestart() {
        LoginActivity_ login = typeLogin("13800000001", "123456");
        ((CheckBox) login.findViewById(R.id.remember)).setChecked(true);
        login.findViewById(R.id.submitBtn).performClick();

        Intent home = next(login);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("home_tab", -1));
        assertEquals(1, AppGlobal.mUser.WUid);
        assertTrue(login.isFinishing());

        // A new start of the process restores the user, and the launch goes to the home screen.
        AppGlobal.mUser = null;
        ((AppApplication) app).onCreate();
        assertEquals("13800000001", AppGlobal.mUser.Mobile);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("home_tab", -1));

        // The remember box keeps the phone for the next login screen.
        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.inputPhone)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember)).isChecked());
    }

    @Test
    public void loginShowsFieldErrorsAndTheServersMessage() {
        LoginActivity_ login = typeLogin("12345", "123456");
        login.findViewById(R.id.submitBtn).performClick();
        assertEquals("手机号格式错误", ((EditText) login.findViewById(R.id.inputPhone)).getError().toString());

        login = typeLogin("13800000001", "123");
        login.findViewById(R.id.submitBtn).performClick();
        assertEquals("密码格式错误", ((EditText) login.findViewById(R.id.inputPassword)).getError().toString());

        login = typeLogin("13800000001", "wrong-password");
        login.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppGlobal.mUser);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void findPasswordSendsACodeAndResetsThePassword() {
        JsonObject user = server.table("User").first("Mobile", "13800000002");
        try {
            FindPasswordActivity_ screen = Robolectric.buildActivity(FindPasswordActivity_.class).setup().get();
            TextView getCode = screen.findViewById(R.id.button2);
            ((EditText) screen.findViewById(R.id.text1)).setText("13800000002");
            getCode.performClick();
            waitFor(() -> "60s".equals(getCode.getText().toString()));
            assertFalse(getCode.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("59s", getCode.getText().toString());

            // A wrong code is refused with the server's message.
            String code = Table.str(server.table("MobileCode").first("Phone", "13800000002"), "Code");
            String wrong = code.equals("000000") ? "111111" : "000000";
            ((EditText) screen.findViewById(R.id.text2)).setText(wrong);
            ((EditText) screen.findViewById(R.id.text3)).setText("654321");
            ((EditText) screen.findViewById(R.id.text4)).setText("654321");
            screen.findViewById(R.id.button1).performClick();
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) screen.findViewById(R.id.text2)).setText(code);
            screen.findViewById(R.id.button1).performClick();
            waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(screen.isFinishing());
            assertEquals("654321", Table.str(user, "Password"));
        } finally {
            user.addProperty("Password", "123456");
        }
    }

    @Test
    public void findPasswordChecksTheFieldsBeforeSending() {
        FindPasswordActivity_ screen = Robolectric.buildActivity(FindPasswordActivity_.class).setup().get();
        ((EditText) screen.findViewById(R.id.text1)).setText("1380000");
        screen.findViewById(R.id.button2).performClick();
        assertEquals("请输入正确的手机号", ((EditText) screen.findViewById(R.id.text1)).getError().toString());

        ((EditText) screen.findViewById(R.id.text1)).setText("13800000002");
        ((EditText) screen.findViewById(R.id.text2)).setText("123456");
        ((EditText) screen.findViewById(R.id.text3)).setText("654321");
        ((EditText) screen.findViewById(R.id.text4)).setText("654320");
        screen.findViewById(R.id.button1).performClick();
        assertEquals("请输入正确的确认密码", ((EditText) screen.findViewById(R.id.text4)).getError().toString());
    }

    @Test
    public void reloginPromptWithoutUserAndOnLogout() {
        Intent office = new Intent(app, HomeActivity_.class).putExtra("home_tab", 2);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, office).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        TestSupport.loginAs("13800000001");
        Robolectric.buildActivity(HomeActivity_.class, office).setup();
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedCrashLogIsSentAtTheNextStartAndCleared() {
        CrashLogStore store = CrashLogStore.getInstance(app);
        store.setCrashLog("java.lang.IllegalStateException: boom");
        store.setModel("Pixel");
        store.setManufacturer("Google");

        ((AppApplication) app).onCreate();
        waitFor(() -> server.table("AppLog").first("crash_log", "java.lang.IllegalStateException: boom") != null
                && store.getCrashLog().isEmpty());
        JsonObject log = server.table("AppLog").first("crash_log", "java.lang.IllegalStateException: boom");
        assertEquals("Pixel", Table.str(log, "model"));
        assertEquals("1", Table.str(log, "app_type"));
    }

    @Test
    public void homeFrameOpensTheTabOfItsExtraAndSwitchesTabs() {
        TestSupport.loginAs("13800000001");
        Intent intent = new Intent(app, HomeActivity_.class).putExtra("home_tab", 2);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        assertTrue(home.findViewById(R.id.tab3).isSelected());
        assertNotNull(home.findViewById(R.id.tab5));
        home.findViewById(R.id.tab5).performClick();
        assertTrue(home.findViewById(R.id.tab5).isSelected());
        assertFalse(home.findViewById(R.id.tab3).isSelected());
    }
}
