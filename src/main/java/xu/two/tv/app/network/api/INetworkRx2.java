/*
 * @Url replaces the base URL per call; the body comes back unparsed.
 */
package xu.two.tv.app.network.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 *  rxjava2 读取任意地址
 */

public interface INetworkRx2 {

    @GET
    Observable<ResponseBody> get(@Url String url);
}
