/*
 * Logs in, opens the main screen and the user centre, and checks the user's name, sex and phone.
 * It then picks a photo twice: first with a plain file blocking the image output path, then with
 * the path free, when the server's stored photo URL must change. Finally it logs out and expects
 * the login screen to start, the main screen to finish, the chat session to end and the saved
 * password to be emptied.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.easemob.chat.EMChatManager;
import com.quaterel.apps.clinicservice.activity.LoginActivity;
import com.quaterel.apps.clinicservice.activity.MainActivity;
import com.quaterel.apps.clinicservice.activity.UserCenterActivity;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user centre shows the user, takes a new photo from the album and logs out. */
public class UserCenterTest extends AppTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsUserChangesPhotoAndLogsOut() throws Exception {
        login();
        // MainActivity is built first so that logout can be seen to finish it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(USER, text(center, R.id.tv_name));
        assertEquals(center.getString(R.string.man), text(center, R.id.tv_sex));
        assertEquals("13800000000", text(center, R.id.tv_phone));

        // A real JPEG is written so that the picked file decodes as an image.
        File jpeg = folder.newFile("head.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String oldPhoto = server.user(1).getString("photoUrl");
        File blocked = new File(Constant.IMAGE_OUT_PUT_NAME);
        blocked.getParentFile().mkdirs();
        // Anything left from an earlier run is removed so that createNewFile can succeed.
        blocked.delete();
        assertTrue(blocked.createNewFile());   // no output folder can be made there
        center.findViewById(R.id.civ_head).performClick();
        // Item 1 of the photo dialog is the album choice, as the ACTION_PICK check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg)));
        // The blocking file must still be in place after the first pick; deleting it frees the
        // path for the second try.
        assertTrue(blocked.delete());

        center.findViewById(R.id.civ_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // The upload's answer comes later, so the test waits until the server's photo URL differs
        // from the old one.
        idleUntil(() -> !oldPhoto.equals(server.user(1).getString("photoUrl")));
        assertNotEquals("", server.user(1).getString("photoUrl"));

        center.findViewById(R.id.btn_logout).performClick();
        next(center, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        // Logout is expected to leave the saved password as an empty string.
        assertEquals("", new PreferenceUitl(center).getString("password"));
    }
}
