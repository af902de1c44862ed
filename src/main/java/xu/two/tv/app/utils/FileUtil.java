/*
 * Reads and writes text for the app. It saves a string in private internal storage, reads such a
 * file back and decrypts it, and loads the app list from an asset. Both read paths pass the text
 * through AESUtil.getDecryptData, which Base64-decodes and then decrypts, so stored text must be
 * Base64 of AES ciphertext. saveStringToInternalStorageFile writes the string unchanged, so
 * callers must pass already-encrypted text for readInternalStorageFile to read it back. All files
 * resolve through MyApplication.getContext().
 */
package xu.two.tv.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.AppItem;

public class FileUtil {
    private FileUtil() {

    }

    private static class FileUtilHolder {
        private static final FileUtil INSTANCE = new FileUtil();
    }

    public static FileUtil getInstance() {
        return FileUtilHolder.INSTANCE;
    }

    public void saveStringToInternalStorageFile(String fileName, String string) {
        //private mode
        FileOutputStream outputStream;
        try {
            // MODE_PRIVATE replaces any existing file of that name and keeps it readable only by
            // this app.
            outputStream = MyApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            outputStream.write(string.getBytes("UTF-8"));
        } catch (IOException e) {
            // The stream is closed on a failed write so its descriptor is released; a partly
            // written file may remain.
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            e.printStackTrace();
            return;
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取内部存储文件并解密内容
     *
     * @param fileName 文件名
     * @return 解密后的内容
     */
    public String readInternalStorageFile(String fileName) throws FileNotFoundException {

        String result = "";
        // A missing file propagates FileNotFoundException to the caller instead of yielding empty
        // text.
        FileInputStream fin = MyApplication.getContext().openFileInput(fileName);

        InputStreamReader inputStreamReader = new InputStreamReader(fin, Charset.forName("UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(inputStreamReader);
            String str;
            while ((str = reader.readLine()) != null) {
                stringBuilder.append(str);
                // A newline follows every line, the last included, so a one-line file "abc" is
                // read as "abc\n".
                stringBuilder.append('\n');
            }
            result = stringBuilder.toString();
        } catch (IOException e) {
            // 读取失败时解密已读到的内容
            result = stringBuilder.toString();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                // 忽略关闭异常
            }
        }
        // A decryption failure makes getDecryptData throw, so callers see an unchecked exception
        // rather than null.
        return AESUtil.getInstance().getDecryptData(result);

    }
    /**
     * 读取assets 的json 文件，返回应用数据
     * @return 应用数据
     */
    public  AppItem getAppitemFromAssets(){
       // readAssetsJsonFile returns "" on any I/O error, which the empty check below turns into
       // IllegalArgumentException.
       String result = readAssetsJsonFile(Constants.MarketJsonFileName);
       if (TextUtils.isEmpty(result))
           throw new IllegalArgumentException("Assert 文件读取失败，请确保文件存在！");
        Gson gson = new Gson();
        // Gson.fromJson returns null for empty text, for example an empty decrypted payload; the
        // null check below catches that.
        AppItem appItems = gson.fromJson(AESUtil.getInstance().getDecryptData(result),AppItem.class);
        if (appItems == null)
            throw new IllegalArgumentException("Assert 文件内容有误");
        return appItems;

    }


    private String readAssetsJsonFile(String fileName) {
        StringBuilder newstringBuilder = new StringBuilder();
        try {
            InputStream inputStream = MyApplication.getContext().getResources().getAssets().open(fileName);
            InputStreamReader isr  = new InputStreamReader(inputStream);
            BufferedReader reader  = new BufferedReader(isr);
            String jsonLine;
            while ((jsonLine = reader.readLine()) != null){
                // Lines are joined with no separator, so line breaks in the asset are dropped
                // before decoding.
                newstringBuilder.append(jsonLine);
            }
            reader.close();
            isr.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return newstringBuilder.toString();
    }

}
