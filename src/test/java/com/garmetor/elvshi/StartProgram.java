package com.garmetor.elvshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.ui.activity.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The program's start (README): the firm's API stand-in comes up, MainActivity_ is launched
 * under Robolectric, and each activity it starts is followed; every screen reached is printed.
 * With -Dphone and -Dpassword the login screen is filled in and submitted. Not part of the test
 * run (its name matches no test pattern); run it with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void run() {
        System.out.println("API stand-in at " + TestSupport.server().baseUrl());
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        Activity current = Robolectric.buildActivity(MainActivity_.class).setup().get();
        print(current);
        boolean loggedIn = false;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null && current instanceof LoginActivity_ && phone != null && !loggedIn) {
                loggedIn = true;
                ((EditText) current.findViewById(R.id.inputPhone)).setText(phone);
                ((EditText) current.findViewById(R.id.inputPassword)).setText(password);
                System.out.println("> log in as " + phone);
                current.findViewById(R.id.submitBtn).performClick();
                Activity login = current;
                TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                        || ShadowToast.getLatestToast() != null);
                continue;
            }
            if (next == null) {
                break;
            }
            current = (Activity) Robolectric.buildActivity(activityClass(next), next).setup().get();
            settle();
            print(current);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Runs the main looper for about two seconds, so that a screen's first replies (the home
     * screen's roles, which draw its office grid) are shown.
     */
    private static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints the visible texts of a screen, one view a line, indented by depth.
     */
    static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), 0);
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String line = text.getText().toString();
            if (view instanceof EditText) {
                line = "[" + (line.isEmpty() ? text.getHint() : line) + "]";
            } else if (view instanceof CompoundButton) {
                line = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + line;
            } else if (view.isClickable()) {
                line = "<" + line + ">";
            }
            if (!line.trim().isEmpty()) {
                System.out.println("  ".repeat(depth) + line);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
