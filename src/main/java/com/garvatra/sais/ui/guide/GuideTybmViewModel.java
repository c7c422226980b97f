/*
 * Backs a guide screen with three network-loaded lists (addresses, schools and vote users), each
 * exposed as LiveData, plus a direct lookup of a vote user by name. Each getXxxListObservable call
 * starts a fresh request through a model class with an RxJava Subscriber and returns the same
 * LiveData field every time, so a caller can observe once and trigger reloads repeatedly. The
 * Subscribers write results into those fields with setValue. All three loads share the one
 * isCompleted LiveData.
 */
package com.garvatra.sais.ui.guide;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.ReviewModel;
import com.garvatra.sais.model.VoteUserModel;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class GuideTybmViewModel extends ViewModel {

    private String result;
    /**
     * Shared completion signal: any of the three loads writes "1" when it finishes, so an observer
     * cannot tell which load completed, and each completion sends "1" again.
     */
    private MutableLiveData<String> isCompleted = new MutableLiveData<>();
    private MutableLiveData<List<AddressBean>> addresslistObservable = new MutableLiveData<>();
    private MutableLiveData<List<VoteUserBean>> voteuserlistObservable = new MutableLiveData<>();
    private MutableLiveData<List<SchoolBean>> schoollistObservable = new MutableLiveData<>();


    public GuideTybmViewModel() {

    }

    /**
     * 获取地址库
     */

    public LiveData<List<AddressBean>> getAddressListObservable(String flag, String name) {
        // Fires the request and returns at once; the list arrives later through onNext, so the
        // returned LiveData may still hold the previous result, or null before any load, when the
        // caller first reads it.
        ReviewModel.getAddressListFromNet (new Subscriber<List<AddressBean>>(){

            @Override
            public void onCompleted() {
                // LiveData.setValue must be called on the main thread, so these callbacks rely on
                // the Subscriber being delivered there.
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                addresslistObservable.setValue(null);
            }

            @Override
            public void onNext(List<AddressBean> addressBeans) {
                addresslistObservable.setValue(addressBeans);
            }
        },flag,name);

        return addresslistObservable;
    }

    /**
     * Forwards the seven filter strings unchanged and in this order, with the same
     * fire-then-return pattern as the address load.
     */
    public LiveData<List<SchoolBean>> getSchoolListObservable(String province, String city, String area,String school,String group, String type , String keyword ){
        MemberModel.getSchoolListFromNet (new Subscriber<List<SchoolBean>>(){

            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                schoollistObservable.setValue(null);
            }

            @Override
            public void onNext(List<SchoolBean> schoolBeans) {
                schoollistObservable.setValue(schoolBeans);
            }
        }, province, city, area, school , group, type, keyword);
        return schoollistObservable;
    }

    /**
     * Same pattern and filters as the school load, but sourced from VoteUserModel and feeding
     * voteuserlistObservable.
     */
    public LiveData<List<VoteUserBean>> getNameListObservable(String province, String city, String area,String school,String group, String type , String keyword ){
        VoteUserModel.getUserNameList(new Subscriber<List<VoteUserBean>>(){

            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                voteuserlistObservable.setValue(null);
            }

            @Override
            public void onNext(List<VoteUserBean> voteUserBeans) {
                voteuserlistObservable.setValue(voteUserBeans);
            }
        },province, city, area, school, group, type, keyword);

        return voteuserlistObservable;
    }

    /**
     * Nothing is cached in LiveData here; the server reply goes straight to the caller's Retrofit
     * callback.
     */
    public void getVoteUserByName(Callback<ResponseBody> callback,String name,String admincode,String cardno, String from, String rysx, String qhdm){
        VoteUserModel.getVoteUserByName(callback,name,admincode,cardno, from,rysx, qhdm);
    }

    public MutableLiveData<String> getIsCompleted() {
        return isCompleted;
    }

    /**
     * The Subscribers read the field when they fire, so later results land in the replacement
     * object, while observers already attached to the old one stop receiving updates; replace
     * before observing.
     */
    public void setIsCompleted(MutableLiveData<String> isCompleted) {
        this.isCompleted = isCompleted;
    }

    public MutableLiveData<List<AddressBean>> getAddresslistObservable() {
        return addresslistObservable;
    }

    public void setAddresslistObservable(MutableLiveData<List<AddressBean>> addresslistObservable) {
        this.addresslistObservable = addresslistObservable;
    }

    public MutableLiveData<List<VoteUserBean>> getVoteuserlistObservable() {
        return voteuserlistObservable;
    }

    public void setVoteuserlistObservable(MutableLiveData<List<VoteUserBean>> voteuserlistObservable) {
        this.voteuserlistObservable = voteuserlistObservable;
    }

    public MutableLiveData<List<SchoolBean>> getSchoollistObservable() {
        return schoollistObservable;
    }

    public void setSchoollistObservable(MutableLiveData<List<SchoolBean>> schoollistObservable) {
        this.schoollistObservable = schoollistObservable;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
