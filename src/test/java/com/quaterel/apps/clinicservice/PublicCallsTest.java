/*
 * Calls the HTTP client and push helpers directly, with no screen and no login step. It covers QR
 * validation for a known and an unknown appointment, the IM user-info lookup, and setting push
 * tags. One AtomicReference collects each answer. It is cleared before each call, so idleUntil
 * waits for that call's own result.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;

import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.jpush.JpushUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.AppointmentPushResponse;
import com.quaterel.apps.clinicservice.response.BaseResponse;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** QR-code validation of a known and an unknown appointment, IM user info and push tags. */
public class PublicCallsTest extends AppTestSupport {

    @Test
    public void publicCalls() {
        HttpUtil http = HttpUtil.getInstance(RuntimeEnvironment.getApplication());
        AtomicReference<Object> result = new AtomicReference<>();
        // With "1" and "12" the server finds appointment 12, and success carries an
        // AppointmentPushResponse with its data.
        http.qrCodeValidation("1", "12", answer(result));
        idleUntil(() -> result.get() != null);
        AppointmentPushResponse known = (AppointmentPushResponse) result.get();
        assertEquals(12L, (long) known.getData().getId());
        assertEquals("李华", known.getData().getCustomer());

        result.set(null);
        http.qrCodeValidation("1", "999", answer(result));
        idleUntil(() -> result.get() != null);
        // The unknown id 999 ends in onFailure.
        assertEquals("failure", result.get());

        result.set(null);
        // Both ids go in one comma-separated call; the names are checked in the application's
        // emMap, not in the listener result.
        http.emUserInfoAsync("patient_1,patient_2", answer(result));
        idleUntil(() -> result.get() != null);
        assertEquals("李明", ClinicServiceApplication.emMap.get("patient_1").getNickName());
        assertEquals("陈小红", ClinicServiceApplication.emMap.get("patient_2").getNickName());

        Set<String> tags = new LinkedHashSet<>(Arrays.asList("clinic_1", "staff"));
        JpushUtil.setJPushTags(RuntimeEnvironment.getApplication(), tags);
        // The tags are compared, as a set, with those the push library now holds.
        assertEquals(tags, JPushInterface.getCurrentTags());
    }

    private static HttpResponseListener answer(AtomicReference<Object> result) {
        return new HttpResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A success with no response body is recorded as "success", so the wait still
                // ends.
                result.set(response == null ? "success" : response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                result.set("failure");
            }
        };
    }
}
