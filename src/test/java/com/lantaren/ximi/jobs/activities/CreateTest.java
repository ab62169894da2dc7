/*
 * Drives the create-activity screen from the main screen's create tab. The first test fills every
 * field, picks a start two days ahead, turns on join review and adds two photos. It then checks
 * the activity the server stored, its uploaded photos, and that the square list shows it first
 * once main gets the result. The other tests cover a failed send, which must close its progress
 * dialog, and each missing field or a past start, which must be refused with its own toast before
 * anything is sent.
 */
package com.lantaren.ximi.jobs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.CreateAcActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.fragment.ActivitySquareFragment;
import com.lantaren.ximi.fragment.HomeFragment;
import com.lantaren.ximi.standin.StandInData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Create an activity. */
public class CreateTest extends ActivitiesCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks a start time that many days from now with the screen's date-time dialog. */
    private static String pickStart(Activity create, int days) {
        // Opens the date-time dialog, finds its DatePicker anywhere in the dialog's view tree,
        // moves it by days (negative goes into the past) and confirms. The returned text is what
        // create_time_tv shows, which the server's start_time should match once ":00" is added.
        create.findViewById(R.id.create_time_ll).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return ((TextView) create.findViewById(R.id.create_time_tv)).getText().toString();
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps a grid cell, chooses choose_bt in the dialog, checks that a pick intent was started,
     * and answers it with a JPEG uri.
     */
    private static void addPhoto(CreateAcActivity create, int cell) throws Exception {
        GridView grid = (GridView) create.findViewById(R.id.create_gridView);
        grid.performItemClick(null, cell, cell);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.choose_bt).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg()));
        settle();
    }

    private static CreateAcActivity openCreate(MainActivity main) {
        main.findViewById(R.id.tab_create).performClick();
        // The create tab offers a choice; item 0 leads to a create screen started for a result
        // with "data" = "1". The test builds CreateAcActivity from that same intent so it can
        // drive it directly.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("1", intent.getStringExtra("data"));
        return Robolectric.buildActivity(CreateAcActivity.class, intent).setup().get();
    }

    @Test
    public void anActivityWithTwoPhotosIsCreatedAndTheSquareListsIt() throws Exception {
        String mobile = newMobile();
        newUser(mobile, "发起人");
        loginAs(mobile);
        MainActivity main = startMain();
        final CreateAcActivity create = openCreate(main);
        type(create, R.id.create_title_et, "夜跑");
        type(create, R.id.create_address_et, "操场");
        type(create, R.id.create_detail_et, "带水");
        type(create, R.id.create_num_max_et, "20");
        String start = pickStart(create, 2);
        ((CheckBox) create.findViewById(R.id.switch_cb)).setChecked(true);
        addPhoto(create, 0);
        addPhoto(create, 1);
        // After two photos the grid holds one cell beyond them, so count - 1 is the number of
        // photos.
        assertEquals(2, ((GridView) create.findViewById(R.id.create_gridView)).getAdapter().getCount() - 1);

        create.findViewById(R.id.create_ac_tv).performClick();
        waitFor(() -> create.isFinishing());
        assertEquals("创建成功~", ShadowToast.getTextOfLatestToast());
        StandInData.Activity made = server.activities().get(server.activities().size() - 1);
        assertEquals("夜跑", made.ac_title);
        // The screen shows minutes only and the server stores seconds, hence ":00".
        assertEquals(start + ":00", made.start_time);
        assertEquals(20, made.max_num);
        // switch_cb checked gives is_joinverify 1, and category item 0 gives ac_cate 1.
        assertEquals(1, made.is_joinverify);
        assertEquals(1, made.ac_cate);
        // pic_list is comma-separated; each of the two paths must name a file that the server
        // received.
        String[] paths = made.pic_list.split(",");
        assertEquals(2, paths.length);
        for (String path : paths) {
            assertNotNull(path, server.upload(path));
        }

        // Answers main's pending request with RESULT_OK, the way a finished create would, so the
        // square reloads and the new activity_id should come first.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
        final PullToRefreshListView list = (PullToRefreshListView) fragment(home.getChildFragmentManager().getFragments(),
                ActivitySquareFragment.class).getView().findViewById(R.id.activity_square_list);
        waitFor(() -> rows(list).size() > 0 && rows(list).get(0).getActivity_id() == made.activity_id);
    }

    @Test
    public void aCreateThatFailsClosesItsProgressDialog() throws Exception {
        String mobile = newMobile();
        newUser(mobile, "断网人");
        loginAs(mobile);
        CreateAcActivity create = openCreate(startMain());
        type(create, R.id.create_title_et, "自习");
        type(create, R.id.create_address_et, "教室");
        type(create, R.id.create_detail_et, "带书");
        pickStart(create, 2);
        // The server stops only after the form is valid, so the tap passes the checks and then
        // fails on the network. The finally block restarts the server even if an assertion fails.
        server.stop();
        try {
            create.findViewById(R.id.create_ac_tv).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The progress dialog shown on the tap must be dismissed after the failure, and the
            // screen must stay open.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            server.start();
        }
        assertFalse(create.isFinishing());
    }

    /**
     * Taps create and expects the given refusal toast right after settle().
     */
    private static void refused(CreateAcActivity create, String toast) {
        create.findViewById(R.id.create_ac_tv).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingFieldAndAPastStartIsRefusedWithItsToastAndNothingSent() {
        String mobile = newMobile();
        newUser(mobile, "粗心人");
        loginAs(mobile);
        CreateAcActivity create = openCreate(startMain());
        int before = server.activities().size();
        refused(create, "标题不能为空~");
        type(create, R.id.create_title_et, "自习");
        refused(create, "地址不能为空~");
        type(create, R.id.create_address_et, "教室");
        refused(create, "详情不能为空~");
        type(create, R.id.create_detail_et, "带书");
        refused(create, "开始时间不能为空~");
        pickStart(create, -1);
        refused(create, "开始时间必须大于当前时间");
        assertEquals(before, server.activities().size());
        assertFalse(create.isFinishing());
    }
}
