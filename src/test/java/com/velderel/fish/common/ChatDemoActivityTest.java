/*
 * Tests the chat screen against letters placed straight into the server's store. A friend's
 * history must hold only the letters between the logged-in user and that friend, in both
 * directions, in insertion order. getMsgType marks each row as incoming (true) or outgoing
 * (false). Sending first checks for empty text, then adds the letter to the list, clears the input
 * and stores it with the right sender and receiver. The second test shows that a send still
 * reaches the list after the history request failed.
 */
package com.velderel.fish.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.common.chat.ChatDemoActivity;
import com.common.chat.ChatMsgEntity;
import com.google.gson.JsonObject;
import com.velderel.fish.R;
import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/** Chat with a user: the history both ways, sending, and the empty-message toast. */
public class ChatDemoActivityTest extends AppTest {

    /**
     * Inserts a letter row directly, with the ids of from and to as user_id and friend_id, and
     * returns the stored row.
     */
    private JsonObject letter(JsonObject from, JsonObject to, String content) {
        JsonObject l = new JsonObject();
        l.addProperty("user_id", from.get("id").getAsInt());
        l.addProperty("friend_id", to.get("id").getAsInt());
        l.addProperty("content", content);
        l.addProperty("add_time", "2026-12-16 08:00:00");
        l.addProperty("is_read", 1);
        return server.store.insert("letters", l);
    }

    /**
     * Opens the chat with the friend's id as Friend_ID and runs the activity through setup, after
     * which the test waits for its history.
     */
    private ChatDemoActivity open(JsonObject friend) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ChatDemoActivity.class);
        it.putExtra("Friend_ID", friend.get("id").getAsInt());
        it.putExtra("Friend_Name", "老王");
        return Robolectric.buildActivity(ChatDemoActivity.class, it).setup().get();
    }

    /**
     * Reads the adapter's item rather than the row view, so the message fields are checked
     * directly.
     */
    private static ChatMsgEntity row(ListView lv, int i) {
        return (ChatMsgEntity) lv.getAdapter().getItem(i);
    }

    @Test
    public void chatWithAUser() {
        JsonObject me = loggedIn("13800000001");
        JsonObject friend = newUser("13800000002", "abc123");
        JsonObject other = newUser("13800000003", "abc123");
        letter(friend, me, "周末去钓鱼吗");
        // A letter from a third user to me, which the friend's history must leave out; only two
        // rows are expected.
        letter(other, me, "别人的信");
        letter(me, friend, "去");
        ChatDemoActivity a = open(friend);
        ListView lv = (ListView) a.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("周末去钓鱼吗", row(lv, 0).getMessage());
        assertTrue(row(lv, 0).getMsgType());
        // Incoming rows carry the friend's name as newUser stored it.
        assertEquals(friend.get("name").getAsString(), row(lv, 0).getName());
        assertEquals("去", row(lv, 1).getMessage());
        assertFalse(row(lv, 1).getMsgType());

        // Clicking send with the box still empty gives the toast checked below.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());

        EditText et = (EditText) a.findViewById(R.id.et_sendmessage);
        et.setText("几点出发");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("几点出发", row(lv, 2).getMessage());
        assertFalse(row(lv, 2).getMsgType());
        // The input is cleared once the message is sent.
        assertEquals("", et.getText().toString());
        // The server must hold exactly one copy, sent from me to the friend.
        List<JsonObject> kept = server.store.where("letters", l -> "几点出发".equals(l.get("content").getAsString()));
        assertEquals(1, kept.size());
        assertEquals(me.get("id").getAsInt(), kept.get(0).get("user_id").getAsInt());
        assertEquals(friend.get("id").getAsInt(), kept.get(0).get("friend_id").getAsInt());
    }

    @Test
    public void sendingAfterTheHistoryFailedStillShowsTheMessage() {
        loggedIn("13800000001");
        JsonObject friend = newUser("13800000002", "abc123");
        // Makes the endpoint registered as letter&detail fail, so opening the chat ends in this
        // toast and an empty list.
        server.api("letter&detail", r -> {
            throw new Backend.Fail("服务器忙");
        });
        ChatDemoActivity a = open(friend);
        ListView lv = (ListView) a.findViewById(R.id.listview);
        waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_sendmessage)).setText("在吗");
        a.findViewById(R.id.btn_send).performClick();
        // The sent letter becomes the only row, so a failed history still leaves the chat usable.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("在吗", row(lv, 0).getMessage());
    }
}
