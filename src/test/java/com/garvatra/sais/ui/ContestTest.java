/*
 * Drives the contest screens against the stub server: sign in, open the first home contest to
 * reach its groups, filter them with the area and school dialogs, and open a group. The helpers
 * chain together: signedIn waits for the stored uid, groups taps the first home row and waits for
 * the groups page, and pick turns a wheel in a dialog. The row counts and texts asserted come from
 * the stub server's seed data, which StubServer.start resets before each test.
 */
package com.garvatra.sais.ui;

import static com.garvatra.sais.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.StubServer;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.view.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Every test here signs in as this openid.
        System.setProperty("sais.signin.openid", "o-contest-test");
    }

    private static MainActivity signedIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !BaseUtils.isEmpty(BaseUtils.readLocalUser(activity).getUid()));
        return activity;
    }

    /**
     * Returns 0 while the list has no adapter yet, so waitFor can poll it before the answer
     * arrives.
     */
    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.replylist);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static MainActivity groups() throws Exception {
        MainActivity main = signedIn();
        waitFor(() -> rows(main) == 2);
        ListView home = main.findViewById(R.id.replylist);
        // A tap needs laid-out child views, not only adapter rows, so the test also waits for the
        // children.
        waitFor(() -> home.getChildCount() == 2);
        home.getChildAt(0).performClick();
        // Only the groups page has layout_address, so finding it together with rows shows the page
        // has changed.
        waitFor(() -> main.findViewById(R.id.layout_address) != null && rows(main) > 0);
        return main;
    }

    /** Turns a wheel of the dialog to the text, as a user's swipe does. */
    static void pick(Dialog dialog, int picker, String text) {
        NumberPickerView view = dialog.findViewById(picker);
        int old = view.getValue();
        // setValue does not fire the platform's value-change listener. A dialog that listens for
        // changes is therefore called by hand with the old and new index, as a swipe would do.
        view.setValue(Arrays.asList(view.getDisplayedValues()).indexOf(text));
        if (dialog instanceof NumberPickerView.OnValueChangeListener) {
            ((NumberPickerView.OnValueChangeListener) dialog).onValueChange(view, old, view.getValue());
        }
    }

    @Test
    public void areaAndSchoolPickersFilterTheGroupsAndAreKept() throws Exception {
        MainActivity main = groups();
        // Before any filter there are three groups.
        waitFor(() -> rows(main) == 3);
        main.findViewById(R.id.layout_address).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // Choosing a city narrows the groups to one, and the city is kept as the stored user's
        // residecity.
        pick(area, R.id.picker_city, "大连市");
        area.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> rows(main) == 1);
        LocalUserDataModel user = BaseUtils.readLocalUser(main);
        assertEquals("大连市", user.getResidecity());

        main.findViewById(R.id.layout_search).performClick();
        // The school dialog may open only after an answer arrives, so the test waits for a new
        // dialog that is showing instead of taking the latest one at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != area && ShadowDialog.getLatestDialog().isShowing());
        Dialog school = ShadowDialog.getLatestDialog();
        pick(school, R.id.picker_school, "中山区实验小学");
        pick(school, R.id.picker_group, "少儿组");
        school.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> rows(main) == 1);
        // The chosen school and group are kept in the stored user as concernRid 103.
        assertEquals("103", BaseUtils.readLocalUser(main).getConcernRid());

        main.findViewById(R.id.layout_address).performClick();
        Dialog district = ShadowDialog.getLatestDialog();
        pick(district, R.id.picker_city, "沈阳市");
        pick(district, R.id.picker_district, "和平区");
        district.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> rows(main) == 1);
        // Leaving and reopening the groups checks that the chosen district is shown again from
        // what was stored.
        main.onBackPressed();
        MainActivity again = groups();
        assertEquals("和平区", ((TextView) again.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void homeContestOpensGroupsAndAGroupOpensItsContest() throws Exception {
        MainActivity main = signedIn();
        waitFor(() -> rows(main) == 2);
        ListView home = main.findViewById(R.id.replylist);
        waitFor(() -> home.getChildCount() == 2);
        home.getChildAt(0).performClick();
        // With no filter, the groups page has three rows.
        waitFor(() -> main.findViewById(R.id.layout_address) != null && rows(main) == 3);

        ListView groups = main.findViewById(R.id.replylist);
        waitFor(() -> groups.getChildCount() > 0);
        View row = groups.getChildAt(0);
        assertEquals("小学组", ((TextView) row.findViewById(R.id.tv_group)).getText().toString());
        assertEquals("4人报名", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        // Opening the groups page leaves the content with no vertical shift.
        assertEquals(0, main.findViewById(android.R.id.content).getTranslationY(), 0);
        row.performClick();
        // Robolectric records the intent instead of starting the activity, and its extras carry
        // the group's rid and dbrid.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("rid"));
        assertEquals("db1", intent.getStringExtra("dbrid"));
    }
}
