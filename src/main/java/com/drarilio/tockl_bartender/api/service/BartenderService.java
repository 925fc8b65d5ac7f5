/*
 * Retrofit interface that maps each backend HTTP endpoint to a method returning a Call, which the
 * caller must execute or enqueue to send. Authentication and help requests send only a JSON body.
 * The bottle info, bottle post, act fetch and comment calls also carry the session token in a
 * "token" header. Typed results are parsed into AuthResponce, Bottle or FullAct, while comment and
 * help return the raw ResponseBody.
 */
package com.drarilio.tockl_bartender.api.service;

import com.drarilio.tockl_bartender.model.body.AuthBody;
import com.drarilio.tockl_bartender.model.body.BarcodeStringBody;
import com.drarilio.tockl_bartender.model.body.CommentBody;
import com.drarilio.tockl_bartender.model.body.HelpBody;
import com.drarilio.tockl_bartender.model.content.Bottle;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.model.responce.AuthResponce;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BartenderService {

    @POST("/apis/auth/authenticate")
    Call<AuthResponce> auth(@Body AuthBody body);

    @POST("/apis/bartender/bottle/info")
    Call<Bottle> bottleInfo(@Header("token") String token, @Body BarcodeStringBody barcode);

    @POST("/apis/bartender/bottle/post")
    Call<Bottle> bottlePost(@Header("token") String token, @Body BarcodeStringBody barcode);

    @GET("/apis/bartender/bottle/act")
    Call<FullAct> getAct(@Header("token") String token);

    /**
     * No model is parsed here, so the caller reads or closes the raw body itself.
     */
    @POST("/apis/bartender/bottle/act/comment")
    Call<ResponseBody> postComment(@Header("token") String token, @Body CommentBody commentBody);

    @POST("/apis/auth/help")
    Call<ResponseBody> help(@Body HelpBody helpBody);
}
