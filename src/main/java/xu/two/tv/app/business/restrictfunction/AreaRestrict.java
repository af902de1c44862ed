/*
 * Decides whether the device's current location is in a blocked region, and reports the result
 * through the registered message callback. getData loads the candidate URLs from a string-array
 * resource the first time it runs, then calls loadForbiddenArea. That method requests the
 * encrypted blocked-region list from the current URL and the caller's location in parallel, then
 * decrypts and compares them on an io thread. If either request fails, urlIndex moves to the next
 * URL and the method retries. Register the callback before getData, or no message is delivered.
 */
package xu.two.tv.app.business.restrictfunction;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.R;
import xu.two.tv.app.business.restrictfunction.interfaces.RestrictInterface;
import xu.two.tv.app.business.restrictfunction.interfaces.RestrictMessageCallBack;
import xu.two.tv.app.network.NetworkUtil;
import xu.two.tv.app.utils.AESUtil;

/**
 * 描述: 地区限制功能
 */
public class AreaRestrict implements RestrictInterface {
    private static final String TAG = "AreaRestrict";
    /**
     * Receives "AreaIsRestrict" or "AreaIsNotRestrict"; a null callback just drops messages.
     */
    private RestrictMessageCallBack mRestrictMessageCallBack;
    private String[] forbiddenAreaUrls;
    /**
     * Holds the last reported outcome, so isRestricted() is false until a comparison succeeds.
     */
    private boolean isRestricted = false;
    /**
     * Index of the region-list URL to try next; after a success it is not reset, so the next
     * getData starts from the URL that worked.
     */
    private int urlIndex = 0;

    @Override
    public void setRestrictMessageCallBack(RestrictMessageCallBack restrictMessageCallBack) {
        mRestrictMessageCallBack = restrictMessageCallBack;
    }


    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }


    @Override
    public void getData() {

        // Read the array only once, so repeated getData calls reuse it.
        if (forbiddenAreaUrls==null)
            forbiddenAreaUrls= MyApplication.getContext().getResources().getStringArray(R.array.forbiddenArea);

        loadForbiddenArea();
    }

    public void loadForbiddenArea() {
        //try more times ,if one of the url is down
        if (forbiddenAreaUrls.length > 0) {
            // With three URLs, three failures push urlIndex to 3, which resets it to 0 and reports
            // not restricted. With an empty array no request is made and no message is sent.
            if (urlIndex >= forbiddenAreaUrls.length) {
                urlIndex=0;
                Log.i(TAG, "loadForbiddenArea: already try one round return");
                if (mRestrictMessageCallBack != null)
                    mRestrictMessageCallBack.OnMessage("AreaIsNotRestrict");
                return;
            }
            Log.d(TAG, "loadForbiddenArea: " + forbiddenAreaUrls[urlIndex]);
            Observable<ResponseBody> forbiddenOb = NetworkUtil.getInstance()
                    .getINetworkRx2()
                    .get(forbiddenAreaUrls[urlIndex]);

            String urlGetMyIp = "http://pv.sohu.com/cityjson";
            Observable<ResponseBody> myAreaOb = NetworkUtil.getInstance()
                    .getINetworkRx2()
                    .get(urlGetMyIp);

            // zip waits for both responses, so a failure in the location lookup alone also moves
            // on to the next region-list URL.
            Observable.zip(forbiddenOb, myAreaOb, new BiFunction<ResponseBody, ResponseBody, Boolean>() {
                @Override
                public Boolean apply(ResponseBody responseBody, ResponseBody responseBody2) throws Exception {

                    String forbiddenArea = responseBody.string();
                    String onlineResult = AESUtil.getInstance().getDecryptData(forbiddenArea);

                    String myArea = responseBody2.string();
                    // The decrypted text must be a JSON object with a string "ubmarket"; otherwise
                    // an exception routes to the error consumer and the next URL.
                    String mforbiddenArea = new JSONObject(onlineResult).getString("ubmarket");
                    String mArea = "";
                    // The location reply wraps its JSON in other text, so only the span from the
                    // first "{" to the last "}" is parsed; without "cname" mArea stays empty and
                    // the result is false.
                    if (myArea.contains("{") && myArea.contains("}") && myArea.contains("cname")) {
                        myArea = myArea.substring(myArea.indexOf("{"), myArea.lastIndexOf("}") + 1);
                        JSONObject object = new JSONObject(myArea);
                        mArea = object.getString("cname");
                    }

                    if (!TextUtils.isEmpty(mArea) && !TextUtils.isEmpty(mforbiddenArea)) {
                        // Plain substring test: a region list "A,B" with cname "B" returns true.
                        if (mforbiddenArea.contains(mArea)) return true;
                    }

                    return false;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Runs on an io thread, so the callback is invoked off the main
                            // thread.
                            isRestricted=aBoolean;
                            if(mRestrictMessageCallBack!=null)
                                if (isRestricted)
                                    mRestrictMessageCallBack.OnMessage("AreaIsRestrict");
                                else
                                    mRestrictMessageCallBack.OnMessage("AreaIsNotRestrict");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //load next url when there is error
                            urlIndex++;
                            loadForbiddenArea();
                        }
                    });
        }
    }

    @Override
    public boolean isRestricted() {
        return isRestricted;
    }
}
