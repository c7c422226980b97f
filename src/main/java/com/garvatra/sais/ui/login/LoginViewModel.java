/*
 * Forwards login and join-count requests straight to the static model calls with the caller's
 * Retrofit callback, so every result reaches that callback rather than this view model's LiveData.
 */
package com.garvatra.sais.ui.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.LoginModel;
import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.bean.LocalUserDataModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class LoginViewModel extends ViewModel {

    private MutableLiveData<List<LocalUserDataModel>> listObservable = new MutableLiveData<>();
    private String result;

    /**
     * Nothing is stored here: the response is handled only by the supplied callback.
     */
    public void login(Callback<ResponseBody> callback, LocalUserDataModel localUserDataModel) {


        LoginModel.login(callback, localUserDataModel);

    }

    public void getJoinCountByOpenid(Callback<ResponseBody> callback, String openId) {


        MemberModel.getJoinCountByOpenid(callback, openId);

    }
}
