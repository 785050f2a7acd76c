/*
 * Static helpers for the login UI and for SDK responses. Input checks return 0 on success or else
 * a numeric code. Reflective lookups read the host app's generated R classes through the game
 * activity stored in SdkSession, so that activity must already be set. The JSON helpers turn a raw
 * response string into an object or an integer result without throwing.
 */
package com.valnetec.sdk.agreement;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetec.sdk.login.SdkSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {
    
    /**
     * Returns 1009 if any character falls outside the whitelist, else 0; an empty password passes
     * because no character is checked.
     */
    public static int CheckPassWordChar(String passWord) {
        String whiteListChar = "!\"#$%&`()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_'abcdefghijklmnopqrstuvwxyz{|}~";
        if (CheckValidChar(passWord, whiteListChar) == false) {
            return 1009;
        }
        return 0;
    }
    
    /**
     * Checks only length and first character: the input must be exactly 11 characters starting
     * with '1', else the result is 1003, as it also is for null or empty input.
     */
    public static int CheckPhone(String userName) {
        if (TextUtils.isEmpty(userName) || userName.length() != 11
                || userName.charAt(0) != '1') {
            return 1003;
        }
        return 0;
    }
    
    /**
     * 用户名需由字母、数字、下划线组成，且同时包含字母和数字
     *
     */
    public static int CheckUserNameChar(String userName) {
        String whiteList = "_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Returns 1006 unless every character is a letter, digit or underscore and at least one
        // letter and one digit appear; for example, "abc_1" passes and "abc_" fails.
        if (CheckValidChar(userName, whiteList) == false
                || !containsNumberAndLetter(userName)) {
            return 1006;
        }
        return 0;
    }
    
    /**
     * 检验字符串中的字符是否被白名单列表中包含
     * 
     * 
     */
    public static boolean CheckValidChar(String input, String whiteListChar) {
        // Returns false at the first character missing from the whitelist; an empty input returns
        // true.
        char[] chars = input.toCharArray();
        for (char ch : chars) {
            // 轮询每个字符，
            if (whiteListChar.indexOf(ch) >= 0) {
                // 被白名单列表中包含
                continue;
            }
            else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true as soon as both a digit and an ASCII letter have been seen; other characters,
     * such as '_', count as neither.
     */
    public static boolean containsNumberAndLetter(String str) {
        boolean hasNumber = false;
        boolean hasLetter = false;
        char[] chars = str.toCharArray();
        for (char c : chars) {
            String ch = String.valueOf(c);
            if (CheckValidChar(ch, "0123456789")) {
                hasNumber = true;
            }
            else if (CheckValidChar(ch,
                    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")) {
                hasLetter = true;
            }
            if (hasNumber && hasLetter) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads an asset as text and joins its lines without their line breaks, so "a\nb" becomes
     * "ab"; any failure, such as a missing asset, returns "".
     */
    public static String getFromAssets(Context context, String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context
                    .getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        }
        return Result;
    }
    
    /**
     * Resolves a string resource by name in the game activity's package and returns "" when no
     * activity is set; the lookup throws when no string resource has that name.
     */
    public static String getResString(String resName) {
        Context context = SdkSession.getInstance().getGameActivity();
        if (context != null) {
            String packageName = context.getPackageName();
            return context.getResources().getString(
                    context.getResources().getIdentifier(resName, "string",
                            packageName));
        }
        else {
            return "";
        }
    }
    
    /**
     * 根据styleable的名字获取其索引数组
     *
     */
    public static final int[] getStyleableArray(String resourceName) {
        // Scans the fields of the app's R$styleable class for one named resourceName and returns
        // null when none matches or anything fails, including a missing activity.
        Context context = SdkSession.getInstance().getGameActivity();
        try {
            String packageName = context.getPackageName();
            String className = packageName + ".R$styleable";
            // 反射得到styleable类
            Class<?> rStyleable = Class.forName(className);
            // 获取styleable类的成员，返回一个成员数组
            Field[] fields = rStyleable.getFields();
            // 遍历所有styleable的成员变量
            for (Field f : fields) {
                if (f.getName().equals(resourceName)) {// 当属性名字为待寻找的名字时
                    // 返回此属性对应的值
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
    
    /**
     * Index fields are named array_attr, so "MyView" and "text" look up MyView_text; the result is
     * 0 when nothing matches or the reflection fails.
     */
    public static final int getStyleableAttrIndex(String resourceArrayName,
            String attrName) {
        int index = 0;
        Context context = SdkSession.getInstance().getGameActivity();
        try {
            String packageName = context.getPackageName();
            String className = packageName + ".R$styleable";
            // 反射得到styleable类
            Class<?> rStyleable = Class.forName(className);
            // 获取styleable类的成员，返回一个成员数组
            Field[] fields = rStyleable.getFields();
            // 遍历所有styleable的成员变量
            attrName = resourceArrayName + "_" + attrName;
            for (Field f : fields) {
                if (f.getName().equals(attrName)) {// 当属性名字为待寻找的名字时
                    return f.getInt(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return index;
    }
    
    /**
     * A reverse lookup that returns the name of the first R$id field whose value equals id, or ""
     * if none does.
     */
    public static String getWidgetName(int id) {
        Context context = SdkSession.getInstance().getGameActivity();
        try {
            String packageName = context.getPackageName();
            String className = packageName + ".R$id";
            // 反射得到id类
            Class<?> rId = Class.forName(className);
            // 获取id类的成员，返回一个成员数组
            Field[] fields = rId.getFields();
            // 遍历id类的所有变量
            for (Field f : fields) {
                if (f.getInt(null) == id) {
                    return f.getName();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }
    
    /**
     * 控制登陆注册界面密码可见性
     * 
     */
    public static void onClickShowPwd(View v, CheckBox cbShowPwd,
            TextView tvShowPwd, EditText etPassword) {
        // A click on the label does not toggle the checkbox, so the state is flipped and written
        // back here; a click on the checkbox already carries its new state.
        if ((v == cbShowPwd) || (v == tvShowPwd)) {
            boolean isChecked = cbShowPwd.isChecked();
            if (v == tvShowPwd) {
                isChecked = !isChecked;
                cbShowPwd.setChecked(isChecked);
            }
            // The selection is saved and restored around setInputType, which can reset the cursor
            // position.
            int start = etPassword.getSelectionStart();
            int end = etPassword.getSelectionEnd();
            if (isChecked) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            etPassword.setSelection(start, end);
        }
    }
    
    /**
     * Reads result.error: a nonzero error is returned, and only an error of 0 reads result.res.
     * For example, {"result":{"error":0,"res":5}} gives 5, {"result":{"error":7}} gives 7, and a
     * response with no result object gives defValue. A missing error key yields defValue, which
     * leads to reading res only when defValue is 0.
     */
    public static int parseModelRes(String strJson, int defValue) {
        int res = defValue;
        JSONObject json = parseModelReturn(strJson).optJSONObject("result");
        if (json != null) {
            res = json.optInt("error", res);
            if (res == 0) {
                res = json.optInt("res", 0);
            }
        }
        return res;
    }
    
    /**
     * Returns an empty object instead of throwing when the string is not valid JSON, so callers
     * can chain opt calls.
     */
    public static JSONObject parseModelReturn(String strJson) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
}
