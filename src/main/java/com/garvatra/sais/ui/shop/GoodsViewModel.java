/*
 * Forwards goods lookup, member lookup and order saving to the static ShopModel and MemberModel
 * calls with the caller's Retrofit callback, so each result reaches the caller's onResponse or
 * onFailure.
 */
package com.garvatra.sais.ui.shop;

import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.ShopModel;
import com.garvatra.sais.model.bean.ShopOrder;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class GoodsViewModel extends ViewModel {

    public void getGoods(Callback<ResponseBody> callback,int id)
    {
        ShopModel.getGoods(callback,id);
    }
    public void getMemberByUid(Callback<ResponseBody> callback,String uid)
    {
        MemberModel.getMemberByUid(callback,uid);
    }

    public void saveShopOrder(Callback<ResponseBody> callback, ShopOrder shopOrder)
    {
        ShopModel.saveShopOrder(callback,shopOrder);
    }


}
