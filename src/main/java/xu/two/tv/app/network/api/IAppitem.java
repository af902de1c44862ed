/*
 * Retrofit service that fetches an AppItem, mapped by Gson, from a caller-given URL.
 */
package xu.two.tv.app.network.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

import xu.two.tv.app.entity.AppItem;

/**
 * 读取应用数据
 */

public interface IAppitem {

    @GET
    Observable<AppItem> get(@Url String url);
}
