/*
 * Checks notification categories with their unread counts, and one category's paged list whose
 * rows open their targets. notice() writes one unread notification for me. Its type picks the
 * category, and its target type, id and url pick what a tap opens. Opening a category must mark
 * only that type's notifications read.
 */
package com.velderel.fish.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.db.ProductEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.fish.R;
import com.velderel.fish.WebContentActivity;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.ui.NotifyActivity;
import com.velderel.fish.ui.NotifyCategoryActivity;
import com.velderel.fish.ui.user.MyFishBallActivity;

import org.junit.Test;

public class NotifyTest extends UserTest {

    /**
     * target_type decides where a tap goes, target_id supplies the product id, and url is the web
     * address used for activity targets.
     */
    private void notice(int type, String title, String targetType, String targetId, String url) {
        row("notifications", "uid", me.get("id").getAsInt(), "type", type, "is_read", 0, "title", title,
                "content", "内容", "add_time", "2026-12-16 08:00:00", "pic", "", "target_type", targetType,
                "target_id", targetId, "target_url", url);
    }

    /**
     * Counts unread notices of one type directly in the server table.
     */
    private int unread(int type) {
        return server.store.where("notifications", n -> n.get("type").getAsInt() == type && n.get("is_read").getAsInt() == 0).size();
    }

    @Test
    public void categoriesShowUnreadCountsAndOpeningOneMarksItRead() {
        login();
        notice(1, "系统升级", "2", "0", "");
        notice(1, "新功能", "2", "0", "");
        notice(2, "鱼蛋到账", "4", "0", "");
        NotifyCategoryActivity a = open(NotifyCategoryActivity.class);
        waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.tv_num_xitong)).getText().toString()));
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_num_shouzhi)).getText().toString());
        // A category with no unread notices is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_num_wuliu).getVisibility());
        click(a, R.id.tr_notify_xitong);
        Intent i = next(a);
        assertEquals(NotifyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals("系统广播", i.getStringExtra("title"));
        // Opening the system category marks its two notices read, while the single type 2 notice
        // stays unread.
        waitFor(() -> unread(1) == 0);
        assertEquals(1, unread(2));
    }

    @Test
    public void aTypesListComesPageByPageAndATapOpensItsTarget() throws Exception {
        login();
        for (int i = 0; i < 9; i++) {
            notice(2, "旧消息" + i, "2", "0", "");
        }
        notice(2, "新品上架", "1", "5", "");
        notice(2, "活动", "3", "0", server.base + "/spreadActive/SpreadActive.php?active_id=1");
        notice(2, "鱼蛋到账", "4", "0", "");
        openMine();
        mine.findViewById(R.id.rl_notify).performClick();
        NotifyCategoryActivity c = open(NotifyCategoryActivity.class, next(host));
        click(c, R.id.tr_notify_shouzhi);
        NotifyActivity a = open(NotifyActivity.class, next(c));
        PullToRefreshListView ptr = a.findViewById(R.id.listView);
        ListView lv = ptr.getRefreshableView();
        later();
        // There are twelve type 2 notices: the first page shows 10, and pulling up adds the last
        // 2.
        waitFor(() -> rows(lv) == 10);
        pull(ptr, true);
        waitFor(() -> rows(lv) == 12);

        // Positions 1, 2 and 3 reach the three notices added last, newest first. Target type 4
        // opens the fish-ball screen, 3 a type 99 web page, and 1 the product detail.
        shadowOf(lv).performItemClick(1);
        assertEquals(MyFishBallActivity.class.getName(), next(a).getComponent().getClassName());
        shadowOf(lv).performItemClick(2);
        Intent web = next(a);
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(99, web.getIntExtra("type", 0));
        // The web URL is the target_url with the current uid and a token appended after an
        // ampersand.
        assertTrue(web.getStringExtra("url").contains("active_id=1&currentuid=" + me.get("id").getAsString() + "&token="));
        shadowOf(lv).performItemClick(3);
        Intent product = next(a);
        assertEquals(MallProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // target_id 5 becomes the product entity's id.
        assertEquals("5", ((ProductEntity) product.getSerializableExtra("Product")).id);
    }
}
