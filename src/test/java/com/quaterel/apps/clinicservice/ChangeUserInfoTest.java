/*
 * Opens each editable row of the user centre, edits it in the shared edit screen, and checks both
 * the user centre label and the server's stored user record. The same user centre activity stays
 * open through all three edits, so each save must update it in place. The waits use idleUntil
 * because the label changes only after the server answers.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;

import com.quaterel.apps.clinicservice.activity.ChangeUserInfoAcivity;
import com.quaterel.apps.clinicservice.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Name, phone (with its length check) and gender are saved and shown by the open user centre;
 * the old user name still logs in after the rename.
 */
public class ChangeUserInfoTest extends AppTestSupport {

    @Test
    public void changesNamePhoneAndGender() {
        login();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

        // Each row click starts the same edit screen; open returns the activity that the user
        // centre started next.
        ChangeUserInfoAcivity name = open(center, R.id.name_layout);
        type(name, R.id.et_userName, "管理员");
        name.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> text(center, R.id.tv_name).equals("管理员"));
        assertEquals("管理员", server.user(1).getString("name"));
        login();   // the rename leaves the user name the account logs in with
        // Logging in again reloads the user bean, so its name comes from what the server stored,
        // not only from what the screen showed.
        assertEquals("管理员", ClinicServiceApplication.getUserBean().getName());

        ChangeUserInfoAcivity phone = open(center, R.id.phone_layout);
        // Seven digits fails the length check, so the hint is read straight after the click,
        // without waiting.
        type(phone, R.id.et_phone, "1390000");
        phone.findViewById(R.id.tv_save).performClick();
        assertEquals(phone.getString(R.string.phone_error_hint), lastMessage());
        type(phone, R.id.et_phone, "13900000009");
        phone.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> text(center, R.id.tv_phone).equals("13900000009"));
        assertEquals("13900000009", server.user(1).getString("phoneNumber"));

        ChangeUserInfoAcivity gender = open(center, R.id.sex_layout);
        gender.findViewById(R.id.radio_woman).performClick();
        gender.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> text(center, R.id.tv_sex).equals(center.getString(R.string.woman)));
        // The woman choice is stored as gender 0; the name check after it shows that the gender
        // save left the earlier rename in place.
        assertEquals(0, server.user(1).getIntValue("gender"));
        assertEquals("管理员", server.user(1).getString("name"));
    }

    private static ChangeUserInfoAcivity open(UserCenterActivity center, int row) {
        center.findViewById(row).performClick();
        return next(center, ChangeUserInfoAcivity.class);
    }
}
