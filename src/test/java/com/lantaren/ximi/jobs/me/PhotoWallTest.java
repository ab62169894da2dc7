/*
 * Tests the photo wall on the me tab, where each ViewPager page holds a child fragment with one
 * image slot. wallOf seeds the user's photo list on the server before the last login. slot turns
 * the pager and finds the page fragment by its FragmentPagerAdapter tag, and pickInto taps a slot,
 * answers the dialog and returns a JPEG. The assertions then wait for the server's photo list, the
 * uploads and the app's current user to agree.
 */
package com.lantaren.ximi.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.fragment.CenterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab's photo wall: a tap on a slot (BannerFragment → MainActivity.imageClick), a picked photo uploaded. */
public class PhotoWallTest extends AppTestCase {

    /**
     * The first login only supplies a session for alter_photo_list. The second login happens after
     * the list is stored, so the me tab opens with those photos.
     */
    private static MainActivity wallOf(String mobile, String photos) {
        newUser(mobile, "小明");
        call("alter_photo_list", "sessionid", loginAs(mobile).getSessionid(), "photo_list", photos);
        loginAs(mobile);
        return MeTabTest.meTab();
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.banners_viewpager);
    }

    /**
     * setCurrentItem without smooth scrolling creates the page's fragment at once. The last
     * CenterFragment found is used, and the page fragment is looked up by the FragmentPagerAdapter
     * tag, so position 2 gives "android:switcher:" + pager id + ":2". With no CenterFragment,
     * center stays null and the lookup throws.
     */
    private static ImageView slot(MainActivity main, int position) {
        pager(main).setCurrentItem(position, false);
        Fragment center = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) center = f;
        }
        return (ImageView) center.getChildFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.banners_viewpager + ":" + position).getView().findViewById(R.id.banner_image);
    }

    /** Taps the slot, picks "choose" in the dialog and hands back a JPEG; returns the dialog's title. */
    private static String pickInto(MainActivity main, int position) throws Exception {
        slot(main, position).performClick();
        // The title is read before choose_bt is tapped, because it tells the add slot apart from a
        // replace.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.photo_title_tv)).getText().toString();
        dialog.findViewById(R.id.choose_bt).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg()));
        return title;
    }

    @Test
    public void addsTheFirstPhotoFromTheAddSlot() throws Exception {
        String mobile = newMobile();
        MainActivity main = wallOf(mobile, "");
        // An empty list gives a single page, the add slot, drawn from bg_add_icon.
        assertEquals(1, pager(main).getAdapter().getCount());
        assertEquals(R.mipmap.bg_add_icon, shadowOf(slot(main, 0).getDrawable()).getCreatedFromResId());

        // The add slot's dialog is titled "选择照片"; a slot that already holds a photo shows "替换照片".
        assertEquals("选择照片", pickInto(main, 0));
        // The upload and the list update run asynchronously, so the test waits until the server
        // list is no longer empty.
        waitFor(() -> !server.user(mobile).photo_list.isEmpty());
        String photo = server.user(mobile).photo_list;
        assertNotNull(server.upload(photo));
        waitFor(() -> pager(main).getAdapter().getCount() == 2);
        // The app's cached current user must carry the same list the server stored.
        assertEquals(photo, MyApplication.getInstance().getCurrentUser().getPhoto_list());
    }

    @Test
    public void replacesTheTappedPhoto() throws Exception {
        String mobile = newMobile();
        MainActivity main = wallOf(mobile, "/a.jpg,/b.jpg");
        assertEquals("替换照片", pickInto(main, 0));
        // Replacing slot 0 changes only the first entry: the list keeps two items, and the second
        // stays "/b.jpg".
        waitFor(() -> !server.user(mobile).photo_list.startsWith("/a.jpg"));
        String[] photos = server.user(mobile).photo_list.split(",");
        assertEquals(2, photos.length);
        assertNotNull(server.upload(photos[0]));
        assertEquals("/b.jpg", photos[1]);
    }

    @Test
    public void aThirdPhotoFillsTheWall() throws Exception {
        String mobile = newMobile();
        MainActivity main = wallOf(mobile, "/a.jpg,/b.jpg");
        // Two photos give three pages, the photos plus the add slot.
        assertEquals(3, pager(main).getAdapter().getCount());
        pickInto(main, 2);
        waitFor(() -> server.user(mobile).photo_list.split(",").length == 3);
        // Thirteen characters is exactly "/a.jpg,/b.jpg", so the new photo comes after the two
        // existing ones.
        assertEquals("/a.jpg,/b.jpg", server.user(mobile).photo_list.substring(0, 13));
        waitFor(() -> MyApplication.getInstance().getCurrentUser().getPhoto_list().equals(server.user(mobile).photo_list));
        // With three photos the page count stays three, so no add slot follows the third photo.
        assertEquals(3, pager(main).getAdapter().getCount());
    }

    @Test
    public void aFailedUploadStoresNothing() throws Exception {
        String mobile = newMobile();
        MainActivity main = wallOf(mobile, "");
        // With the server stopped the upload fails; finally restarts the server even if the wait
        // times out, so later tests still reach it.
        server.stop();
        try {
            pickInto(main, 0);
            waitFor(() -> "图片上传失败~请重试~".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.start();
        }
        settle();
        // After a failed upload the list stays empty and the wall still shows only the add slot.
        assertEquals("", server.user(mobile).photo_list);
        assertEquals(1, pager(main).getAdapter().getCount());
    }
}
