/*
 * Walks the forgot-password screen from requesting an SMS code to a completed reset, then checks
 * logins against the test server. save clicks save and returns the message reported right after
 * it, so the local checks on phone length, password length and confirmation are read without
 * waiting. The real reset waits for its success message. The last step points every request at a
 * missing path and waits for the in-progress message to be replaced by another.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaterel.apps.clinicservice.activity.ForgotPasswordActivity;
import com.quaterel.apps.clinicservice.constant.ConstantUrl;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An SMS code starts the countdown, findPassword's checks, the reset, then only the new password logs in. */
public class ForgotPasswordTest extends AppTestSupport {

    private static final String PHONE = "13800000000";

    @Test
    public void smsCodeResetsPassword() {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(a, R.id.et_phone, PHONE);
        a.findViewById(R.id.tv_get_code).performClick();
        // The code button's text changes once the countdown starts, and the button stays disabled
        // while it counts.
        idleUntil(() -> text(a, R.id.tv_get_code).startsWith("重新获取"));
        assertFalse(a.findViewById(R.id.tv_get_code).isEnabled());
        // The code the server issued for this phone is read back so the test can type it.
        String code = server.lastCode(PHONE);

        // Ten digits fails the phone length check.
        type(a, R.id.et_phone, "1380000000");
        assertEquals(a.getString(R.string.phone_error_hint), save(a));
        type(a, R.id.et_phone, PHONE);
        type(a, R.id.et_verification_code, code);
        // Five characters is one short of the six-character minimum.
        type(a, R.id.et_new_password, "65432");
        assertEquals(a.getString(R.string.new_password_less_than_6_hint), save(a));
        type(a, R.id.et_new_password, "654321");
        type(a, R.id.et_confirm_password, "654320");
        assertEquals(a.getString(R.string.new_password_different_confirm_password), save(a));

        type(a, R.id.et_confirm_password, "654321");
        save(a);
        idleUntil(() -> "密码找回成功".equals(lastMessage()));
        assertTrue(logsIn(a, "654321"));
        assertFalse(logsIn(a, PASSWORD));

        ConstantUrl.BASE_SERVER += "/gone";   // every request now answers 404
        // The cached url is cleared so that the changed base is used to build the next request's
        // address.
        ConstantUrl.url = null;
        save(a);
        // Any message other than the in-progress one shows that the failed request has been
        // handled.
        idleUntil(() -> !a.getString(R.string.finding).equals(lastMessage()));
    }

    private static String save(ForgotPasswordActivity a) {
        a.findViewById(R.id.tv_save).performClick();
        return lastMessage();
    }

    private static boolean logsIn(ForgotPasswordActivity a, String password) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        HttpUtil.getInstance(a).login(USER, password, new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                ok.set(true);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ok.set(false);
            }
        });
        // The listener may run on a later looper pass; a null value means no answer yet.
        idleUntil(() -> ok.get() != null);
        return ok.get();
    }
}
