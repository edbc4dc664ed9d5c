/*
 * Seeds three letters between me and one friend. It then checks that the letter list, the letter
 * fragment and the followed-users list each show that friend and open the chat with them. A letter
 * counts as unread when it is addressed to me with is_read 0. The setup therefore leaves two
 * unread, since my own reply is addressed to the friend. Opening the conversation must mark both
 * read on the server.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.common.chat.ChatDemoActivity;
import com.google.gson.JsonObject;
import com.velderel.fish.R;
import com.velderel.fish.ui.user.FragmentLetter;
import com.velderel.fish.ui.user.MyAttentionActivity;
import com.velderel.fish.ui.user.MyPrivateLetterActivity;
import com.velderel.fish.ui.user.onMenuClick;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Private letters with unread badges, and the followed users: a tap opens the chat. */
public class LettersTest extends UserTest {

    /**
     * Id of the friend created by letters(); opensTheChat compares the chat intent against it.
     */
    private int friend;

    /**
     * Calls login() and newUser(), so it must run before anything reads me or friend.
     */
    private void letters() {
        login();
        JsonObject f = newUser("13900000006", "abc123");
        f.addProperty("name", "渔友");
        friend = f.get("id").getAsInt();
        int mine = me.get("id").getAsInt();
        row("letters", "user_id", friend, "friend_id", mine, "content", "周六去水库吗", "add_time", "2026-12-15 08:00:00", "is_read", 0);
        row("letters", "user_id", mine, "friend_id", friend, "content", "去", "add_time", "2026-12-15 08:01:00", "is_read", 0);
        row("letters", "user_id", friend, "friend_id", mine, "content", "六点出发", "add_time", "2026-12-15 08:02:00", "is_read", 0);
    }

    private int unread() {
        int mine = me.get("id").getAsInt();
        // Counts only letters whose friend_id is my id and whose is_read is 0.
        return server.store.where("letters", l -> l.get("friend_id").getAsInt() == mine && l.get("is_read").getAsInt() == 0).size();
    }

    private void opensTheChat(Intent i) {
        assertEquals(ChatDemoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(friend, i.getIntExtra("Friend_ID", 0));
        assertEquals("渔友", i.getStringExtra("Friend_Name"));
    }

    @Test
    public void letterListShowsUnreadAndATapMarksReadAndOpensTheChat() {
        letters();
        MyPrivateLetterActivity a = open(MyPrivateLetterActivity.class);
        // Three letters with one friend collapse into a single conversation row.
        waitFor(() -> a.mAdapter.getCount() == 1);
        ListView lv = a.findViewById(com.common.R.id.lsv_common);
        TextView badge = a.mAdapter.getView(0, null, lv).findViewById(R.id.tv_num);
        assertEquals("2", badge.getText().toString());
        // In the activity the conversation is at position 1, while the fragment test below taps
        // position 0 for the same row.
        shadowOf(lv).performItemClick(1);
        opensTheChat(next(a));
        waitFor(() -> unread() == 0);
    }

    @Test
    public void letterFragmentDoesTheSame() {
        letters();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentLetter f = new FragmentLetter();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView lv = f.getView().findViewById(R.id.listView_letter);
        // The fragment fills its list asynchronously, so the test waits for both the adapter and
        // the first child.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 1);
        assertEquals("2", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        shadowOf(lv).performItemClick(0);
        opensTheChat(next(host));
        waitFor(() -> unread() == 0);
    }

    @Test
    public void followedUsersShowTheirNewestPostAndOpenTheChat() {
        letters();
        // A follows row from me to the friend, plus one post by the friend, gives one followed
        // user. That user's post title is shown after a prefix.
        row("follows", "uid", me.get("id").getAsString(), "friend_id", String.valueOf(friend), "add_time", "2026-12-01 10:00:00");
        row("posts", "uid", String.valueOf(friend), "title", "水库爆护", "content", "鲫鱼二十斤", "pics", "");
        MyAttentionActivity a = open(MyAttentionActivity.class);
        waitFor(() -> a.mAdapter.getCount() == 1);
        ListView lv = a.findViewById(com.common.R.id.lsv_common);
        assertEquals("最近发帖:水库爆护",
                ((TextView) a.mAdapter.getView(0, null, lv).findViewById(R.id.tv_message)).getText().toString());
        shadowOf(lv).performItemClick(1);
        opensTheChat(next(a));
        // Menu item 0 opens the chat just like a tap. Item 1 unfollows, which empties the follows
        // table.
        new onMenuClick(a).onPopMenuItemClick(null, 0, a.mAdapter.getItem(0));
        opensTheChat(next(a));
        new onMenuClick(a).onPopMenuItemClick(null, 1, a.mAdapter.getItem(0));
        waitFor(() -> server.store.table("follows").isEmpty());
    }
}
