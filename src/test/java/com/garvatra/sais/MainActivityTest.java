/*
 * Checks MainActivity's sign-in against the stub server. A first start stores a user built from
 * the sais.signin properties and lists the contests. A stored user is kept on a later start, and
 * an unreachable API leaves no user. The properties are set before each activity is built because
 * the app reads them when it starts.
 */
package com.garvatra.sais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.utils.BaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the stub server's store and points the app at it, so each test starts from the
        // server's seed data.
        StubServer.start();
        System.setProperty("sais.signin.openid", "o-main-test");
        System.setProperty("sais.signin.nickname", "小明妈妈");
    }

    @Test
    public void startSignsInAndShowsTheContests() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The uid appears only once the server has answered, so the main looper is run until it
        // does.
        StubServer.waitFor(() -> !BaseUtils.isEmpty(BaseUtils.readLocalUser(activity).getUid()));
        LocalUserDataModel user = BaseUtils.readLocalUser(activity);
        assertEquals("o-main-test", user.getOpenid());
        assertEquals("小明妈妈", user.getNickname());

        ListView list = activity.findViewById(R.id.replylist);
        // The two rows are the contests in the seed data.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("校园风采大赛", title.getText().toString());
    }

    @Test
    public void aStoredUserIsNotSignedInAgain() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitFor(() -> !BaseUtils.isEmpty(BaseUtils.readLocalUser(first).getUid()));
        String uid = BaseUtils.readLocalUser(first).getUid();

        // Changes the openid the app would sign in with. The first openid surviving shows that the
        // second start reused the stored user rather than signing in again.
        System.setProperty("sais.signin.openid", "o-someone-else");
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitFor(() -> ((ListView) second.findViewById(R.id.replylist)).getAdapter() != null);
        assertEquals(uid, BaseUtils.readLocalUser(second).getUid());
        assertEquals("o-main-test", BaseUtils.readLocalUser(second).getOpenid());
    }

    @Test
    public void aFailedSignInKeepsNoUser() throws Exception {
        String api = System.getProperty("sais.api");
        // Points the API at localhost port 9 instead of the stub server, so the sign-in request
        // does not reach it.
        System.setProperty("sais.api", "http://localhost:9/app/");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The sleep gives the failing request time to end, and one looper pass then delivers
            // its result before the check.
            Thread.sleep(500);
            StubServer.waitFor(() -> true);
            assertTrue(BaseUtils.isEmpty(BaseUtils.readLocalUser(activity).getUid()));
        } finally {
            // System properties are shared by the whole JVM, so the API address is restored for
            // the tests that follow.
            System.setProperty("sais.api", api);
        }
    }
}
