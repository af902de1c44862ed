/*
 * Keeps a password list fetched from remote URLs and uses it to switch a persistent show-all flag
 * when an entered key string contains a password. The singleton loads its URLs from a resource
 * array. loadRemoteData must succeed before handleKeylist can match anything; until then
 * handleKeylist returns false. Fetched data is decrypted, parsed into PropertiesInfo entries and
 * published by replacing a volatile list. The flag lives in the default SharedPreferences, and
 * mode changes are applied on a background executor, which then runs the caller's callback.
 */
package xu.two.tv.app.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.AESUtil;
import xu.two.tv.app.utils.ThreadPool.ThreadPoolManager;

public class DataManager {

    private static final String TAG = "DataManager";

    private Context context_;
    /**
     * Volatile so that a list published on the IO thread is seen by the thread calling
     * handleKeylist; it stays null until the first successful load.
     */
    private volatile ArrayList<PropertiesInfo> propertiesInfoArrayList;


    String[] passWordUrls ;

    private int urlIndex;


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation guarantees that happens once.
     */
    private static class DataManagerHolder {
        private static final DataManager INSTANCE = new DataManager();
    }

    private DataManager() {
        context_ = MyApplication.getContext();
        passWordUrls = MyApplication.getContext().getResources().getStringArray(R.array.password);
        urlIndex = 0;
    }

    public static DataManager getInstance() {
        return DataManagerHolder.INSTANCE;
    }

    public void loadRemoteData() {
        // With no URLs configured, nothing is requested. After every URL has failed, the index
        // returns to 0 and the previous list, possibly null, stays in place.
        if(passWordUrls.length > 0) {
            if(urlIndex >= passWordUrls.length){
                urlIndex = 0;
                Log.i(TAG, "loadRemoteData: already try one round return");
                return;
            }
            NetworkUtil.getInstance().getIPassWord()
                    .get(passWordUrls[urlIndex])
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody listResponseBody) throws Exception {
                            String result = listResponseBody.string();
                            String onlineResult = AESUtil.getInstance().getDecryptData(result);

                            List<PropertiesInfo> Info = new Gson().fromJson(onlineResult, new TypeToken<ArrayList<PropertiesInfo>>() {
                            }.getType());

                            // A new list is filled and only then assigned, so the previous list
                            // object is never modified and a reader never sees a half-filled one.
                            ArrayList<PropertiesInfo> infoList = new ArrayList<PropertiesInfo>();
                            infoList.addAll(Info);
                            propertiesInfoArrayList = infoList;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any failure, including one in decryption or parsing, moves on to the
                            // next URL; the recursion stops at the length check above.
                            urlIndex++;
                            loadRemoteData();
                        }
                    });

        }

    }


    public boolean handleKeylist(String keyList , Runnable modeChangeCallblack){
        if (propertiesInfoArrayList  == null) {
            Log.e(TAG, "handleKeylist() local_properties==null,return...");
            return false;
        }
        // Entries are checked in list order, and the first whose password occurs anywhere in
        // keyList decides. With keyList "908123" and password "812", indexOf gives 2 and that
        // entry matches.
        for (PropertiesInfo propertiesInfo :propertiesInfoArrayList) {
            int index = keyList.indexOf(propertiesInfo.password);
            if (index==-1) continue;
            // special_mode is compared ignoring case but normal_mode exactly; an entry with any
            // other tag still returns true without changing anything.
            if ("special_mode".equalsIgnoreCase(propertiesInfo.tag)){
                ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checking the stored flag first means the callback runs, on the
                        // background thread, only when the mode actually changes.
                        if(DataManager.getInstance().isShowAll()){
                            return;
                        }

                        DataManager.getInstance().setShowAll();
                        if(modeChangeCallblack!=null) {
                            modeChangeCallblack.run();

                        }
                    }
                });
            } else if ("normal_mode".equals(propertiesInfo.tag)){
                ThreadPoolManager.getInstance().getBackgroundExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(!DataManager.getInstance().isShowAll()){
                            return;
                        }
                        DataManager.getInstance().setNoShowAll();

                        if(modeChangeCallblack!=null) {
                            modeChangeCallblack.run();
                        }
                    }
                });
            }
            // true reports a matched password and is returned before the background task has run.
            return true;
        }
        return false;
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public boolean isShowAll(){
        Log.d(TAG, "isShowAll");
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context_);
        return mSharedPreferences.getBoolean("is_showall", false);
    }


    public void setShowAll(){
        Log.d(TAG, "setShowAll");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context_);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_showall", true);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so an
        // immediate isShowAll already sees the new value.
        editor.apply();
    }

    public void setNoShowAll(){
        Log.d(TAG, "setNoShowAll");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context_);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_showall", false);
        editor.apply();
    }
}
