/*
 * Opens ImageListActivity with three picture paths and CurrentIndex 1, then checks the pager and
 * its title. The pager must start on page 1, and the title must read the 1-based position over the
 * count, 2/3. Each page first shows the placeholder and must switch to the picture loaded from the
 * server. A fake drag of 80% of the pager's width to the left must settle on page 2, with the
 * title following to 3/3.
 */
package com.velderel.fish.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.common.view.ImageListActivity;
import com.velderel.fish.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/** Full-screen pictures: the list opens at CurrentIndex and swiping moves between the pictures. */
public class ImageListActivityTest extends AppTest {

    @Test
    public void opensAtTheIndexAndSwipes() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class);
        it.putStringArrayListExtra("ImageList", new ArrayList<String>(Arrays.asList("/img/a.png", "/img/b.png", "/img/c.png")));
        it.putExtra("CurrentIndex", 1);
        ImageListActivity a = Robolectric.buildActivity(ImageListActivity.class, it).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        TextView title = (TextView) a.findViewById(R.id.tv_base_title);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2/3", title.getText().toString());

        // On the middle page, with both neighbours kept, all three pages exist as children at
        // once.
        assertEquals(3, vp.getChildCount());
        for (int i = 0; i < 3; i++) {
            final ImageView page = (ImageView) vp.getChildAt(i);
            // the placeholder gives way to the picture from the server
            waitFor(() -> Shadows.shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.ic_kongbai);
        }

        vp.beginFakeDrag();
        // A negative offset drags the content left, toward the next page. At 0.8 of the width it
        // passes the halfway point, so the pager settles on page 2.
        vp.fakeDragBy(-vp.getWidth() * 0.8f);
        vp.endFakeDrag();
        waitFor(() -> vp.getCurrentItem() == 2);
        assertEquals("3/3", title.getText().toString());
    }
}
