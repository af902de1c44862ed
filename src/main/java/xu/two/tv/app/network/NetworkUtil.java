/*
 * Hands out Retrofit service proxies for three API interfaces from one lazily built singleton.
 * Each getter creates its proxy on first call, and builds the shared static Retrofit first if no
 * getter has done so yet. Whichever getter runs first therefore fixes the client, the placeholder
 * base URL and the factories for all three services. IAppitem and IPassWord take the target URL
 * through @Url, and an absolute @Url replaces the base URL, so the base only has to be a valid
 * absolute URL. Calls come back as RxJava 2 Observables, with bodies mapped by Gson.
 */
package xu.two.tv.app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import xu.two.tv.app.network.api.IAppitem;
import xu.two.tv.app.network.api.INetworkRx2;
import xu.two.tv.app.network.api.IPassWord;

/**
 * 封装的Retrofit
 */

public class NetworkUtil {
    /**
     * Both timeouts are 2 seconds, so a connect or read stall longer than that fails the call, for
     * every service built here.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .build();
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
    /**
     * Static and built once, by whichever getter runs first; the other getters reuse it rather
     * than building another.
     */
    private static Retrofit mRetrofit2;
    private IPassWord mIPassWord;
    private INetworkRx2 sINetworkRx2;
    private IAppitem mIAppitem;
    private NetworkUtil() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when NetworkUtilHolder is first
     * touched, which here is the first getInstance call.
     */
    public static NetworkUtil getInstance() {
        return NetworkUtilHolder.INSTANCE;
    }

    private static class NetworkUtilHolder {
        private static final NetworkUtil INSTANCE = new NetworkUtil();
    }

    public IPassWord getIPassWord() {

        if (mIPassWord == null) {
            if (mRetrofit2 == null)
                mRetrofit2 = new Retrofit.Builder()
                        .client(okHttpClient)
            // 随意写
                        .baseUrl("http://www.baidu.com/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava2CallAdapterFactory)
                        .build();
            // Retrofit.create returns a dynamic proxy; it is cached in the field, so later calls
            // return the same object.
            mIPassWord = mRetrofit2.create(IPassWord.class);
        }
        return mIPassWord;
    }

    public INetworkRx2 getINetworkRx2(){
        if (sINetworkRx2 == null) {
            if (mRetrofit2 == null)
                mRetrofit2 = new Retrofit.Builder()
                        .client(okHttpClient)
            // 随意写
                        .baseUrl("http://www.baidu.com/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava2CallAdapterFactory)
                        .build();

            sINetworkRx2 = mRetrofit2.create(INetworkRx2.class);
        }
        return sINetworkRx2;
    }


    public IAppitem getIAppitem() {

        if (mIAppitem == null) {
            if (mRetrofit2 == null)
                mRetrofit2 = new Retrofit.Builder()
                        .client(okHttpClient)
            // 随意写
                        .baseUrl("http://www.baidu.com/")
                        .addConverterFactory(gsonConverterFactory)
                        .addCallAdapterFactory(rxJava2CallAdapterFactory)
                        .build();
            mIAppitem = mRetrofit2.create(IAppitem.class);
        }
        return mIAppitem;
    }


}
