/*
 * Shows an available upgrade (title, version, size, publish time and release notes read from
 * Beta.getUpgradeInfo) and moves one start button through the download's states. Pressing start
 * begins the download, and the registered download listener passes every received, completed or
 * failed task back to updateBtn. updateBtn relabels the button and shows or hides the progress bar
 * according to the task status. Cancel, and destroying the activity, both cancel the download;
 * destroying also unregisters the listener. Pressing HOME closes the screen.
 */
package xu.two.tv.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UpgradeActivity extends Activity {
    protected static final String TAG = "UpgradeActivity";
    @BindView(R.id.tv_UpgradeActivity_title)
    TextView tv_title;
    @BindView(R.id.tv_UpgradeActivity_version)
    TextView tv_version;
    @BindView(R.id.tv_UpgradeActivity_size)
    TextView tv_size;
    @BindView(R.id.tv_UpgradeActivity_time)
    TextView tv_time;
    @BindView(R.id.tv_UpgradeActivity_content)
    TextView tv_content;
    @BindView(R.id.bt_UpgradeActivity_start)
    Button bt_start;
    @BindView(R.id.mpb_download_status)
    MaterialProgressBar mpb_download_status;

    @OnClick(R.id.bt_UpgradeActivity_start)
    void onStartClick() {
        // updateBtn is called on the returned task at once, so the button shows the new state
        // before the first listener callback.
        DownloadTask downloadTask = Beta.startDownload();
        updateBtn(downloadTask);
    }

    @OnClick(R.id.bt_UpgradeActivity_cancel)
    void onCancelClick() {
        Beta.cancelDownload();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_upgrade);
        // Binding must follow setContentView so bt_start and the other view fields are set before
        // updateBtn and the setText calls use them.
        ButterKnife.bind(this);
        // The button starts in whatever state the current strategy task is in, for example
        // "continue" for a paused download.
        updateBtn(Beta.getStrategyTask());
        DateFormat date = SimpleDateFormat.getDateTimeInstance();

        //格式化文件大小
        double d = Beta.getUpgradeInfo().fileSize;
        // Bytes to megabytes, then half-up to one decimal: 5,505,024 bytes / 1024 / 1024 = 5.25,
        // shown as "5.3 M".
        d = d / 1024 / 1024;
        BigDecimal bigDecimal = new BigDecimal(d);
        String size = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + " M";


        //更新apk信息

        tv_title.setText(Beta.getUpgradeInfo().title);
        tv_version.setText(Beta.getUpgradeInfo().versionName);
        tv_size.setText(size);
        // publishTime is used as milliseconds since the epoch and shown in the default locale's
        // date-time style.
        tv_time.setText(date.format(new Date(Beta.getUpgradeInfo().publishTime)));
        tv_content.setText(Beta.getUpgradeInfo().newFeature);

        Log.d(TAG, "onCreate: " + Beta.getUpgradeInfo().fileSize);
        //下载apk监听
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                // Every progress report refreshes the button label and the progress bar.
                updateBtn(downloadTask);
                Log.d(TAG, "onReceive: " + downloadTask.getSavedLength());
                Log.d(TAG, "onReceive: " + downloadTask.getTotalLength());
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                updateBtn(downloadTask);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                updateBtn(downloadTask);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled; all other keys and actions go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    if (!isFinishing()) {
                        finish();
                    }
                    // Returning true consumes HOME so the default handling does not also run.
                    return true;

                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download is cancelled and the listener unregistered so callbacks stop calling
        // updateBtn on this destroyed activity's views.
        Beta.cancelDownload();
        Beta.unregisterDownloadListener();
    }

    public void updateBtn(DownloadTask task) {
        DecimalFormat df = new DecimalFormat("0");
        // Status codes follow the inline labels: 0 not started, 1 finished, 2 downloading, 3
        // paused. 4 and 5 only hide the bar and restore the button background, so the label stays
        // as it was.
        switch (task.getStatus()) {
            case 0://未开始
                bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_start_upgrade));
                break;
            case 1://下载完成
                mpb_download_status.setVisibility(View.INVISIBLE);
                bt_start.setBackgroundDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.upgrade_dialog_button_selector));
                bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_install));
                break;
            case 2://下载中
                // When saved equals total nothing changes here, and a total of 0 is skipped, so
                // the division below never divides by zero.
                if (task.getTotalLength() > task.getSavedLength()) {
                    double progress = (double) task.getSavedLength() / task.getTotalLength();
                    Log.d(TAG, "updateBtn: " + progress);
                    // For example, 3,456,789 of 10,000,000 bytes gives 0.3456789, then 34.56789,
                    // rounded half-up to 35; "35" goes into the label and 35 into the progress
                    // bar.
                    progress = progress * 100;
                    BigDecimal bd = new BigDecimal(progress);
                    bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                    String progressStr = df.format(bd.doubleValue());
                    bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_pause, progressStr));
                    // The button's background is cleared while the progress bar is visible, and it
                    // is restored to the selector drawable in the paused, finished and 4/5 states.
                    bt_start.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mpb_download_status.setVisibility(View.VISIBLE);
                    mpb_download_status.setProgress((int) bd.doubleValue());
                }
                break;
            case 3://下载暂停
                bt_start.setText(getResources().getString(R.string.activity_upgrade_downloading_continue));
                bt_start.setBackgroundDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.upgrade_dialog_button_selector));
                break;
            case 4:
            case 5:
                mpb_download_status.setVisibility(View.INVISIBLE);
                bt_start.setBackgroundDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.upgrade_dialog_button_selector));
                break;
            default:
                break;
        }
    }
}
