/*
 * Robolectric tests of the points shop that the Mine tab opens. shop() taps the first row of
 * cardview2 and builds ShopActivity from the intent that tap started. It then waits for the first
 * page of 10 goods and a balance of 500. exchange() taps one goods card and presses submit on its
 * detail page to reach the order form. submitShows() presses submit on that form and waits for a
 * given toast. Each test signs in with its own openid string, and some tests rewrite the
 * "sais.api" system property to send later requests to a wrong path or a closed port.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static com.garvatra.sais.ui.VoteUserTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.ui.activity.ShopActivity;
import com.garvatra.sais.ui.activity.ShopDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** The Mine tab's "积分商城" row, and the shop it starts. */
    private static ShopActivity shop(MainActivity main) throws Exception {
        MineTest.row(main, R.id.cardview2, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Waiting for the balance as well as the cards means each test starts from 500 points,
        // which the point sums below depend on.
        waitFor(() -> cards(shop) == 10 && "500".equals(text(shop, R.id.user_points)));
        return shop;
    }

    private static int cards(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.layout_index_grid);
        // Gives 0 while the grid is not on screen or has no adapter yet, so waitFor can poll
        // safely.
        return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Taps the goods' card and exchanges one of it. */
    private static void exchange(ShopActivity shop, int card) throws Exception {
        // The grid must have more than card attached children before getChildAt(card) can return
        // one; card counts attached views, not adapter positions.
        waitFor(() -> shop.findViewById(R.id.layout_index_grid) != null
                && ((RecyclerView) shop.findViewById(R.id.layout_index_grid)).getChildCount() > card);
        ((RecyclerView) shop.findViewById(R.id.layout_index_grid)).getChildAt(card).performClick();
        // wv_details only appears on the goods detail page, so pressing btn_submit there opens the
        // order form.
        waitFor(() -> shop.findViewById(R.id.wv_details) != null);
        shop.findViewById(R.id.btn_submit).performClick();
    }

    private static void submitShows(Activity activity, String message) throws InterruptedException {
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void address(Activity activity, String consignee, String address, String phone) {
        ((EditText) activity.findViewById(R.id.et_consignee)).setText(consignee);
        ((EditText) activity.findViewById(R.id.et_address)).setText(address);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
    }

    @Test
    public void goodsGridLoadsMoreAndAnExchangeTakesThePoints() throws Exception {
        MainActivity main = MineTest.mine("o-shop-test");
        ShopActivity shop = shop(main);
        ((SmartRefreshLayout) shop.findViewById(R.id.refreshlayout)).autoLoadMore();
        waitFor(() -> cards(shop) == 12);

        exchange(shop, 0);
        // The form is ready when et_phone exists and its list shows the one chosen item.
        waitFor(() -> shop.findViewById(R.id.et_phone) != null && ((ListView) shop.findViewById(R.id.replylist)).getChildCount() == 1);
        assertEquals("笔记本", text(shop, R.id.tv_title));
        // An empty form is checked for the name first; once the name is filled, the phone number
        // is checked, and "12345" fails it.
        submitShows(shop, "请输入姓名");
        address(shop, "周小雨", "沈阳市和平区", "12345");
        submitShows(shop, "手机号格式不正确");
        ((EditText) shop.findViewById(R.id.et_phone)).setText("13800000000");
        // One tap on plus raises the quantity to 2. At 100 points each (the total the records show
        // for one item), the order costs 200, so the result page shows 200积分.
        shop.findViewById(R.id.iv_plus).performClick();
        shop.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shop.findViewById(R.id.tv_ordercode) != null && "200积分".equals(text(shop, R.id.tv_points)));
        assertEquals("周小雨", text(shop, R.id.et_consignee));
        // After a successful order the result page shows the consignee and hides submit, so the
        // order cannot be sent twice.
        assertEquals(View.GONE, shop.findViewById(R.id.btn_submit).getVisibility());

        // Switching tabs away and back reloads the Mine tab, which must now show 500 − 200 = 300
        // points.
        main.findViewById(R.id.navigation_home).performClick();
        main.findViewById(R.id.navigation_notifications).performClick();
        waitFor(() -> main.findViewById(R.id.user_points) != null && "可用积分 300".equals(text(main, R.id.user_points)));
    }

    @Test
    public void tooFewPointsAreRefusedAndAServerErrorIsReported() throws Exception {
        MainActivity main = MineTest.mine("o-shop-poor");
        ShopActivity shop = shop(main);
        // Card 2 costs more than this user holds, so the toast comes at once and no order form
        // opens.
        exchange(shop, 2);
        waitFor(() -> "您的积分不足以兑换该商品！".equals(ShadowToast.getTextOfLatestToast()));

        // layout_back goes from the detail page back to the grid, so another card can be tapped.
        shop.findViewById(R.id.layout_back).performClick();
        exchange(shop, 1);
        waitFor(() -> shop.findViewById(R.id.et_phone) != null && ((ListView) shop.findViewById(R.id.replylist)).getChildCount() == 1);
        address(shop, "周小雨", "沈阳市和平区", "13800000000");
        // Two taps give a quantity of 3, and the refusal names a 100-point shortfall against the
        // 500-point balance.
        shop.findViewById(R.id.iv_plus).performClick();
        shop.findViewById(R.id.iv_plus).performClick();
        submitShows(shop, "积分不足，还差100积分");

        // Only the path is changed, to one the server does not serve. The change takes effect
        // because the next submit builds its request after it, and that request fails with 提交失败.
        System.setProperty("sais.api", System.getProperty("sais.api").replace("/app/", "/none/"));
        submitShows(shop, "提交失败");
    }

    @Test
    public void anOrderThatFailedToLoadIsNotSubmitted() throws Exception {
        MainActivity main = MineTest.mine("o-shop-offline");
        ShopActivity shop = shop(main);
        exchange(shop, 0);
        // The closed port is set after the card's detail has loaded but before the order form's
        // data is fetched, so that fetch fails.
        System.setProperty("sais.api", "http://127.0.0.1:9/app/");
        waitFor(() -> shop.findViewById(R.id.et_phone) != null);
        address(shop, "周小雨", "沈阳市和平区", "13800000000");
        shop.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> true);
        // With the order data missing, submit must not put up a dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordsListTheSubmittedOrdersAndOpenOne() throws Exception {
        MainActivity main = MineTest.mine("o-shop-records");
        ShopActivity shop = shop(main);
        exchange(shop, 0);
        waitFor(() -> shop.findViewById(R.id.et_phone) != null && ((ListView) shop.findViewById(R.id.replylist)).getChildCount() == 1);
        address(shop, "周小雨", "沈阳市和平区", "13800000000");
        shop.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shop.findViewById(R.id.tv_ordercode) != null);
        // The code is kept so the records list and the record's detail can both be matched against
        // it.
        String code = text(shop, R.id.tv_ordercode);
        // Three backs leave the result page, the form and the detail page, until tv_bar_right
        // shows on the shop's main screen.
        shop.findViewById(R.id.layout_back).performClick();
        shop.findViewById(R.id.layout_back).performClick();
        shop.findViewById(R.id.layout_back).performClick();
        waitFor(() -> shop.findViewById(R.id.tv_bar_right) != null);

        shop.findViewById(R.id.tv_bar_right).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        ShopDetailActivity records = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor(() -> records.findViewById(R.id.itemview_shop_order_detail) != null);
        // The records list shows the code behind the 订单号： label, while the detail page at the end
        // shows the bare code.
        assertEquals("订单号：" + code, text(records, R.id.tv_ordercode));
        assertEquals("已兑换", text(records, R.id.tv_status));
        assertEquals("100积分", text(records, R.id.tv_total));
        records.findViewById(R.id.btn_detail).performClick();
        waitFor(() -> records.findViewById(R.id.tv_points) != null && "100积分".equals(text(records, R.id.tv_points)));
        assertEquals(code, text(records, R.id.tv_ordercode));
    }
}
