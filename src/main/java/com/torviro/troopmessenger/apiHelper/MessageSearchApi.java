/*
 * Declares the Retrofit service for searching message text within a from/to date range, and the
 * Gson model its reply is parsed into. Callers get a proxy from getApiService() and run the
 * returned Call themselves.
 */
package com.torviro.troopmessenger.apiHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torviro.troopmessenger.model.SearchMessageData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MessageSearchApi extends ApiClient {


    public interface ApiInterface {

        /**
         * Sent as a form-encoded POST, so each parameter becomes a named field in the request body
         * rather than in the URL.
         */
        @FormUrlEncoded
        @POST("https://api.chatapp.example/api/search-text")
        Call<MessageApiResponce> getMessages(

                @Field("user_id") String user_id,
                @Field("token") String token,
                @Field("search_text") String search_text,
                @Field("custom_from_date") String custom_from_date,
                @Field("custom_to_date") String custom_to_date
        );
    }

    public static ApiInterface getApiService() {
        return getClient().create(ApiInterface.class);
    }


    /**
     * Holds the reply: a success flag and the list of matching messages, mapped from the "success"
     * and "data" keys.
     */
    public class MessageApiResponce
    {

        @SerializedName("success")
        @Expose
        private Boolean success;
        @SerializedName("data")
        @Expose
        private List<SearchMessageData> data = new ArrayList<SearchMessageData>();

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public List<SearchMessageData> getData() {
            return data;
        }

        public void setData(List<SearchMessageData> data) {
            this.data = data;
        }

    }
}
