/*
 * Robolectric tests that walk the guide screens reached from the Mine tab's settings row. They
 * drive the row pickers and the next button as a user would, then check the toast shown for a
 * missing choice and the activity started at the end. guide() signs in through MineTest.mine and
 * opens the screen, and choose() opens one row's picker dialog, selects a value through
 * ContestTest.pick and confirms it. The system property "sais.location" gives one test a located
 * position, and tearDown removes it so that later tests see no fix.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static com.garvatra.sais.ui.VoteUserTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.navigation.Navigation;

import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.itemgroup.widget.ItemGroup;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.ui.activity.VoteUserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so without this a location set by one test
        // would leak into every test run after it.
        System.clearProperty("sais.location");
    }

    /** The Mine tab's "设置" row: GuideFragment, which goes on to GuideZzbmFragment. */
    private static MainActivity guide(String openid) throws Exception {
        // Index 1 of cardview3 is the card's second row; the wait below holds until the group row
        // of the guide page has been inflated.
        MainActivity main = MineTest.mine(openid);
        MineTest.row(main, R.id.cardview3, 1);
        waitFor(() -> main.findViewById(R.id.tv_group) != null);
        return main;
    }

    /** Opens the picker of the row and confirms the text, as a user's swipe and tap do. */
    private static void choose(MainActivity main, int row, int picker, String text) throws Exception {
        // The dialog shown before the tap is kept so the wait can tell a newly created dialog from
        // the old one; the second clause also accepts the same dialog object being shown again.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                || before != null && before.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ContestTest.pick(dialog, picker, text);
        // The pickers come in two layouts, one with bt_confirm and one with button_get_info, and
        // whichever the open dialog has is tapped.
        dialog.findViewById(dialog.findViewById(R.id.bt_confirm) != null ? R.id.bt_confirm : R.id.button_get_info).performClick();
    }

    @Test
    public void zzbmSetsTheLocatedAreaAndGroupAndOpensTheContest() throws Exception {
        // Comma-separated value: a leading number, then province, city and district, which tv_city
        // is expected to show joined with spaces.
        System.setProperty("sais.location", "41.8,辽宁省,沈阳市,和平区");
        MainActivity main = guide("o-guide-zzbm");
        waitFor(() -> "辽宁省 沈阳市 和平区".equals(text(main, R.id.tv_city)));
        // Tapping next with no group chosen yet is expected to give the choose-a-group toast
        // rather than start anything.
        main.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "请选择分组".equals(ShadowToast.getTextOfLatestToast()));

        choose(main, R.id.tv_school, R.id.picker, "和平区第一小学");
        choose(main, R.id.tv_group, R.id.picker, "小学组");
        main.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent contest = shadowOf(main).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), contest.getComponent().getClassName());
        // The started contest page is expected to carry rid "101" for the chosen school and group.
        assertEquals("101", contest.getStringExtra("rid"));

        // A fresh MainActivity opens the profile (row 0 of cardview3), which must show the area
        // the guide saved, joined without spaces, unlike the spaced tv_city text.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.navigation_notifications).performClick();
        waitFor(() -> again.findViewById(R.id.cardview3) != null);
        MineTest.row(again, R.id.cardview3, 0);
        waitFor(() -> again.findViewById(R.id.ig_area) != null
                && "辽宁省沈阳市和平区".equals(((ItemGroup) again.findViewById(R.id.ig_area)).getText()));
    }

    @Test
    public void withoutAFixTheCityIsChosenByHand() throws Exception {
        MainActivity main = guide("o-guide-nofix");
        // With no "sais.location" set, the guide shows the location-disabled toast and the city
        // has to be picked by hand.
        waitFor(() -> "定位服务没有开启，请在设置中打开定位服务！".equals(ShadowToast.getTextOfLatestToast()));
        choose(main, R.id.tv_city, R.id.picker_city, "大连市");
        waitFor(() -> text(main, R.id.tv_city).startsWith("辽宁省 大连市"));
        choose(main, R.id.tv_school, R.id.picker, "中山区实验小学");
        assertEquals("中山区实验小学", text(main, R.id.tv_school));
        choose(main, R.id.tv_group, R.id.picker, "少儿组");
        // Picking another city after school and group is expected to drop the earlier group, so
        // next asks for a group again and starts no activity.
        choose(main, R.id.tv_city, R.id.picker_city, "沈阳市");
        main.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "请选择分组".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);

        main.onBackPressed();
        // The wait only ends once a full second of wall-clock time has passed, giving the back
        // navigation time to finish before the views are checked.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The previous guide page (with btn_tybm) must be back and the zzbm page (with tv_group)
        // gone.
        assertTrue(main.findViewById(R.id.btn_tybm) != null && main.findViewById(R.id.tv_group) == null);
    }

    @Test
    public void tybmFindsAContestantByClassAndName() throws Exception {
        MainActivity main = guide("o-guide-tybm");
        // The tybm page is reached through the NavController directly instead of through a tap.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.navigation_guide_tybm);
        waitFor(() -> main.findViewById(R.id.tv_name) != null);
        main.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "请选择学校".equals(ShadowToast.getTextOfLatestToast()));

        choose(main, R.id.tv_city, R.id.picker_city, "沈阳市");
        choose(main, R.id.tv_school, R.id.picker, "和平区第一小学");
        // Tapping the name row before a grade is chosen must give the choose-a-grade toast.
        main.findViewById(R.id.tv_name).performClick();
        waitFor(() -> "请选择年级".equals(ShadowToast.getTextOfLatestToast()));
        choose(main, R.id.tv_grade, R.id.picker, "3年级");
        choose(main, R.id.tv_class, R.id.picker, "2班");
        choose(main, R.id.tv_name, R.id.picker, "张小明");
        main.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent contestant = shadowOf(main).getNextStartedActivity();
        assertEquals(VoteUserActivity.class.getName(), contestant.getComponent().getClassName());
        assertEquals("guide", contestant.getStringExtra("flag"));
        // The chosen contestant opens with flag "guide" and tid "1".
        assertEquals("1", contestant.getStringExtra("tid"));
    }
}
