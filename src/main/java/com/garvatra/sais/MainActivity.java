/*
 * Sets up the main screen's bottom navigation over one navigation host, and signs the user in at
 * start when no uid is stored on the device. The three tabs home, review and notifications are
 * top-level destinations, so the action bar shows no up arrow on them. Deeper destinations get
 * one. Up and back are offered first to the navigation controller or to BackHandlerHelper, and
 * only then to the activity's default. Sign-in reads the stored user, fills in the WeChat fields,
 * sends it to the server through LoginViewModel, and stores it again with the uid from the answer.
 */
package com.garvatra.sais;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.ui.login.LoginViewModel;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.WeChatSignIn;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // The ids listed here count as roots: the action bar shows no up arrow on them, and on any
        // other destination it does.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_review, R.id.navigation_notifications).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // Tapping a tab navigates to its destination, and navigating by other means checks the
        // matching tab.
        NavigationUI.setupWithNavController(navView, navController);

        // Sign-in starts only when the stored uid is empty by BaseUtils.isEmpty. Once a login
        // answer has been saved, later starts skip it.
        if (BaseUtils.isEmpty(BaseUtils.readLocalUser(this).getUid())) {
            signIn();
        }
    }

    /**
     * WeChat gives the openid, nickname and avatar; the server's login answers the user's uid.
     */
    private void signIn() {
        // signIn() hands back its result at once, so the openid, nickname and avatar are read
        // straight after it.
        WeChatSignIn weChat = WeChatSignIn.signIn();
        // The stored user is read first, so the area and group choices already on the device
        // travel in the login body and survive when the object is saved back.
        LocalUserDataModel user = BaseUtils.readLocalUser(this);
        user.setOpenid(weChat.openid);
        user.setNickname(weChat.nickname);
        user.setAvatar(weChat.avatar);
        new ViewModelProvider(this).get(LoginViewModel.class).login(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is JSON such as {"uid":"42"}, and only its uid is taken. The user
                    // is saved only after that parse succeeds. If it does not, nothing is stored,
                    // the uid stays empty, and the next onCreate signs in again.
                    user.setUid(new JSONObject(response.body().string()).getString("uid"));
                    BaseUtils.saveLocalUser(MainActivity.this, user);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        }, user);
    }

    /**
     * AppCompat turns the bar's show/hide animation on again in every onPostResume. A tab's
     * fullscreen change that arrives during that animation leaves the content 56dp up for good,
     * so the bar is hidden and shown at once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs after super, so it undoes the reset that super just made.
        getSupportActionBar().setShowHideAnimationEnabled(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Up first goes back within the navigation graph. The activity's own up handling runs only
        // when the graph has nowhere left to go.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // When handleBackPress answers true, the press is consumed here; otherwise the default
        // back runs.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
