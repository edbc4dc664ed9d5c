/*
 * Exercises SearchForumActivity against posts in the server store: an empty keyword is refused, a
 * matching keyword lists posts and is saved to history, history entries search again, and history
 * can be cleared. search() types into the keyword field and taps the search button, and results()
 * reads the adapter's data after the answer arrives, so callers wait on it.
 */
package com.velderel.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.R;
import com.velderel.fish.testing.AppTest;
import com.velderel.fish.ui.SearchForumActivity;
import com.velderel.fish.ui.adapter.ForumSearchAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 4: searching posts. */
public class SearchTest extends AppTest {
    private SearchForumActivity a;

    /**
     * The list's HeaderViewListAdapter wraps the ForumSearchAdapter, whose data field holds the
     * results.
     */
    private ForumSearchAdapter results() {
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.listView_search_forum)).getRefreshableView();
        return (ForumSearchAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    private void search(String keyword) {
        ((EditText) a.findViewById(R.id.et_serach_forum_keyword)).setText(keyword);
        a.findViewById(R.id.imageView_search_forum_card).performClick();
    }

    @Test
    public void keywordListsPostsAndHistorySearchesAgain() {
        JsonObject u = newUser("13800000021", "abc123");
        MainTesting.post(server.store, u, "carp bait", null);
        MainTesting.post(server.store, u, "trout", null);
        MainTesting.post(server.store, u, "carp rod", null);
        a = Robolectric.buildActivity(SearchForumActivity.class).setup().get();
        // An empty keyword only shows a toast and is not saved to history.
        search("");
        assertEquals("请您输入关键字", ShadowToast.getTextOfLatestToast());

        search("carp");
        // "carp" matches 2 of the 3 posts, and "carp rod" comes first because it was inserted
        // last.
        waitFor(() -> results().data.size() == 2);
        assertEquals("carp rod", results().data.get(0).title);
        View row = results().getView(0, null, null);
        // None of these posts has a flag, so every label on the row stays hidden.
        for (int label : new int[] {R.id.tv_top, R.id.tv_choiceness, R.id.tv_zhuan}) {
            assertEquals(View.GONE, row.findViewById(label).getVisibility());
        }
        assertEquals(Collections.singleton("carp"), PreferenceUtil.getSets(SearchForumActivity.HISTORY_SEARCH));

        ((EditText) a.findViewById(R.id.et_serach_forum_keyword)).setText("");
        // Clearing the keyword brings back the history panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history_tags).getVisibility());
        ListView history = a.findViewById(R.id.list_history_search);
        history.performItemClick(null, 0, 0);
        // A tap on a history entry empties the results at once, before the server's answer fills
        // them again.
        assertTrue(results().data.isEmpty());
        waitFor(() -> results().data.size() == 2);

        a.findViewById(R.id.btn_clear_history).performClick();
        assertTrue(PreferenceUtil.getSets(SearchForumActivity.HISTORY_SEARCH).isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.ll_history_tags).getVisibility());
    }

    @Test
    public void noMatchSaysSoAndKeepsNoHistory() {
        a = Robolectric.buildActivity(SearchForumActivity.class).setup().get();
        // A search with no results keeps nothing in history, so only keywords that found posts are
        // saved.
        search("pike");
        waitFor(() -> "没有找到帖子".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PreferenceUtil.getSets(SearchForumActivity.HISTORY_SEARCH).isEmpty());
    }
}
