/*
 * Loads the address library from the network and exposes it through one LiveData that every call
 * reuses, with isCompleted set to "1" when the request finishes; an error changes neither value.
 */
package com.garvatra.sais.ui.guide;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.ReviewModel;
import com.garvatra.sais.model.bean.AddressBean;

import java.util.List;

import rx.Subscriber;

public class GuideViewModel extends ViewModel {

    private String result;
    private MutableLiveData<String> isCompleted = new MutableLiveData<>();
    private MutableLiveData<List<AddressBean>> addresslistObservable = new MutableLiveData<>();


    public GuideViewModel() {

    }

    /**
     * 获取地址库
     */

    public LiveData<List<AddressBean>> getAddressListObservable(String flag, String name) {
        ReviewModel.getAddressListFromNet (new Subscriber<List<AddressBean>>(){

            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<AddressBean> addressBeans) {
                addresslistObservable.setValue(addressBeans);
            }
        },flag,name);

        return addresslistObservable;
    }

}
