/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a request built
 * from its annotations; WebCaller creates the implementation, with or without a bearer token. Each
 * method returns a Call that the caller runs with enqueue or execute, and the response body is
 * parsed into the named data model. GET methods pass their arguments as query parameters; POST
 * methods take a ready-made RequestBody, so the caller chooses the content type and serializes the
 * payload itself.
 */
package com.callara.icac.backend;

import com.callara.icac.datamodels.CategoryTypesDataModel;
import com.callara.icac.datamodels.CategoryTypesLeaafspotsDataModel;
import com.callara.icac.datamodels.CategoryTypesLeaveDataModel;
import com.callara.icac.datamodels.DeviceLocationDataModel;
import com.callara.icac.datamodels.DeviceaddpostDataModel;
import com.callara.icac.datamodels.Tokenmodel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitApiCaller {

    // Get All
    @GET("api/categorytypes/list")
    Call<CategoryTypesDataModel> getCategoryDataModel();

    /**
     * Both headers are added to this request as written; ParentId becomes the query parameter of
     * the same name.
     */
    @GET("api/Categories/ParentId")
    @Headers({"Connection: Keep-Alive", "ResourceCulture: en-US"})
    Call<CategoryTypesLeaafspotsDataModel> getCategoryLeaafspotsDataModel(@Query("ParentId") int ParentId);

    @GET("api/Categories/CategoryTypesId")
    @Headers({"Connection: Keep-Alive", "ResourceCulture: en-US"})
    Call<CategoryTypesLeaveDataModel> getCategoryLeaveDataModel(@Query("CategoryTypesId") int CategoryTypesId);

    @GET("api/Languages/list")
    Call<CategoryTypesDataModel> getLanguages();

    @GET("api/ApplicationSettings/list")
    Call<CategoryTypesDataModel> getweatherrain();

    @GET("api/process/ByFarmId")
    Call<DeviceaddpostDataModel> getByFarmId_DeviceId(@Query("DeviceId") String DeviceId, @Query("FarmId") int FarmId);

    /**
     * Double arguments are sent in their decimal string form, and the date strings are passed
     * through unchanged, so callers must format them before the call.
     */
    @GET("api/processheatunits/PlantHealthStatus")
    Call<DeviceaddpostDataModel> getByFarmId_DeviceId_image(@Query("processId") int processId, @Query("langitutde") Double langitutde, @Query("latitude") Double latitude, @Query("startDate") String startDate, @Query("enddate") String enddate);

    @GET(" api/RegisteredMobileNumbers/RegisteredMobile")
    @Headers({"Connection: Keep-Alive", "ResourceCulture: en-US"})
    Call<DeviceaddpostDataModel> getRegisteredMobiles(@Query("deviceId") String DeviceId, @Query("PhoneNumber") String PhoneNumber);

    /**
     * The screen id is fixed in the path string, so this call and getmainscreen differ only by
     * that value and take no arguments.
     */
    @GET("api/seepsoilscreensmedia/BySeepSoilScreenId?SeepSoilScreenId=1")
    @Headers({"Connection: Keep-Alive", "ResourceCulture: en-US"})
    Call<CategoryTypesDataModel> getStartscreen();

    @GET("api/seepsoilscreensmedia/BySeepSoilScreenId?SeepSoilScreenId=2")
    @Headers({"Connection: Keep-Alive", "ResourceCulture: en-US"})
    Call<CategoryTypesDataModel> getmainscreen();

    @GET("api/farmerfields/ByDeviceId")
    Call<DeviceLocationDataModel> getdevicebylist(@Query("DeviceId") String deviceId);

    /**
     * Each argument becomes one query parameter; Retrofit leaves a parameter out of the URL when
     * its argument is null.
     */
    @GET("api/MarketMandidata/mandidata")
    @Headers({"Connection: Keep-Alive", "ResourceCulture: en-US"})
    Call<CategoryTypesDataModel> getmandhi_data(@Query("state") String state ,@Query("district") String district,
                                                @Query("commodity") String commodity);



    /**
     * POST bodies are sent exactly as built; VideoPlayActivity, for example, posts a JSON body to
     * POST_sms.
     */
    @POST("api/farmerfields/add")
    Call<DeviceaddpostDataModel> POST_farmerfields_add(@Body RequestBody requestBody);

    @POST("api/RegisteredMobileNumbers/add")
    Call<DeviceaddpostDataModel> POST_phoneno(@Body RequestBody requestBody);

    /**
     * Sent through callWebApi with no Authorization header; the access token in the returned
     * Tokenmodel is what callAuthorizationWebServices then needs.
     */
    @POST("token")
    Call<Tokenmodel> POST_token(@Body RequestBody requestBody);

    @POST("api/process/add")
    Call<DeviceaddpostDataModel> POST_Weather_update_date(@Body RequestBody requestBody);

    @POST("api/Diseases/SendSms")
    Call<DeviceaddpostDataModel> POST_sms(@Body RequestBody requestBody);

    @POST("api/AppDownLoads/add")
    Call<DeviceaddpostDataModel> POST_AppDownLoads(@Body RequestBody requestBody);


}
