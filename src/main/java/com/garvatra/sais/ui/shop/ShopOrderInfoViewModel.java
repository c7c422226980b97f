/*
 * Passes order, member and submit requests through to ShopModel and MemberModel, with the caller's
 * Retrofit callbacks, and holds one LiveData list of GoodsBean. getListObservable with arguments
 * starts a load whose Rx subscriber later posts either the list or null into that same holder.
 * clearListObservable empties the held list in place.
 */
package com.garvatra.sais.ui.shop;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.ShopModel;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.ShopOrder;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class ShopOrderInfoViewModel extends ViewModel {
    /**
     * Holds null until the first onNext or onError.
     */
    private MutableLiveData<List<GoodsBean>> listObservable = new MutableLiveData<>();
    public boolean isOver;
    private boolean isBinding = false;


    public MutableLiveData<List<GoodsBean>> getListObservable() {
        return listObservable;
    }

    public void clearListObservable() {
        // The list is emptied in place, and setValue is not called, so LiveData observers are not
        // notified of the change.
        if (listObservable != null && listObservable.getValue() != null && listObservable.getValue().size() > 0) {
            listObservable.getValue().clear();
        }
    }

    /**
     * The subscriber reads this field when it fires, so a replaced holder receives results from
     * loads already in flight.
     */
    public void setListObservable(MutableLiveData<List<GoodsBean>> listObservable) {
        this.listObservable = listObservable;
    }

    /**
     * The result goes only to the callback; nothing is stored in this ViewModel.
     */
    public void getOrder(Callback<ResponseBody> callback, String id, String uid) {
        ShopModel.getOrder(callback, id, uid);
    }

    /**
     * Returns the same LiveData at once, and the list arrives later through onNext. An error posts
     * null.
     */
    public LiveData<List<GoodsBean>> getListObservable(String userId, String oid, int offset, int rows, String keyword) {
        ShopModel.getDataListFromNet(new Subscriber<List<GoodsBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                listObservable.setValue(null);
            }

            @Override
            public void onNext(List<GoodsBean> goodsList) {
                // LiveData.setValue must be called on the main thread, so ShopModel has to deliver
                // onNext there.
                listObservable.setValue(goodsList);
            }
        }, userId, oid, offset, rows, keyword);
        return listObservable;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    /**
     * The member response is handled entirely by the callback.
     */
    public void getMemberByUid(Callback<ResponseBody> callback, String uid) {
        MemberModel.getMemberByUid(callback, uid);
    }
    public void saveShopOrder(Callback<ResponseBody> callback, ShopOrder shopOrder) {
        ShopModel.saveShopOrder(callback, shopOrder);
    }
    /**
     * The submitted order's result goes straight to the caller's callback.
     */
    public void submitShopOrder(Callback<ResponseBody> callback, ShopOrder shopOrder) {
        ShopModel.submitShopOrder(callback, shopOrder);
    }
}
