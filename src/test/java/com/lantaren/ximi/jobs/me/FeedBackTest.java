/*
 * Sends feedback from FeedBackActivity, opened through the me tab's suggestions entry. Each test
 * checks what reaches the server's suggestion list, the toast shown and whether the screen closes.
 * Accepted text is stored and closes the screen, empty text is stopped before sending, and blank
 * text goes to the server and comes back refused.
 */
package com.lantaren.ximi.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.lantaren.ximi.AppTestCase;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.FeedBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the me tab. */
public class FeedBackTest extends AppTestCase {

    /**
     * Each call registers and logs in the given mobile, so every test needs a fresh one.
     */
    private static FeedBackActivity open(String mobile) {
        newUser(mobile, "小明");
        loginAs(mobile);
        MeTabTest.meTab().findViewById(R.id.suggestions).performClick();
        return (FeedBackActivity) followStarted();
    }

    private static void send(FeedBackActivity feedback, String text) {
        ((TextView) feedback.findViewById(R.id.et_suggestion)).setText(text);
        feedback.findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void theTextIsStored() {
        FeedBackActivity feedback = open(newMobile());
        // The count taken before sending puts the new suggestion at index before.
        int before = server.suggestions().size();
        send(feedback, "希望多些周末活动");
        // Sending is asynchronous, and the screen finishes once the server accepts.
        waitFor(() -> feedback.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.suggestions().size());
        assertEquals("希望多些周末活动", server.suggestions().get(before).content);
    }

    @Test
    public void anEmptyTextIsRefusedAndNothingSent() {
        FeedBackActivity feedback = open(newMobile());
        int before = server.suggestions().size();
        send(feedback, "");
        settle();
        assertEquals("您提交的意见或建议不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.suggestions().size());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aRefusalShowsTheServersMessage() {
        FeedBackActivity feedback = open(newMobile());
        // Spaces pass the screen's own empty check, so the server refuses them and its message
        // becomes the toast.
        send(feedback, "   ");
        waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }
}
