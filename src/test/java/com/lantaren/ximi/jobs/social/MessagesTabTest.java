/*
 * Covers the messages tab: the login panel when logged out, the chat list from EMChatManager
 * conversations, the notice list and the join-request list. Notices are fetched into
 * NoticeDaoHelper's store and shown ten at a time, with a pull up paging older ones and a pull
 * down refetching. Join requests are approved or refused only after a confirm dialog, and the
 * server's status decides what each row shows. Most steps wait with waitFor, because fetches and
 * actions finish asynchronously.
 */
package com.lantaren.ximi.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.example.model.Notice;
import com.example.utils.NoticeDaoHelper;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.easemob.ui.ConversationListFragment;
import com.lantaren.ximi.fragment.ConfirmFragment;
import com.lantaren.ximi.fragment.MessageFragment;
import com.lantaren.ximi.fragment.NoticeFragment;
import com.lantaren.ximi.model.ConfirmModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The messages tab (chat list, notices, join requests). */
public class MessagesTabTest extends SocialTestCase {

    /** MainActivity on the messages tab; its MessageFragment. */
    private static MessageFragment messagesTab(MainActivity main) {
        // settle lets the tab switch and its fragment transactions finish before the fragment is
        // looked up.
        main.findViewById(R.id.tab_message).performClick();
        settle();
        return fragment(main, MessageFragment.class);
    }

    @Test
    public void loggedOutTheTabShowsTheLoginPanel() {
        MessageFragment tab = messagesTab(startMain());

        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.no_login).getVisibility());
        tab.getView().findViewById(R.id.login).performClick();
        // The login button starts LoginActivity, and the start is recorded on the application.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChatTabShowsTheConversations() {
        // Logging out first clears conversations left by other tests. The counts 2 and 0 show up
        // as "小明 (2)" and a plain "小红".
        EMChatManager.getInstance().logout(null);
        EMChatManager.getInstance().addConversation("小明", 2);
        EMChatManager.getInstance().addConversation("小红", 0);
        String me = newMobile();
        newUser(me, "我");
        loginAs(me);
        MainActivity main = startMain();
        MessageFragment tab = messagesTab(main);

        assertEquals(View.GONE, tab.getView().findViewById(R.id.no_login).getVisibility());
        // The conversation fragment's root view is the ListView itself.
        ListView chats = (ListView) fragment(main, ConversationListFragment.class).getView();
        assertEquals(2, chats.getAdapter().getCount());
        assertEquals("小明 (2)", chats.getAdapter().getItem(0));
        assertEquals("小红", chats.getAdapter().getItem(1));
        // The unread conversation lights the tab's red dot; the final logout keeps these
        // conversations out of later tests.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_red).getVisibility());
        EMChatManager.getInstance().logout(null);
    }

    @Test
    public void noticesAreFetchedStoredShownNewestTenAndPagedFromTheStore() {
        String me = newMobile();
        JsonObject host = newUser(me, "我");
        // One join request plus eleven follows gives the twelve notices the store must hold.
        int activity = activity(host, "读书会", true);
        call("join_ac", "sessionid", sid(newUser(newMobile(), "申请人")), "activity_id", String.valueOf(activity));
        for (int i = 0; i < 11; i++) {
            follow(newUser(newMobile(), "粉" + i), host);
        }
        loginAs(me);
        MainActivity main = startMain();
        MessageFragment tab = messagesTab(main);
        waitFor(() -> NoticeDaoHelper.getInstance(main).getTotalCount() == 12);
        tab.getView().findViewById(R.id.message_notice_rl).performClick();
        settle();
        NoticeFragment notices = fragment(main, NoticeFragment.class);
        PullToRefreshListView list = (PullToRefreshListView) notices.getView().findViewById(R.id.notice_list);

        List<Notice> rows = rows(list);
        // Only the newest ten are shown, and the latest follow, "粉10", comes first.
        assertEquals(10, rows.size());
        assertEquals("粉10 关注了你", rows.get(0).getContent());
        // A pull up pages the remaining two from the store, and the oldest, the join request, ends
        // the list.
        notices.onPullUpToRefresh(list);
        waitFor(() -> rows(list).size() == 12);
        assertTrue(SocialTestCase.<Notice>rows(list).get(11).getContent().startsWith("申请人 申请加入"));

        // A pull down refetches the new follow and goes back to the newest ten. The store grows to
        // 13, so fetched notices are added, not replaced.
        follow(newUser(newMobile(), "新粉"), host);
        notices.onPullDownToRefresh(list);
        waitFor(() -> SocialTestCase.<Notice>rows(list).get(0).getContent().equals("新粉 关注了你"));
        assertEquals(10, rows(list).size());
        assertEquals(13, NoticeDaoHelper.getInstance(main).getTotalCount());
    }

    @Test
    public void joinRequestsAreApprovedOrRefusedAfterTheirDialog() {
        String me = newMobile();
        JsonObject host = newUser(me, "我");
        int activity = activity(host, "读书会", true);
        JsonObject first = newUser(newMobile(), "甲"), second = newUser(newMobile(), "乙");
        call("join_ac", "sessionid", sid(first), "activity_id", String.valueOf(activity));
        call("join_ac", "sessionid", sid(second), "activity_id", String.valueOf(activity));
        loginAs(me);
        MainActivity main = startMain();
        messagesTab(main).getView().findViewById(R.id.message_confirm_rl).performClick();
        settle();
        PullToRefreshListView list = (PullToRefreshListView) fragment(main, ConfirmFragment.class).getView().findViewById(R.id.confirm_list);
        waitFor(() -> rows(list).size() == 2);
        ListView rows = list.getRefreshableView();

        // Cancelling the first dialog must change nothing; the same row is then confirmed through
        // a fresh dialog.
        row(rows, 0).findViewById(R.id.confirm_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        row(rows, 0).findViewById(R.id.confirm_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Status 1 means approved, and the approved applicant becomes a member of the activity.
        waitFor(() -> SocialTestCase.<ConfirmModel>rows(list).get(0).getStatus() == 1);
        assertEquals("同意申请~", ShadowToast.getTextOfLatestToast());
        // row rebuilds the view from the adapter, so it reflects the row's new status.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.confirm_status_tv).getVisibility());
        assertTrue(server.activity(activity).isMember(id(first)));

        row(rows, 1).findViewById(R.id.refuse_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        // Status 2 means refused; the applicant stays outside, and the newest join-request record
        // on the server also holds 2.
        waitFor(() -> SocialTestCase.<ConfirmModel>rows(list).get(1).getStatus() == 2);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.refuse_status_tv).getVisibility());
        assertFalse(server.activity(activity).isMember(id(second)));
        assertEquals(2, server.joinRequests().get(server.joinRequests().size() - 1).status);
    }

    @Test
    public void aRequestHandledElsewhereShowsTheServersRefusalAndStaysPending() {
        String me = newMobile();
        JsonObject host = newUser(me, "我");
        int activity = activity(host, "读书会", true);
        call("join_ac", "sessionid", sid(newUser(newMobile(), "甲")), "activity_id", String.valueOf(activity));
        loginAs(me);
        MainActivity main = startMain();
        messagesTab(main).getView().findViewById(R.id.message_confirm_rl).performClick();
        settle();
        PullToRefreshListView list = (PullToRefreshListView) fragment(main, ConfirmFragment.class).getView().findViewById(R.id.confirm_list);
        waitFor(() -> rows(list).size() == 1);
        call("confirm", "sessionid", server.user(me).sessionid, "verify_id",
                SocialTestCase.<ConfirmModel>rows(list).get(0).getVerify_id(), "status", "2");

        row(list.getRefreshableView(), 0).findViewById(R.id.confirm_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, SocialTestCase.<ConfirmModel>rows(list).get(0).getStatus());
    }

    /**
     * The position is shifted by the header count, which the pull-to-refresh list adds. With a
     * null convertView the adapter builds a fresh row, so clicks reach the listeners set in
     * getView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
