/*
 * Builds Retrofit implementations of RetrofitApiCaller against the address from baseUrl.
 * callWebApi sends requests as they are, while callAuthorizationWebServices routes them through an
 * OkHttp client that adds a bearer token. Both construct a new Retrofit instance on every call,
 * parse JSON bodies with Gson, and register the RxJava2 adapter alongside Retrofit's built-in Call
 * support.
 */
package com.callara.icac.backend;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebCaller {

    // The backend's address; a run or a test points it elsewhere with -Dicac.api.url=...
    static String baseUrl() {
        return System.getProperty("icac.api.url", "https://api.example/");
    }

    // Api caller for normal services
    public static RetrofitApiCaller callWebApi() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitApiCaller retrofitApiCaller = retrofit.create(RetrofitApiCaller.class);

        return retrofitApiCaller;
    }

    // Api caller for secured services
    public static RetrofitApiCaller callAuthorizationWebServices(final String accessToken) {

        // The token is captured when the caller is built; each request is copied with an added
        // Authorization header, so a new token needs a new caller.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("Authorization", "Bearer " + accessToken)
                                .build();
                        return chain.proceed(request);
                    }
                });

        // Supplying this client is what makes the interceptor apply; callWebApi leaves Retrofit on
        // its default client.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl(baseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiCaller retrofitApiCaller = retrofit.create(RetrofitApiCaller.class);

        return retrofitApiCaller;
    }
}
