/*
 * Drives the change-password screen through a wrong old password, a mismatched confirmation and a
 * valid change. It then asks the test server which password it now accepts. Each attempt fills
 * fields and clicks save. The first two are judged by the message reported straight after the
 * click. The last waits for the success message, because that needs a server answer. loginWith
 * calls the HTTP client directly, so the final check does not depend on any screen.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;

import com.quaterel.apps.clinicservice.activity.ChangePasswordActivity;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old-password and confirm checks, then a change after which only the new password logs in. */
public class ChangePasswordTest extends AppTestSupport {

    @Test
    public void checksThenChangesPassword() {
        // The change is made for an account that is already logged in; the later logins use the
        // same USER.
        login();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_old_password, "654321");
        type(change, R.id.et_new_password, "abcdef");
        type(change, R.id.et_confirm_password, "abcdef");
        change.findViewById(R.id.tv_save).performClick();
        assertEquals(change.getString(R.string.old_password_error), lastMessage());

        // Only the old password and the confirmation change between attempts; the new-password
        // field keeps "abcdef" from the first attempt.
        type(change, R.id.et_old_password, PASSWORD);
        type(change, R.id.et_confirm_password, "abcdeg");
        change.findViewById(R.id.tv_save).performClick();
        assertEquals(change.getString(R.string.new_password_different_confirm_password), lastMessage());

        type(change, R.id.et_confirm_password, "abcdef");
        change.findViewById(R.id.tv_save).performClick();
        // Success arrives asynchronously, so the test waits for its message instead of reading it
        // at once.
        idleUntil(() -> change.getString(R.string.change_password_success).equals(lastMessage()));

        assertEquals("refused", loginWith(PASSWORD));
        assertEquals("ok", loginWith("abcdef"));
    }

    private static String loginWith(String password) {
        // The listener can run on a later pass of the looper, so the outcome is held in an
        // AtomicReference where null means no answer yet.
        AtomicReference<String> result = new AtomicReference<>();
        HttpUtil.getInstance(RuntimeEnvironment.getApplication()).login(USER, password, new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                result.set("ok");
            }

            @Override
            public void onFailure(int statusCode, String error) {
                result.set("refused");
            }
        });
        idleUntil(() -> result.get() != null);
        return result.get();
    }
}
