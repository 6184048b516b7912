package com.norretia.lcsa.lcsap.products;

import static com.norretia.lcsa.lcsap.products.ProductUi.count;
import static com.norretia.lcsa.lcsap.products.ProductUi.nextStarted;
import static com.norretia.lcsa.lcsap.products.ProductUi.row;
import static com.norretia.lcsa.lcsap.products.ProductUi.tap;
import static com.norretia.lcsa.lcsap.products.ProductUi.text;
import static com.norretia.lcsa.lcsap.products.ProductUi.type;
import static com.norretia.lcsa.lcsap.products.ProductUi.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.FindSearchActivity;
import com.norretia.lcsa.lcsap.activity.VideoPlayActivity;
import com.norretia.lcsa.lcsap.fragment.DiscoverFragment;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The Discover tab as the main screen holds it. */
    private View openDiscover(FragmentActivity[] host) {
        ProductUi.grantPermissions();
        host[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment discover = new DiscoverFragment();
        host[0].getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        ProductUi.idle();
        return discover.getView();
    }

    /** The news of the life page are listed newest first; a story opens as a web page. */
    @Test
    public void newsAreListedAndAStoryOpens() throws Exception {
        FragmentActivity[] host = new FragmentActivity[1];
        View discover = openDiscover(host);
        ViewPager pager = discover.findViewById(R.id.viewpager);
        RecyclerView news = pager.getChildAt(0).findViewById(R.id.recycler_view);
        waitFor(() -> count(news) == 3);
        assertEquals("冬季老人防跌倒要点", text(row(news, 0), R.id.tv_news_title_top));
        assertEquals("社区长者食堂开张", text(row(news, 1), R.id.tv_news_title));
        assertEquals("社区生活", text(row(news, 1), R.id.tv_news_type));
        row(news, 1).performClick();
        Intent story = nextStarted(host[0]);
        assertEquals(WebViewActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("https://news.example.org/n02.html", story.getStringExtra("url"));
    }

    /** The training videos are listed; playing one and liking it are counted by the server. */
    @Test
    public void videosAreListedPlayedAndLiked() throws Exception {
        FragmentActivity[] host = new FragmentActivity[1];
        View discover = openDiscover(host);
        ViewPager pager = discover.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ProductUi.idle();
        RecyclerView videos = pager.getChildAt(1).findViewById(R.id.recycler_view);
        waitFor(() -> count(videos) == 2);
        assertEquals("12次播放", text(row(videos, 0), R.id.tv_play_count));
        tap(row(videos, 0), R.id.rl_item);
        Intent play = nextStarted(host[0]);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals("压疮预防与护理", text(player, R.id.tv_video_title));
        assertEquals("3次赞", text(player, R.id.tv_like_count));

        ((ImageView) ReflectionHelpers.getField(player, "centerStartView")).performClick();
        waitFor(() -> Json.integer(server.store().find("trainVideos", "videoId", "V01"), "playCount", 0) == 13);
        tap(player, R.id.iv_like);
        waitFor(() -> "4次赞".equals(text(player, R.id.tv_like_count)));
        assertEquals(4, Json.integer(server.store().find("trainVideos", "videoId", "V01"), "likeCount", 0));
    }

    /** Searching from the life page finds the news whose title holds the words. */
    @Test
    public void searchFindsNewsByTitle() throws Exception {
        FragmentActivity[] host = new FragmentActivity[1];
        View discover = openDiscover(host);
        discover.findViewById(R.id.iv_search).performClick();
        Intent open = nextStarted(host[0]);
        assertEquals(FindSearchActivity.class.getName(), open.getComponent().getClassName());
        FindSearchActivity search = Robolectric.buildActivity(FindSearchActivity.class, open).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        type(search, R.id.et_search, "护理");
        waitFor(() -> count(results) == 1);
        assertEquals("失能老人居家护理指南", text(row(results, 0), R.id.tv_news_title));
        type(search, R.id.et_search, "无此内容");
        waitFor(() -> search.findViewById(R.id.ic_empty).getVisibility() == View.VISIBLE);
    }
}
