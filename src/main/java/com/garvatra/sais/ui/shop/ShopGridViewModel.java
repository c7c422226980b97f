/*
 * Holds the goods list for a shop grid screen in one LiveData holder and passes other requests
 * straight to the model layer. getListObservable with arguments starts a load through ShopModel
 * and returns that same holder. A subscriber fills the holder on success or sets it to null on
 * error, so callers observe the holder rather than use the return value. The remaining request
 * methods pass a Retrofit callback and their arguments to IndexModel, MemberModel or ShopModel
 * without touching the holder.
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

public class ShopGridViewModel extends ViewModel {

    public boolean isOver;
    public ShopGridViewModel(){
    }
    /**
     * One holder serves every load, so repeated calls all notify the same observers and the latest
     * result replaces the earlier one.
     */
    private MutableLiveData<List<GoodsBean>> listObservable = new MutableLiveData<List<GoodsBean>>();

    public MutableLiveData<List<GoodsBean>> getListObservable() {

        return listObservable;

    }

    /**
     * Empties the current list in place without calling setValue, so observers are not told; they
     * see a change only when the next load posts a value. A null holder or a null value is left
     * alone.
     */
    public void clearListObservable(){

        if (listObservable==null){

        }else  if (listObservable.getValue()==null){

        }else  if (listObservable.getValue().size()>0){

            listObservable.getValue().clear();
        }

    }

    /**
     * Observers already attached to the old holder stop receiving values after this swap.
     */
    public void setListObservable(MutableLiveData<List<GoodsBean>> listObservable) {
        this.listObservable = listObservable;
    }
    public void getreply(final Callback<ResponseBody> callback,String rid,String dbrid, String reply) {
        IndexModel.getreply(callback, rid,dbrid,reply);
    }

    /**
     * Returns the shared holder at once. It changes when a result arrives, and an error posts
     * null.
     */
    public LiveData<List<GoodsBean>> getListObservable(String uid, String openid,int offset,int rows, String where) {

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
            public void onNext(List<GoodsBean> goodsBeans) {
                listObservable.setValue(goodsBeans);
            }
        }, uid, openid,offset,rows,where);
        return listObservable;

    }
    private boolean isBinding = false;

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public void getMemberByUid(final Callback<ResponseBody> callback, String uid) {
        MemberModel.getMemberByUid(callback, uid);
    }
    public void getJoinCountByOpenid(final Callback<ResponseBody> callback, String openid) {
        MemberModel.getJoinCountByOpenid(callback, openid);
    }

    public void saveShopOrder(final Callback<ResponseBody> callback, ShopOrder shopOrder){
        ShopModel.saveShopOrder(callback,shopOrder);
    }

}
