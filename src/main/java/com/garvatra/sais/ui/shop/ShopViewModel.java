/*
 * Keeps one LiveData list of GoodsBean for the shop screen and forwards reply, member and
 * save-order requests to IndexModel, MemberModel and ShopModel. getListObservable with arguments
 * starts a ShopModel load whose Rx subscriber later writes the list, or null on error, into the
 * same holder it returns. clearListObservable empties the held list in place.
 */
package com.garvatra.sais.ui.shop;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.IndexModel;
import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.ShopModel;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.ShopOrder;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class ShopViewModel extends ViewModel {
    /**
     * Null until the first load result or error arrives.
     */
    private MutableLiveData<List<GoodsBean>> listObservable = new MutableLiveData<>();
    public boolean isOver;
    private boolean isBinding = false;


    public MutableLiveData<List<GoodsBean>> getListObservable() {
        return listObservable;
    }

    public void clearListObservable() {
        // Empties the list in place; without setValue, observers are not told of the change.
        if (listObservable != null && listObservable.getValue() != null && listObservable.getValue().size() > 0) {
            listObservable.getValue().clear();
        }
    }

    /**
     * Subscribers already started write to the holder this field refers to at the time they fire.
     */
    public void setListObservable(MutableLiveData<List<GoodsBean>> listObservable) {
        this.listObservable = listObservable;
    }

    /**
     * The reply request goes to IndexModel, not ShopModel; its result goes only to the callback.
     */
    public void getreply(Callback<ResponseBody> callback, String dbrid, String did, String uid) {
        IndexModel.getreply(callback, dbrid, did, uid);
    }

    /**
     * Returns the held LiveData immediately, and the list arrives later via onNext. An error posts
     * null.
     */
    public LiveData<List<GoodsBean>> getListObservable(String userId, String did, int offset, int rows, String keyword) {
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
                // LiveData.setValue must run on the main thread, so ShopModel has to emit there.
                listObservable.setValue(goodsList);
            }
        }, userId, did, offset, rows, keyword);
        return listObservable;
    }

    public void getMemberByUid(Callback<ResponseBody> callback, String uid) {
        MemberModel.getMemberByUid(callback, uid);
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    /**
     * Saving an order is forwarded unchanged, and its result reaches only the callback.
     */
    public void saveShopOrder(Callback<ResponseBody> callback, ShopOrder shopOrder) {
        ShopModel.saveShopOrder(callback, shopOrder);
    }
}
