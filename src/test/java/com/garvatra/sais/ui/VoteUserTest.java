/*
 * Robolectric tests of VoteUserActivity, the contestant page: voting, supporters, the share board,
 * web video, back navigation and the gift screen. setUp signs in before each test, after setting
 * the nickname that the supporter row later shows. contestant() builds the activity for contest
 * rid 101 in dbrid db1, with the given tid and flag. text() and button() are also imported by the
 * other test classes. Some tests change the "sais.api" property to a closed port to force failed
 * loads.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.ui.activity.GiftActivity;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteUserTest {

    @Before
    public void setUp() throws Exception {
        // Set before signIn so that sign-in takes this nickname; it comes back in the supporter
        // row checked at the end of the first test.
        System.setProperty("sais.signin.nickname", "小红爸爸");
        StubServer.signIn("o-vote-test");
    }

    static VoteUserActivity contestant(String tid, String flag) {
        Intent intent = new Intent().putExtra("rid", "101").putExtra("dbrid", "db1").putExtra("tid", tid).putExtra("flag", flag);
        intent.setClassName("com.garvatra.sais", VoteUserActivity.class.getName());
        return Robolectric.buildActivity(VoteUserActivity.class, intent).setup().get();
    }

    /**
     * The view must exist and be a TextView; otherwise this throws rather than returning null.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns the first TextView (buttons included) whose
     * text matches exactly, or null if none does.
     */
    static View button(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup && button((ViewGroup) child, text) != null) {
                return button((ViewGroup) child, text);
            }
        }
        return null;
    }

    @Test
    public void voteCountsOnceAndShowsTheSupporter() throws Exception {
        VoteUserActivity activity = contestant("1", "index");
        waitFor(() -> text(activity, R.id.user_detail).equals("张小明"));
        // The stub server starts this contestant at 28 votes and rank 2.
        assertEquals("28", text(activity, R.id.textview_zanshu));
        assertEquals("2", text(activity, R.id.textview_paiming));

        activity.findViewById(R.id.button_vote).performClick();
        waitFor(() -> text(activity, R.id.textview_zanshu).equals("29"));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // A second vote on the same day is refused, and the count stays at 29 both on screen and
        // in the server's ranking list.
        activity.findViewById(R.id.button_vote).performClick();
        waitFor(() -> "今天已经为Ta投过票了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("29", text(activity, R.id.textview_zanshu));
        assertTrue(StubServer.get("/app/getRankingList?rid=101&dbrid=db1").contains("\"votenum\": \"29\""));

        // A fresh activity reloads the page, so the new supporter appears in the votedata list.
        VoteUserActivity again = contestant("1", "index");
        ListView supporters = again.findViewById(R.id.votedata);
        waitFor(() -> supporters.getAdapter() != null && supporters.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so the check does not depend on the list
        // having laid out its children.
        View row = supporters.getAdapter().getView(0, null, supporters);
        assertEquals("小红爸爸为您助力点赞。", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aContestantUnderReviewClosesWithItsMessage() throws Exception {
        // tid 4 is under review on the stub, so the page closes itself with that message.
        VoteUserActivity activity = contestant("4", "index");
        waitFor(activity::isFinishing);
        assertEquals("报名信息审核中，请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBoardCollectsSavesThePosterAndCannotReachWeChat() throws Exception {
        VoteUserActivity activity = contestant("2", "ranking");
        waitFor(() -> text(activity, R.id.user_detail).equals("李小红"));

        activity.findViewById(R.id.btn_weixin).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertNotNull(button((ViewGroup) board.getWindow().getDecorView(), "微信"));
        // Collecting twice gives 收藏成功 the first time and 您已收藏过Ta the second.
        button((ViewGroup) board.getWindow().getDecorView(), "收藏").performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        String uid = BaseUtils.readLocalUser(activity).getUid();
        activity.findViewById(R.id.btn_weixin).performClick();
        button((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏").performClick();
        waitFor(() -> "您已收藏过Ta".equals(ShadowToast.getTextOfLatestToast()));

        // The folder is made first so that listFiles returns an array and the file count can be
        // compared.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        activity.findViewById(R.id.btn_weixin).performClick();
        button((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存海报").performClick();
        // The first save only asks for the storage permission. The sleep gives any background save
        // time to finish, so the count of 0 shows nothing was written without the permission.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        Thread.sleep(1000);
        waitFor(() -> true);
        assertEquals(0, dcim.listFiles().length);
        // With the permission granted, the same steps write exactly one poster.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_weixin).performClick();
        button((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存海报").performClick();
        waitFor(() -> "海报已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dcim.listFiles().length);

        activity.findViewById(R.id.btn_weixin).performClick();
        // The share board offers 微信, but the share cannot go through here, so the page reports
        // 分享失败.
        button((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信").performClick();
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWebVideoKeepsItsPageAndAFailedLoadLetsTheScreenGo() throws Exception {
        String video = "http://v.example/play?vid=7";
        StubServer.post("/app/join", "{\"rid\":\"102\",\"dbrid\":\"db1\",\"openid\":\"o-web\",\"name\":\"Web\",\"video\":\"" + video + "\"}");
        // The greedy pattern keeps only the digits of the last "id" field, for example a response
        // ending in "id": "17" gives "17".
        String tid = StubServer.get("/app/getVoteUserList?rid=102&keyword=Web&dbrid=db1").replaceAll("(?s).*\"id\": \"(\\d+)\".*", "$1");
        VoteUserActivity activity = contestant(tid, "index");
        android.webkit.WebView web = activity.findViewById(R.id.videoWebView);
        waitFor(() -> video.equals(shadowOf(web).getLastLoadedUrl()));
        // Hands the web view's client a navigation to another page; afterwards the last loaded URL
        // must still be the video.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://v.example/next");
        assertEquals(video, shadowOf(web).getLastLoadedUrl());

        // Port 9 is closed, so the new page's load fails and its loading dialog must be dismissed.
        System.setProperty("sais.api", "http://127.0.0.1:9/app/");
        contestant("1", "index");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backFinishesOrOpensTheContestAsTheFlagSays() throws Exception {
        VoteUserActivity fromRanking = contestant("1", "ranking");
        // With flag "ranking", Home only finishes the page; with flag "guide", it starts
        // IndexActivity for rid 101.
        shadowOf(fromRanking).clickMenuItem(android.R.id.home);
        assertTrue(fromRanking.isFinishing());

        VoteUserActivity fromGuide = contestant("1", "guide");
        shadowOf(fromGuide).clickMenuItem(android.R.id.home);
        Intent intent = shadowOf(fromGuide).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("rid"));

        fromGuide.findViewById(R.id.button_index).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(fromGuide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftOpensInTheVoteWindow() throws Exception {
        VoteUserActivity activity = contestant("1", "index");
        waitFor(() -> text(activity, R.id.user_detail).equals("张小明"));
        // button_ranking is the button that opens GiftActivity for this contestant's tid.
        activity.findViewById(R.id.button_ranking).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("tid"));
    }
}
