/*
 * Robolectric tests of IndexActivity, the contest page opened with "rid" and "dbrid" extras. They
 * cover the contestant grid, marquee, day count, search, the top video, the storage permission
 * request, the countdown, and the ranking and rules tabs. Each test signs in a fixed user in
 * setUp, builds the page with contest(), and waits until views filled by later network replies
 * reach the expected state. JoinTest reuses contest() to reach the join form.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * A fixed screen size and density give the grid room to lay out its cards, and the tests count
 * laid-out children, not just adapter items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IndexTest {

    @Before
    public void setUp() throws Exception {
        StubServer.signIn("o-index-test");
    }

    static IndexActivity contest(String rid, String dbrid) {
        Intent intent = new Intent().putExtra("rid", rid).putExtra("dbrid", dbrid);
        // An explicit component naming IndexActivity in the app's package, as an intent started
        // from inside the app would carry.
        intent.setClassName("com.garvatra.sais", IndexActivity.class.getName());
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }

    private static int cards(IndexActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.layout_index_grid);
        // The adapter's item count can run ahead of the laid-out rows, so the tests wait on this
        // count and on the grid's child count separately.
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void indexShowsTheContestAndItsContestants() throws Exception {
        IndexActivity activity = contest("101", "db1");
        RecyclerView grid = activity.findViewById(R.id.layout_index_grid);
        // Contest 101 is expected to list three contestants, all of them laid out.
        waitFor(() -> cards(activity) == 3 && grid.getChildCount() == 3);
        TextView marquee = activity.findViewById(R.id.tv_marquee);
        waitFor(() -> marquee.getText().toString().equals("投票时间内每人每天可为每位选手投一票"));
        TextView days = activity.findViewById(R.id.tv_days);
        waitFor(() -> days.getText().length() > 0);
        // The day count is expected to read exactly "19".
        assertEquals("19", days.getText().toString());

        SearchView search = activity.findViewById(R.id.searchView);
        // Passing false only fills the box; the search runs when button_search is tapped, and "李"
        // is expected to leave one card.
        search.setQuery("李", false);
        activity.findViewById(R.id.button_search).performClick();
        waitFor(() -> cards(activity) == 1);

        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Tapping the card starts VoteUserActivity with that contestant's tid "2" and flag
        // "index".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoteUserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("tid"));
        assertEquals("index", intent.getStringExtra("flag"));

        activity.findViewById(R.id.ib_title_back).performClick();
        // The title's back button is expected to start MainActivity, not only close the page.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTopVideoShowsItsCoverAndPlays() throws Exception {
        // Storage write is granted before the page is built, so the video path is set without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IndexActivity activity = contest("102", "db1");
        View video = activity.findViewById(R.id.layout_video);
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.topimg).getVisibility());
        View play = activity.findViewById(R.id.layout_video_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The video path must end with the contest's top video file for rid 102.
        assertTrue(shadowOf((android.widget.VideoView) activity.findViewById(R.id.video)).getVideoPath().endsWith("/quma2019/videos/seed/top102.mp4"));

        // Tapping play hides the play overlay and the first-frame image.
        activity.findViewById(R.id.iv_video_play).performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_first_frame).getVisibility());
    }

    @Test
    public void theVideoAndCountdownDoNotWaitForStorageAndSurviveTheScreenGoingOff() throws Exception {
        IndexActivity activity = contest("102", "db1");
        View video = activity.findViewById(R.id.layout_video);
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_days)).getText().length() > 0);
        // Here write storage was not granted: the page still shows the video and the day count,
        // and its last permission request asks for write storage first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        IndexActivity plain = contest("101", "db1");
        waitFor(() -> ((TextView) plain.findViewById(R.id.tv_days)).getText().length() > 0);
        // A screen-off broadcast to a second page, one with no video; the test only needs it
        // handled without an exception.
        plain.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> true);
    }

    /**
     * Converts the hours, minutes and seconds fields to a total. For example, 01, 02 and 03 give
     * ((0*60+1)*60+2)*60+3 = 3723. The day field is not included.
     */
    private static long secondsLeft(IndexActivity activity) {
        int[] ids = {R.id.tv_hours, R.id.tv_minutes, R.id.tv_seconds};
        long total = 0;
        for (int id : ids) {
            total = total * 60 + Long.parseLong(((TextView) activity.findViewById(id)).getText().toString());
        }
        return total;
    }

    @Test
    public void theCountdownTicksOnceASecondAfterTheJoinFormIsLeft() throws Exception {
        IndexActivity activity = contest("101", "db1");
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_days)).getText().length() > 0);
        // A short real-time pause before tapping join, the same one JoinTest.joinForm makes.
        Thread.sleep(300);
        activity.findViewById(R.id.button_join).performClick();
        waitFor(() -> activity.findViewById(R.id.button_qrbm) != null);
        // Leaving the join form by the title back button returns to the page, whose countdown
        // views are then awaited again.
        activity.findViewById(R.id.ib_title_back).performClick();
        waitFor(() -> activity.findViewById(R.id.tv_seconds) != null
                && ((TextView) activity.findViewById(R.id.tv_seconds)).getText().length() > 0);
        long before = secondsLeft(activity);
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        // About 3 s pass. One timer removes about 3, giving some slack up to 4, while two timers
        // running after the return would remove about 6 and fail.
        assertTrue(before - secondsLeft(activity) <= 4);
    }

    @Test
    public void rankingAndRules() throws Exception {
        IndexActivity activity = contest("101", "db1");
        BottomNavigationView nav = activity.findViewById(R.id.nav_index_view);
        nav.setSelectedItemId(R.id.navigation_ranking);
        waitFor(() -> activity.findViewById(R.id.itemview_ranking) != null);
        ListView list = activity.findViewById(R.id.replylist);
        // Three rows are expected, the first being contestant 2 with its ranking label shown.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("2号 李小红", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.textview_ranking).getVisibility());

        nav.setSelectedItemId(R.id.navigation_details);
        waitFor(() -> activity.findViewById(R.id.wv_details) != null
                && shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_details)).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL html = shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_details)).getLastLoadDataWithBaseURL();
        assertTrue(html.data.contains("活动规则"));
    }
}
