/*
 * Reads device and locale details from Android's Build constants and the default Locale. It
 * guesses the device maker by checking the brand first, then matching the model against small
 * fixed lists of model names.
 */
package com.qq.yzfsdk;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SystemUtil {

    /**
     * 获取设备品牌信息
     *
     * @return
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备当前语言
     *
     * @return
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统语言列表
     *
     * @return
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }


    /**
     * 获取手机版本
     *
     * @return
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Model substrings that isVivo and isXiaomi check case-insensitively when the brand alone does
     * not decide; the static block fills them once.
     */
    private static ArrayList<String> vivoBrands = new ArrayList<String>();
    private static ArrayList<String> miBrands = new ArrayList<String>();

    static {
        vivoBrands.add("vivo");
        vivoBrands.add("V1818CA");
        vivoBrands.add("Y81s");
        vivoBrands.add("Y97");
        vivoBrands.add("Y83A");
        vivoBrands.add("Y75");
        vivoBrands.add("V1813BT");

        miBrands.add("MIX 2");
        miBrands.add("MIX 2S");
        miBrands.add("Redmi Note 5");
    }

    public static Boolean isVivo() {
        String model = getSystemModel();
        String brand = getDeviceBrand();

        // A brand equal to vivo in any letter case answers at once. Otherwise the model is
        // searched, so a model "y97 plus" matches the entry Y97 because both sides are lowercased;
        // a null or empty model gives false.
        if (brand != null && !brand.isEmpty() && "vivo".equals(brand.toLowerCase())) {
            return true;
        }
        if (model != null && !model.isEmpty()) {
            for (String ex : vivoBrands) {
                if (model.toLowerCase().contains(ex.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static Boolean isXiaomi() {
        String model = getSystemModel();
        String brand = getDeviceBrand();

        // The brand must equal xiaomi ignoring case; other brands fall through to the model list,
        // where a substring match lets a model such as "MIX 2S" also match the entry MIX 2.
        if (brand != null && !brand.isEmpty() && "xiaomi".equals(brand.toLowerCase())) {
            return true;
        }
        if (model != null && !model.isEmpty()) {
            for (String ex : miBrands) {
                if (model.toLowerCase().contains(ex.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
