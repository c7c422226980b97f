/*
 * Passes detail requests straight to DetailsModel in rid, dbrid order, and holds no state of its
 * own.
 */
package com.garvatra.sais.ui.details;

import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.DetailsModel;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class DetailsViewModel extends ViewModel {
    public void getDetails(Callback<ResponseBody> callback, String rid, String dbrid) {
        DetailsModel.getDetails(callback,rid,dbrid);
    }
}
