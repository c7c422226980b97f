/*
 * Robolectric tests of the Mine tab: the member header, my contest, the collection list with its
 * share poster, the shop, help and privacy pages, and profile editing. mine() sets the nickname
 * property, signs in with the given openid, opens the tab and waits for the points line. row()
 * taps one row of a card, and GuideTest reuses both helpers. next() takes the next started intent
 * off Robolectric's queue, so calls in a row see successive starts.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static com.garvatra.sais.ui.ContestTest.pick;
import static com.garvatra.sais.ui.VoteUserTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.itemgroup.widget.ItemGroup;
import com.garvatra.sais.ui.activity.GiftActivity;
import com.garvatra.sais.ui.activity.ShopActivity;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.ui.activity.WebActivity;
import com.garvatra.sais.utils.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Signs in as the WeChat user and opens the Mine tab. */
    static MainActivity mine(String openid) throws Exception {
        // The property is set before sign-in, so the header is expected to show this nickname.
        System.setProperty("sais.signin.nickname", "小明妈妈");
        MainActivity main = StubServer.signIn(openid);
        main.findViewById(R.id.navigation_notifications).performClick();
        // The points line only starts with "可用积分" once member data has been filled in, which makes
        // it a readiness signal for the tab.
        waitFor(() -> main.findViewById(R.id.user_points) != null && text(main, R.id.user_points).startsWith("可用积分"));
        return main;
    }

    /** Taps the row of the card, as LineItemView lays them out. */
    static void row(MainActivity main, int card, int index) {
        LinearLayout cardView = main.findViewById(card);
        // Each child of the card is one row, and its clickable area is the ll_root view inside it.
        cardView.getChildAt(index).findViewById(R.id.ll_root).performClick();
    }

    private static Intent next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, unlike the peek call used to wait
        // without consuming it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void headerShowsTheMemberAndMyContestOpensTheOwnEntry() throws Exception {
        MainActivity main = mine("seed-1");
        assertEquals("小明妈妈", text(main, R.id.user_detail));
        // A member on the first day of use, with 500 points.
        assertEquals("这是你使用示例应用的第1天", text(main, R.id.user_info));
        assertEquals("可用积分 500", text(main, R.id.user_points));

        row(main, R.id.cardview1, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent entry = next(main);
        assertEquals(VoteUserActivity.class.getName(), entry.getComponent().getClassName());
        // My contest opens the member's own entry with flag "mine" and tid "1".
        assertEquals("mine", entry.getStringExtra("flag"));
        assertEquals("1", entry.getStringExtra("tid"));
    }

    @Test
    public void myContestWithoutAnEntrySaysSo() throws Exception {
        MainActivity main = mine("o-mine-none");
        row(main, R.id.cardview1, 0);
        waitFor(() -> "您还没有正在进行的活动哦～".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectionListsTheCollectedContestantsAndOpensThem() throws Exception {
        MainActivity main = mine("o-mine-collect");
        row(main, R.id.cardview1, 1);
        // With nothing collected, row 1 shows the empty toast; layout_back then returns to the
        // cards.
        waitFor(() -> "您还没有收藏任何比赛！".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.layout_back).performClick();
        waitFor(() -> main.findViewById(R.id.cardview1) != null);

        String uid = BaseUtils.readLocalUser(main).getUid();
        // A collect record for contestant 1 of contest 101 is posted for the signed-in uid, so
        // reopening the list shows exactly one row.
        StubServer.post("/app/collect", "{\"uid\":\"" + uid + "\",\"rid\":\"101\",\"tid\":\"1\",\"dbrid\":\"db1\"}");
        row(main, R.id.cardview1, 1);
        waitFor(() -> main.findViewById(R.id.replylist) != null && ((ListView) main.findViewById(R.id.replylist)).getChildCount() == 1);
        ListView list = main.findViewById(R.id.replylist);
        // The row shows second place and a gap of 7 votes to first.
        assertEquals("第2名", text(main, R.id.tv_ranking));
        assertEquals("距第一名7赞", text(main, R.id.tv_votenum_tofirst));
        assertTrue(text(main, R.id.title).startsWith("张小明|"));

        // Each row has three tap targets: the title opens the contestant with flag "collect",
        // layout_wtzl opens GiftActivity, and layout_yjfx shows a poster dialog.
        list.getChildAt(0).findViewById(R.id.linearlayout_title).performClick();
        Intent open = next(main);
        assertEquals(VoteUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("collect", open.getStringExtra("flag"));
        list.getChildAt(0).findViewById(R.id.layout_wtzl).performClick();
        assertEquals(GiftActivity.class.getName(), next(main).getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.layout_yjfx).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // DCIM is created up front so its files can be counted after each save attempt.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        VoteUserTest.button((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存海报").performClick();
        // The save asks for more than one permission, with write storage second.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
        Thread.sleep(1000);
        waitFor(() -> true);
        // One second of sleep plus a final wait lets any save finish, and with the permission
        // denied nothing may be written.
        assertEquals(0, dcim.listFiles().length);
        // Once write storage is granted, the same steps show the saved toast and leave one file.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.getChildAt(0).findViewById(R.id.layout_yjfx).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        VoteUserTest.button((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存海报").performClick();
        waitFor(() -> "海报已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dcim.listFiles().length);
    }

    @Test
    public void shopAndHelpPagesOpen() throws Exception {
        MainActivity main = mine("o-mine-pages");
        row(main, R.id.cardview2, 0);
        assertEquals(ShopActivity.class.getName(), next(main).getComponent().getClassName());
        row(main, R.id.cardview2, 1);
        Intent help = next(main);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // The help intent is used to build WebActivity, which must set its title from it.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, help).setup().get();
        assertEquals("帮助中心", page.getTitle().toString());
        main.findViewById(R.id.tv_yinsi).performClick();
        // The privacy link passes the page title as the "title" extra.
        assertEquals("隐私政策", next(main).getStringExtra("title"));
    }

    private static void chooseItem(int item) {
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Grade and class use list AlertDialogs, and clickOnItem picks by zero-based position.
        shadowOf(list).clickOnItem(item);
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() throws Exception {
        MainActivity main = mine("o-mine-edit");
        row(main, R.id.cardview3, 0);
        waitFor(() -> main.findViewById(R.id.ig_nickname) != null && "小明妈妈".equals(((ItemGroup) main.findViewById(R.id.ig_nickname)).getText()));

        main.findViewById(R.id.ig_area).findViewById(R.id.ll_root).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // The area dialog has three pickers, all confirmed together by button_get_info.
        pick(area, R.id.picker_province, "辽宁省");
        pick(area, R.id.picker_city, "大连市");
        pick(area, R.id.picker_district, "中山区");
        area.findViewById(R.id.button_get_info).performClick();
        main.findViewById(R.id.ig_school).findViewById(R.id.ll_root).performClick();
        // The school dialog is new, so the wait skips the area dialog that was latest a moment
        // ago.
        waitFor(() -> ShadowDialog.getLatestDialog() != area && ShadowDialog.getLatestDialog().isShowing());
        Dialog school = ShadowDialog.getLatestDialog();
        pick(school, R.id.picker, "中山区实验小学");
        school.findViewById(R.id.bt_confirm).performClick();
        main.findViewById(R.id.ig_grade).findViewById(R.id.ll_root).performClick();
        // Position 3 is expected to save as "4年级", and position 6 below as class "7", as the
        // checks after reopening show.
        chooseItem(3);
        main.findViewById(R.id.ig_class).findViewById(R.id.ll_root).performClick();
        chooseItem(6);
        main.findViewById(R.id.ig_description).findViewById(R.id.ll_root).performClick();
        AlertDialog signature = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signature).getView()).setText("爱画画");
        signature.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "爱画画".equals(((ItemGroup) main.findViewById(R.id.ig_description)).getText()));
        main.findViewById(R.id.button_submit).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // Leaving and reopening the profile shows the values were saved and read back, not just
        // left in the views.
        main.findViewById(R.id.layout_back).performClick();
        waitFor(() -> main.findViewById(R.id.cardview3) != null);
        row(main, R.id.cardview3, 0);
        waitFor(() -> main.findViewById(R.id.ig_class) != null && "7".equals(((ItemGroup) main.findViewById(R.id.ig_class)).getText()));
        // The area is shown joined without spaces.
        assertEquals("辽宁省大连市中山区", ((ItemGroup) main.findViewById(R.id.ig_area)).getText());
        assertEquals("中山区实验小学", ((ItemGroup) main.findViewById(R.id.ig_school)).getText());
        assertEquals("4年级", ((ItemGroup) main.findViewById(R.id.ig_grade)).getText());
        assertEquals("爱画画", ((ItemGroup) main.findViewById(R.id.ig_description)).getText());
    }
}
