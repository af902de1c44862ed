/*
 * Loads the app market catalogue by combining a remote copy with a locally cached or bundled one,
 * and hands the newer of the two to a callback. The remote URLs come from a string array resource
 * and are tried in order through the inherited urlIndex. Any failure of the combined fetch
 * advances the index and calls getData again. Once every URL has failed, the index is reset and
 * only the local copy is delivered. Callbacks run on an IO scheduler thread, not the main thread.
 */
package xu.two.tv.app.business;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.AppItem;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.AESUtil;
import xu.two.tv.app.utils.FileUtil;

public class AppitemDataManager extends BaseDataManager{

    private static final String TAG = "AppitemDataManager";

    private BaseDataManager.IMessageCallBack mIMessageCallBack;
    private Observable<ResponseBody> onlineData;
    /**
     * Cold source: each subscription reads the cached JSON file from internal storage if it
     * exists, and otherwise reads the catalogue bundled in assets.
     */
    private Observable<AppItem> locolData;

    public AppitemDataManager(IMessageCallBack iMessageCallBack){
        urls = MyApplication.getContext().getResources().getStringArray(R.array.market_list);
        mIMessageCallBack = iMessageCallBack;
        locolData = Observable.create(new ObservableOnSubscribe<AppItem>() {
            @Override
            public void subscribe(ObservableEmitter<AppItem> emitter) throws Exception {
                String fileName = Constants.MarketJsonFileName;
                File file = new File(MyApplication.getContext().getFilesDir(), fileName);
                if (file.exists()) {
                    String jsonData = FileUtil.getInstance().readInternalStorageFile(fileName);
                    Gson gson = new Gson();
                    AppItem  mAppItem = gson.fromJson(jsonData, AppItem.class);
                    emitter.onNext(mAppItem);
                } else {
                    AppItem mAppItem = FileUtil.getInstance().getAppitemFromAssets();
                    emitter.onNext(mAppItem);
                }
            }
        });
    }

    @Override
    public void getData() {
        // With three URLs, failures at indices 0, 1 and 2 bring urlIndex to 3, which lands here;
        // resetting it to 0 lets a later call start a new round.
        if(urlIndex>=urls.length)
        {
            urlIndex = 0;
            Log.i(TAG, "getData: try all urls and still fail !");
            //only use local data
            locolData.observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<AppItem>() {
                        @Override
                        public void accept(AppItem mLocalAppItem) throws Exception {
                            if (mIMessageCallBack != null)
                                mIMessageCallBack.onSuccess(mLocalAppItem);
                            Log.d(TAG, "accept: use local data");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {//Processing failure cases
                            throwable.printStackTrace();
                            // A failure of the local read is the only case reported through
                            // onFail.
                            if (mIMessageCallBack != null)
                                mIMessageCallBack.onFail();
                        }
                    });
        }else {
            //zip local and online data, and get time stamp, return the maximum
            onlineData = NetworkUtil.getInstance().getINetworkRx2().get(urls[urlIndex]);

            // zip pairs the online response with the local item, so an error from either side
            // fails the whole fetch.
            Observable.zip(onlineData, locolData, new BiFunction<ResponseBody, AppItem, AppItem>() {
                @Override
                public AppItem apply(ResponseBody onlineData, AppItem loaclAppItem) throws Exception {
                    // The body is read as encrypted text and decrypted before it is parsed as
                    // JSON.
                    String encrypString = onlineData.string();
                    String onlineResult = AESUtil.getInstance().getDecryptData(encrypString);
                    AppItem onlineAppitem = new Gson().fromJson(onlineResult,AppItem.class);

                    // Ties go to the online copy. Online time 200 against local 200 or 150 returns
                    // the online item and stores the still-encrypted text in the cache file.
                    // Online 100 against local 150 returns the local item and writes nothing.
                    if (onlineAppitem.getTime()>=loaclAppItem.getTime()){
                        //save online data to local storage
                        FileUtil.getInstance().saveStringToInternalStorageFile(Constants.MarketJsonFileName,encrypString);
                        return onlineAppitem;
                    }else{
                        return loaclAppItem;
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<AppItem>() {
                        @Override
                        public void accept(AppItem mAppItem) throws Exception {
                            if (mIMessageCallBack != null)
                                mIMessageCallBack.onSuccess(mAppItem);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {//Processing failure cases
                            throwable.printStackTrace();
                            // Any error in fetching, decrypting, parsing or saving moves on to the
                            // next URL; the recursion ends at the local fallback once the index
                            // passes the last URL.
                            urlIndex ++;
                            getData();
                        }
                    });
        }
    }

}
