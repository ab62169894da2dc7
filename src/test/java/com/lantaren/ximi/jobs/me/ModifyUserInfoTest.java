/*
 * Drives profile editing from the me tab. Each test creates and logs in a user, taps the edit
 * button, and builds ModifyUserInfoActivity from the intent that MainActivity started for a
 * result. It then fills fields or picks a head photo, taps the confirm button, waits for the
 * screen to finish and checks the user record on the server. The launching activity and its intent
 * stay in fields between open and the assertions, so the first test can hand a result back and
 * watch the me tab reload.
 */
package com.lantaren.ximi.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.ModifyUserInfoActivity;
import com.lantaren.ximi.standin.StandInData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Modify my profile from the me tab; the me tab shows it on return. */
public class ModifyUserInfoTest extends AppTestCase {
    /**
     * Kept after open so a result can later be delivered to the activity that started the edit
     * screen.
     */
    private MainActivity main;
    /**
     * The exact intent MainActivity started for a result; receiveResult matches the reply to its
     * request by this intent.
     */
    private Intent opened;

    /**
     * Order matters: the user must exist before the login, and the login must happen before the me
     * tab opens, so the tab shows that profile. getNextStartedActivityForResult removes the
     * recorded start, and setup runs the activity through create, start and resume.
     */
    private ModifyUserInfoActivity open(String mobile) {
        newUser(mobile, "小明");
        loginAs(mobile);
        main = MeTabTest.meTab();
        main.findViewById(R.id.modify_user_info).performClick();
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ModifyUserInfoActivity.class, opened).setup().get();
    }

    /**
     * Sets the text directly, without key events; the cast accepts EditText, since it extends
     * TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesTheProfileAndTheMeTabShowsIt() {
        String mobile = newMobile();
        ModifyUserInfoActivity modify = open(mobile);
        type(modify, R.id.et_qm, "周末爬山");
        type(modify, R.id.et_xy, "计算机学院");
        type(modify, R.id.et_zy, "软件工程");
        // The emotion picker opens a dialog; its loveing_bt button is the choice that later reads
        // back as emotion_type 1.
        modify.findViewById(R.id.tv_motion).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.loveing_bt).performClick();
        modify.findViewById(R.id.bt_sure).performClick();
        // Saving is asynchronous, and the activity only finishes once it has saved, so the
        // assertions wait for that.
        waitFor(() -> modify.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        StandInData.User user = server.user(mobile);
        assertEquals("周末爬山", user.user_sign);
        assertEquals("计算机学院", user.user_academy);
        assertEquals("软件工程", user.user_profess);
        assertEquals(1, user.emotion_type);
        // The head was never touched, so it keeps the value a new user starts with.
        assertEquals("/head.jpg", user.user_head);

        // A cancelled result with no data is enough for the me tab to reload the signature.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("周末爬山", MeTabTest.text(main, R.id.qm));
    }

    @Test
    public void savesANewHeadPhoto() throws Exception {
        String mobile = newMobile();
        ModifyUserInfoActivity modify = open(mobile);
        modify.findViewById(R.id.tt_modify_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_bt).performClick();
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg()));
        // Idling the main looper lets the activity handle the picked JPEG before the confirm tap.
        shadowOf(Looper.getMainLooper()).idle();
        modify.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> modify.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The uploaded head is stored under this path prefix, and the server keeps the upload
        // under that exact path.
        assertTrue(server.user(mobile).user_head.startsWith("/XIMI_THREE/Android/Head/"));
        assertNotNull(server.upload(server.user(mobile).user_head));
    }

    @Test
    public void aPickedFileThatIsNoImageKeepsTheHeadAndTheRestIsSaved() {
        String mobile = newMobile();
        ModifyUserInfoActivity modify = open(mobile);
        type(modify, R.id.et_qm, "只改签名");
        modify.findViewById(R.id.tt_modify_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_bt).performClick();
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://files/note");
        // The fake cursor reports a text-file path for every column and row, so the picked URI
        // resolves to something that is not an image.
        shadowOf(modify.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return "/sdcard/Download/note.txt"; }
            @Override public void close() { }
        });
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        modify.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> modify.isFinishing());
        // The signature is still saved, and the head keeps its starting value.
        assertEquals("只改签名", server.user(mobile).user_sign);
        assertEquals("/head.jpg", server.user(mobile).user_head);
    }
}
