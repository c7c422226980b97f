/*
 * Robolectric tests of the Review tab of MainActivity, run against StubServer. review() signs in,
 * opens the tab and waits until the past-contest list holds two rows. One test then narrows that
 * list through the area dialog and the school-and-group dialog, and checks that each choice is
 * saved on the local user read back by BaseUtils. The other test opens a past contest, reads its
 * rules and ranking, and leaves again. Dialogs are reached through ShadowDialog's latest dialog,
 * so the order of clicks decides which dialog a step acts on.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static com.garvatra.sais.ui.ContestTest.pick;
import static com.garvatra.sais.ui.VoteUserTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BaseUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** Signs in and opens the Review tab, where the past contests are listed. */
    private static MainActivity review() throws Exception {
        MainActivity main = StubServer.signIn("o-review-test");
        main.findViewById(R.id.navigation_review).performClick();
        // Both conditions are needed: the search view shows the tab has loaded, and two rows show
        // the stub's past contests have arrived, not just an empty adapter.
        waitFor(() -> main.findViewById(R.id.tv_search) != null && rows(main) == 2);
        return main;
    }

    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.replylist);
        // Gives 0 while the list is not on screen or has no adapter yet, so waitFor can keep
        // polling without a NullPointerException.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void pastContestsFollowTheChosenAreaSchoolAndGroup() throws Exception {
        MainActivity main = review();
        main.findViewById(R.id.layout_address).performClick();
        // The dialog is kept in a variable, so the second click on layout_address relies on the
        // app showing this same dialog object again.
        Dialog area = ShadowDialog.getLatestDialog();
        pick(area, R.id.picker_province, "辽宁省");
        pick(area, R.id.picker_city, "沈阳市");
        area.findViewById(R.id.bt_confirm).performClick();
        // Choosing 辽宁省 / 沈阳市 leaves one of the two rows, and the city is stored as the user's
        // review_residecity.
        waitFor(() -> rows(main) == 1);
        assertEquals("沈阳市", BaseUtils.readLocalUser(main).getReview_residecity());

        main.findViewById(R.id.layout_address).performClick();
        pick(area, R.id.picker_city, "大连市");
        // layout_right, not bt_confirm, moves on to a second dialog, so the wait below needs a
        // dialog other than the area one that is also showing.
        area.findViewById(R.id.layout_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != area && ShadowDialog.getLatestDialog().isShowing());
        Dialog school = ShadowDialog.getLatestDialog();
        pick(school, R.id.picker_school, "中山区实验小学");
        pick(school, R.id.picker_group, "少儿组");
        school.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> rows(main) == 1 && "上届少儿书画大赛".equals(text(main, R.id.tv_title)));
        assertEquals("少儿组", BaseUtils.readLocalUser(main).getReview_concernGroup());
    }

    @Test
    public void aPastContestShowsItsVideoRulesAndFinalRanking() throws Exception {
        MainActivity main = review();
        // Counted before the contest opens, so the last assertion checks that going back leaves
        // the same number of registered receivers.
        int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
        ListView list = main.findViewById(R.id.replylist);
        // setSelection(1) scrolls the second row to the top, so child 0 below is the row at
        // position 1, the second past contest.
        list.setSelection(1);
        waitFor(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 1);
        list.getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.vp_book) != null && "上届少儿书画大赛".equals(text(main, R.id.tv_title)));
        assertEquals("少儿组", text(main, R.id.tv_group));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_video).getVisibility());
        TabLayout tabs = main.findViewById(R.id.tab_book);
        assertEquals("活动介绍", tabs.getTabAt(0).getText().toString());

        WebView rules = main.findViewById(R.id.wv_details);
        // The rules arrive through loadDataWithBaseURL, so the shadow's last such call holds the
        // HTML that is checked.
        waitFor(() -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
        assertEquals(true, shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("上届书画规则"));

        // The second tab holds the final ranking, and a ranking row opens the contestant with flag
        // "reviewranking" and tid "8".
        tabs.getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.itemview_ranking) != null);
        assertEquals("1号 孙小美", text(main, R.id.title));
        main.findViewById(R.id.itemview_ranking).performClick();
        Intent contestant = shadowOf(main).getNextStartedActivity();
        assertEquals(VoteUserActivity.class.getName(), contestant.getComponent().getClassName());
        assertEquals("reviewranking", contestant.getStringExtra("flag"));
        assertEquals("8", contestant.getStringExtra("tid"));

        // Back leaves the contest, and the list view's tv_search shows again.
        main.findViewById(R.id.ib_title_back).performClick();
        waitFor(() -> main.findViewById(R.id.tv_search) != null);
        assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
    }
}
