/*
 * Keeps the image URLs collected for a join form and passes join and reply requests to the models.
 * The URL list lives in one LiveData: setImageurllist replaces it via postValue, and addImageurl
 * appends to the current list and sets it back.
 */
package com.garvatra.sais.ui.join;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.IndexModel;
import com.garvatra.sais.model.JoinModel;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class JoinViewModel extends ViewModel {
    private String result;
    private MutableLiveData<List<VoteUserBean>> listObservable = new MutableLiveData<>();
    private MutableLiveData<List<String>> imageurllistObservable = new MutableLiveData<>();

    public MutableLiveData<List<String>> getImageurllistObservable() {
        return imageurllistObservable;
    }

    public void setImageurllistObservable(MutableLiveData<List<String>> imageurllistObservable) {
        this.imageurllistObservable = imageurllistObservable;
    }

    public void setImageurllist(List<String> imageurllistObservable) {
        // postValue may be called off the main thread but applies later, so an addImageurl made
        // right after may still read the older list.
        this.imageurllistObservable.postValue(imageurllistObservable);
    }

    public void addImageurl(String imageurl) {
        // The current list object is changed and set again, so observers holding it see the new
        // item. setValue must be called on the main thread.
        List<String> imageurllist = this.imageurllistObservable.getValue();
        if (imageurllist == null) {
            imageurllist = new ArrayList<>();
        }
        imageurllist.add(imageurl);
        this.imageurllistObservable.setValue(imageurllist);
    }

    public void getreply(Callback<ResponseBody> callback,String voteusername,String openid,String postjson) {
        IndexModel.getreply(callback,voteusername,openid,postjson);
    }

    public void join(Callback<ResponseBody> callback,VoteUserBean bean) {
        JoinModel.join(callback,bean);
    }
}
