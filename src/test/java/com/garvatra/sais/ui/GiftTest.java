/*
 * Runs the gift flow end to end against the stub server: choose gifts and a count, submit orders,
 * and deliver WeChat's result to WXPayEntryActivity. It checks that only a paid order adds votes
 * and lists the giver. Each test signs in afresh with a nickname. The helpers open GiftActivity
 * for one entry, submit an order and read its number from the toast, send a PayResp, and read the
 * vote count straight from the server.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.ui.activity.GiftActivity;
import com.garvatra.sais.view.NumberPickerView;
import com.garvatra.sais.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Before
    public void setUp() throws Exception {
        // Set before signIn, so the stored user and the supporter line checked at the end carry
        // this nickname.
        System.setProperty("sais.signin.nickname", "王奶奶");
        StubServer.signIn("o-gift-test");
    }

    private static GiftActivity gift() {
        // These extras name the entry the gifts go to; votes() asks the server about the same rid,
        // tid and dbrid.
        Intent intent = new Intent().putExtra("rid", "101").putExtra("dbrid", "db1").putExtra("tid", "3");
        intent.setClassName("com.garvatra.sais", GiftActivity.class.getName());
        return Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
    }

    /** The order number in the server's answer, which the app shows. */
    private static String submit(GiftActivity activity, String total) throws InterruptedException {
        activity.findViewById(R.id.button_submit).performClick();
        // The toast ends with the order's total, so waiting for the expected total also picks out
        // which order's toast is the latest.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("共" + total + "元"));
        // The order number is wx followed by digits, right after 订单 in the toast.
        Matcher matcher = Pattern.compile("订单(wx\\d+)").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    /** WeChat reports a payment to the app's WXPayEntryActivity. */
    private static void weChatPays(String prepayId, int errCode) throws InterruptedException {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        // Calls onResp directly, as the SDK would after handleIntent. The activity finishes once
        // the server has answered.
        entry.onResp(resp);
        waitFor(entry::isFinishing);
    }

    private static String votes() throws Exception {
        String body = StubServer.get("/app/getvoteuser?rid=101&tid=3&dbrid=db1");
        // The server sends votenum as a quoted string of digits.
        Matcher matcher = Pattern.compile("\"votenum\": \"(\\d+)\"").matcher(body);
        matcher.find();
        return matcher.group(1);
    }

    @Test
    public void giftOrdersArePaidOnlyWhenWeChatSaysSo() throws Exception {
        GiftActivity activity = gift();
        TextView gift1 = activity.findViewById(R.id.button_gift1);
        // The first gift's label comes from the server, so the test waits for it before
        // submitting.
        waitFor(() -> gift1.getText().toString().equals("鲜花(1元)"));
        assertEquals("单价1.0元，助力1个赞", ((TextView) activity.findViewById(R.id.textview_gift_info)).getText().toString());
        // One of the first gift at 1 yuan gives a total of 1.00.
        String first = submit(activity, "1.00");

        View gift2 = activity.findViewById(R.id.button_gift2);
        gift2.performClick();
        // The chosen gift's parent view turns red.
        assertEquals(activity.getResources().getColor(R.color.backgroud_red), ((ColorDrawable) ((View) gift2.getParent()).getBackground()).getColor());
        activity.findViewById(R.id.layout_gift_num).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.picker)).setValue(2);
        picker.findViewById(R.id.bt_confirm).performClick();
        assertEquals("3", ((TextView) activity.findViewById(R.id.gift_num)).getText().toString());
        String second = submit(activity, "18.00");

        // The first order is reported as cancelled, so a failure toast follows and the votes stay
        // at the seeded 12.
        weChatPays(first, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("12", votes());
        weChatPays(second, BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功，已为Ta助力", ShadowToast.getTextOfLatestToast());
        // Only the paid order adds votes: from 12 to 42, so 30 for three of the second gift.
        assertEquals("42", votes());

        GiftActivity again = gift();
        ListView supporters = again.findViewById(R.id.votedata);
        // A new GiftActivity lists one supporter row, the giver of the paid order.
        waitFor(() -> supporters.getAdapter() != null && supporters.getAdapter().getCount() == 1);
        assertEquals("王奶奶为您助力点赞。",
                ((TextView) supporters.getAdapter().getView(0, null, supporters).findViewById(R.id.title)).getText().toString());
    }
}
