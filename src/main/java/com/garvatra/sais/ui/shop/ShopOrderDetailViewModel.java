/*
 * Holds two LiveData holders for the order screen, one for goods and one for orders as raw maps,
 * each filled by a ShopModel subscriber. getOrderList and getListObservable start a request and
 * return their holder at once. onNext posts the received list and onError posts null, so observers
 * tell a failure from a pending load. saveShopOrder passes a Retrofit callback to ShopModel and
 * leaves both holders untouched.
 */
package com.garvatra.sais.ui.shop;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.ShopModel;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.ShopOrder;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class ShopOrderDetailViewModel extends ViewModel {

    public boolean isOver;

    public ShopOrderDetailViewModel(){
    }
    private MutableLiveData<List<GoodsBean>> listObservable = new MutableLiveData<List<GoodsBean>>();

    public MutableLiveData<List<GoodsBean>> getListObservable() {

        return listObservable;

    }

    /**
     * Empties only the goods list, in place and without setValue, so its observers are not
     * notified. The order holder that ShopOrderDetailFragment observes keeps its value, and a null
     * holder or null value is skipped.
     */
    public void clearListObservable(){

        if (listObservable==null){

        }else  if (listObservable.getValue()==null){

        }else  if (listObservable.getValue().size()>0){

            listObservable.getValue().clear();
        }

    }

    public void setListObservable(MutableLiveData<List<GoodsBean>> listObservable) {
        this.listObservable = listObservable;
    }



    /**
     * Replacing the holder detaches any observer registered on the previous instance, such as the
     * one the fragment adds in BindViewModel.
     */
    public void setOrderListObservable(MutableLiveData<List<Map>> orderListObservable) {
        this.orderListObservable = orderListObservable;
    }

    /**
     * Each element is one order as a map; ShopOrderDetailFragment reads keys such as status, id
     * and OrderDetailList from it.
     */
    private MutableLiveData<List<Map>> orderListObservable = new MutableLiveData<List<Map>>();

    public MutableLiveData<List<Map>> getOrderListObservable() {
        return orderListObservable;
    }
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
    /**
     * Returns at once. The holder changes when a result arrives, and an error posts null.
     */
    public LiveData<List<Map>> getOrderList(String uid, String openid,int offset,int rows, String where) {

        ShopModel.getOrderList(new Subscriber<List<Map>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                orderListObservable.setValue(null);
            }

            @Override
            public void onNext(List<Map> maps) {
                orderListObservable.setValue(maps);
            }
        }, uid, openid,offset,rows,where);
        return orderListObservable;

    }
    private boolean isBinding = false;

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }


    public void saveShopOrder(final Callback<ResponseBody> callback, ShopOrder shopOrder){
        ShopModel.saveShopOrder(callback,shopOrder);
    }

}
