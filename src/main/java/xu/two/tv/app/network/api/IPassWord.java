/*
 * Retrofit service that returns the raw ResponseBody from a caller-given URL, undecoded.
 */
package xu.two.tv.app.network.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 *  rxjava2 读取密码
 */

public interface IPassWord {

    @GET
    Observable<ResponseBody> get(@Url String url);
}
