package com.valtavo.lib.data.api;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The main API host, where the app reports the servers it could not connect to. */
public interface ApiMainService {
    /** "<prefix>/connection_error": the server and the protocol that failed. */
    @FormUrlEncoded
    @POST
    Single<ResponseBody> reportConnectionError(@Url String url, @Field("server") String server, @Field("protocol") String protocol);
}
