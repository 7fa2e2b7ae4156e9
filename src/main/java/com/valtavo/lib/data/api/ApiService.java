/*
 * The VPN API. Paths that start with the app's prefix (App.apiPrefix) are passed whole as @Url,
 * relative to the base URL (the current API URL of the repository); the others are fixed.
 */
package com.valtavo.lib.data.api;

import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.GetProRequest;
import com.valtavo.lib.data.pojo.GetProResponse;
import com.valtavo.lib.data.pojo.Server;

import java.util.List;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /** "<prefix>-settings": the app settings. */
    @GET
    Single<AdSettings> getSettings(@Url String url);

    /** The same settings, for a retry. */
    @GET
    Single<AdSettings> fetchSettingsFor(@Url String url);

    /** The same settings as a Call, for the splash screen's own callback. */
    @GET
    Call<AdSettings> loadSettings(@Url String url);

    /** "<prefix>-[ss_|wg_]servers": the servers of a protocol. */
    @GET
    Single<List<Server>> getServers(@Url String url);

    /** "<prefix>-[ss_|wg_]server": the connection config of the server whose encoded ip is given. */
    @GET
    Single<ResponseBody> getServer(@Url String url, @Query("ip") String ip);

    /** "<prefix>/faq/<language>". */
    @GET
    Single<List<FaqQuestion>> getFaq(@Url String url);

    @POST("pro")
    Single<GetProResponse> getPro(@Body GetProRequest request);

    @GET("activate")
    Single<CodeActivationResponse> activateCode(@Query("code") String code);

    /** The pro status of this app id. */
    @GET("check")
    Single<CheckProResponse> getConfig();

    /** The same pro status, for a retry. */
    @GET("check")
    Single<CheckProResponse> fetchSettings();
}
