/*
 * Tests NoticeDaoHelper's paging directly. Notices are inserted out of time order, so the order
 * must come from create_time, not insertion. getTenData returns the ten newest, and
 * getTenDataByCreateTime returns up to ten that are strictly older than the given time.
 */
package com.lantaren.ximi.jobs.social;

import static org.junit.Assert.assertEquals;

import com.example.model.Notice;
import com.example.utils.NoticeDaoHelper;
import com.lantaren.ximi.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The notice store's rules: the newest ten, and older pages by create_time. */
public class NoticeDaoHelperTest extends AppTestCase {

    private static List<String> times(List<Notice> notices) {
        List<String> times = new ArrayList<String>();
        for (Notice n : notices) {
            times.add(n.getCreate_time());
        }
        return times;
    }

    @Test
    public void newestTenThenOlderPagesStrictlyBeforeTheCursor() {
        NoticeDaoHelper store = NoticeDaoHelper.getInstance(RuntimeEnvironment.getApplication());
        // Insert ids run 1 to 14, but the seconds are shuffled. The %02d padding keeps the strings
        // in time order, so "09" sorts before "10".
        int[] seconds = {5, 12, 1, 9, 14, 3, 11, 7, 13, 2, 8, 10, 4, 6};
        for (int i = 0; i < seconds.length; i++) {
            store.addData(new Notice((long) i + 1, "n" + seconds[i], String.format("2026-01-01 10:00:%02d", seconds[i])));
        }

        List<Notice> ten = store.getTenData();
        assertEquals(10, ten.size());
        assertEquals("2026-01-01 10:00:14", ten.get(0).getCreate_time());
        // The ten newest are seconds 14 down to 5. Using 5 as the cursor yields only 4, 3, 2 and
        // 1, because the cursor row itself is left out.
        assertEquals("2026-01-01 10:00:05", ten.get(9).getCreate_time());
        List<Notice> older = store.getTenDataByCreateTime(ten.get(9).getCreate_time());
        assertEquals(List.of("2026-01-01 10:00:04", "2026-01-01 10:00:03", "2026-01-01 10:00:02", "2026-01-01 10:00:01"),
                times(older));
        // A cursor after every notice returns a full first page of ten.
        assertEquals(10, store.getTenDataByCreateTime("2026-01-01 10:00:15").size());
    }
}
