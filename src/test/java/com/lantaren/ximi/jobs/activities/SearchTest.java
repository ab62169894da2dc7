/*
 * Drives SearchSquareActivity, opened from MainActivity's search bar. It covers hot keywords from
 * the server, searches typed into the field or picked from the hot tags or the saved history,
 * paged results, the placeholder row, and the SearchKeyDaoHelper filters behind the keyword lists.
 * Searches are fired through the field's IME search action after the field gets focus, and results
 * are read from the pull-to-refresh list once the asynchronous reply has filled it. The last test
 * writes SearchKey rows straight into the helper to check how its two queries filter and order
 * them.
 */
package com.lantaren.ximi.jobs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.SearchKey;
import com.example.utils.SearchKeyDaoHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.SearchSquareActivity;
import com.lantaren.ximi.model.XiMiActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search, hot keywords and the local history. */
public class SearchTest extends ActivitiesCase {

    private static SearchSquareActivity openSearch() {
        final MainActivity main = startMain();
        // MainActivity stores the server's hot keywords locally with isLocal 0, and the search
        // screen is opened only after all nine are stored, so the hot tags it shows are complete.
        waitFor(() -> SearchKeyDaoHelper.getInstance(main).getLocalDataByIsLocal(0).size() == 9);
        main.findViewById(R.id.search_rl).performClick();
        return (SearchSquareActivity) followStarted();
    }

    private static void search(SearchSquareActivity search, String keyword) {
        EditText content = (EditText) search.findViewById(R.id.content);
        // Focus is set on the field before the search action fires, as it would be for a user
        // typing there.
        shadowOf(search).setCurrentFocus(content);
        content.setText(keyword);
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String historyRow(SearchSquareActivity search, int i) {
        // Reads the saved keyword at row i of the history list's adapter; row 0 is the newest
        // search.
        return ((SearchKey) ((ListView) search.findViewById(R.id.history_list)).getAdapter().getItem(i)).getKeyword();
    }

    @Test
    public void hotKeywordsShowAndASearchIsSavedAndListsMatchesPaged() {
        String host = newSession("火锅店长");
        // Twelve activities match the second keyword, more than one page of ten, and one activity
        // matches only the first.
        for (int i = 0; i < 12; i++) {
            createAc(host, "火锅局" + i, hoursFromNow(24), "0");
        }
        createAc(host, "篮球赛", hoursFromNow(24), "0");
        SearchSquareActivity search = openSearch();
        TagFlowLayout hot = (TagFlowLayout) search.findViewById(R.id.hot_flow);
        // Only five hot keywords are shown as tags, and the checked keyword is never among them.
        assertEquals(5, hot.getChildCount());
        for (int i = 0; i < hot.getChildCount(); i++) {
            assertFalse("四六级".equals(((TextView) hot.getChildAt(i)).getText().toString()));
        }

        final PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.activity_search_list);
        search(search, "篮球");
        waitFor(() -> rows(results).size() == 1);
        // shownTitles checks that the match is laid out on screen, not only held by the adapter.
        assertEquals(List.of("篮球赛"), shownTitles(results));
        search(search, "火锅");
        // The keyword is saved to history as soon as the search is fired, before its results
        // arrive, and the newest keyword is listed first.
        assertEquals("火锅", historyRow(search, 0));
        assertEquals("篮球", historyRow(search, 1));
        // The wait also checks the first title, so the earlier single result is known to be
        // replaced.
        waitFor(() -> rows(results).size() == 10 && rows(results).get(0).getAc_title().startsWith("火锅"));
        search.onPullUpToRefresh(results);
        waitFor(() -> rows(results).size() == 12);
        // The second page brings the total to twelve, all from the matching series; the activity
        // matching only the first keyword stays out.
        for (XiMiActivity row : rows(results)) {
            assertTrue(row.getAc_title().startsWith("火锅局"));
        }
        ListView history = (ListView) search.findViewById(R.id.history_list);
        // Tapping history row 1, the first keyword, searches it again and shows its single match.
        history.performItemClick(null, 1, 1);
        waitFor(() -> rows(results).size() == 1 && rows(results).get(0).isActivity());
        assertEquals("篮球赛", rows(results).get(0).getAc_title());
    }

    @Test
    public void aHotKeywordSearchesItAndASecondTapOnlyDeselectsIt() {
        SearchSquareActivity search = openSearch();
        TextView tag = (TextView) ((TagFlowLayout) search.findViewById(R.id.hot_flow)).getChildAt(0);
        String word = tag.getText().toString();
        // An activity with the tag's word in its title makes sure the tag search finds at least
        // one row.
        createAc(newSession("标签迷"), word + "同好会", hoursFromNow(24), "0");
        final PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.activity_search_list);
        tag.performClick();
        waitFor(() -> rows(results).size() > 0 && rows(results).get(0).isActivity());
        // The tag tap copies its word into the field before searching.
        assertEquals(word, ((EditText) search.findViewById(R.id.content)).getText().toString());
        List<XiMiActivity> found = rows(results);
        for (XiMiActivity row : found) {
            // A match may come from the description as well as the title.
            assertTrue(row.getAc_title().contains(word) || row.getAc_info().contains(word));
        }
        // The second tap only deselects the tag: after settle the rows are the same list, so no
        // new search replaced them.
        tag.performClick();
        settle();
        assertEquals(found, rows(results));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchShowsThePlaceholderWithItsButton() {
        SearchSquareActivity search = openSearch();
        // An empty keyword is refused with a toast, and nothing is saved to the local history with
        // isLocal 1.
        search(search, "");
        settle();
        assertEquals("请输入关键字~", ShadowToast.getTextOfLatestToast());
        assertTrue(SearchKeyDaoHelper.getInstance(search).getLocalDataByIsLocal(1).isEmpty());

        search(search, "没有这个活动");
        final PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.activity_search_list);
        waitFor(() -> rows(results).size() == 1);
        assertFalse(rows(results).get(0).isActivity());
        ListView list = results.getRefreshableView();
        // The placeholder row's view is built straight from the list adapter, whose positions
        // start after the header views, and its button closes the screen.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_finish).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theLocalFilterKeepsDeletedRowsAndTheNetFilterDropsThemNewestFirst() {
        SearchKeyDaoHelper helper = SearchKeyDaoHelper.getInstance(RuntimeEnvironment.getApplication());
        // Three rows have isLocal 0, the second marked deleted by del_flag 1, and one row has
        // isLocal 1; each has a distinct create_time.
        helper.addData(key("旧的", "2016-01-01 10:00:00", 0, 0));
        helper.addData(key("删掉的", "2016-02-01 10:00:00", 0, 1));
        helper.addData(key("新的", "2016-03-01 10:00:00", 0, 0));
        helper.addData(key("我搜过的", "2016-04-01 10:00:00", 1, 0));
        // getLocalDataByIsLocal keeps deleted rows and getNetDataByIsLocal drops them; both return
        // only rows with the given isLocal, newest create_time first.
        assertEquals(List.of("新的", "删掉的", "旧的"), words(helper.getLocalDataByIsLocal(0)));
        assertEquals(List.of("新的", "旧的"), words(helper.getNetDataByIsLocal(0)));
        assertEquals(List.of("我搜过的"), words(helper.getLocalDataByIsLocal(1)));
    }

    /** The titles of the rows the screen shows: laid-out row views of the inner list, when it is shown. */
    private static List<String> shownTitles(PullToRefreshListView results) {
        ListView list = results.getRefreshableView();
        List<String> titles = new ArrayList<>();
        // The loop stops at once when the inner list is not shown. Child i sits at adapter
        // position firstVisiblePosition + i, header views fail the type check, and rows of zero
        // height are not counted as shown.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof XiMiActivity && list.getChildAt(i).getHeight() > 0) {
                titles.add(((XiMiActivity) item).getAc_title());
            }
        }
        return titles;
    }

    /**
     * Builds a SearchKey with only the fields the helper's queries filter and order on.
     */
    private static SearchKey key(String word, String time, int isLocal, int delFlag) {
        SearchKey key = new SearchKey();
        key.setKeyword(word);
        key.setCreate_time(time);
        key.setIsLocal(isLocal);
        key.setDel_flag(delFlag);
        return key;
    }

    /**
     * Keywords keep the order the helper returned, so the assertions check ordering as well as
     * content.
     */
    private static List<String> words(List<SearchKey> keys) {
        List<String> words = new ArrayList<>();
        for (SearchKey key : keys) {
            words.add(key.getKeyword());
        }
        return words;
    }
}
