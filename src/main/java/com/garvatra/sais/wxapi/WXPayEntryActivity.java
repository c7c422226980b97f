/*
 * Receives WeChat's callbacks through the SDK's handleIntent, both at creation and for later
 * intents. A payment response goes to GiftViewModel.payResult with its prepay id and error code,
 * and the server's msg is shown as a toast. The activity finishes after that, and it also finishes
 * at once for any other response type.
 */
package com.garvatra.sais.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garvatra.sais.ui.gift.GiftViewModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat returns here after a payment; the result of the gift's order goes to the server.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent calls back onReq or onResp on this activity, and onNewIntent reuses this
        // api.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response other than a payment result closes the screen without telling the server.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        // Only a payment response gets here, so resp is passed as a PayResp. The error code goes
        // as text, for example 0 for ERR_OK or -2 for a user cancel.
        new ViewModelProvider(this).get(GiftViewModel.class).payResult(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // This reads the msg field of the JSON answer. A missing body or field, or
                    // unreadable JSON, lands in the catch and no toast is shown, but the activity
                    // still finishes.
                    String msg = new JSONObject(response.body().string()).getString("msg");
                    Toast.makeText(WXPayEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finish();
            }
        }, ((PayResp) resp).prepayId, String.valueOf(resp.errCode));
    }
}
