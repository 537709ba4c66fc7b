/*
 * Provides string helpers: null- and empty-tolerant number parsing built on defIfEmpty, emoji
 * detection and removal, and width counting that treats characters from U+0391 to U+FFE5 as two
 * units. It also gives an MD5 hex digest, MAC address to decimal conversion, locale codes and
 * weight-unit labels. Resource lookups go through MainApplication.mContext, not through any
 * Context that is passed in.
 */
package com.dormetia.odm.kissfit.common.util;

import android.content.Context;
import android.support.annotation.StringRes;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.qingling.R;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    /**
     * A null value becomes "" and so takes defVal. Any other object goes through toString, so the
     * text "null" is kept as it is.
     */
    public static String defIfEmpty(Object value, String defVal) {
        if (value == null) {
            value = "";
        }
        return StringUtils.defaultIfEmpty(value.toString(), defVal);
    }

    /**
     * Throws NumberFormatException when value is non-empty but not an integer; of these parsers only
     * shortValue catches it.
     */
    public static int intValue(Object value, Integer defVal) {
        return Integer.valueOf(defIfEmpty(value, String.valueOf(defVal))).intValue();
    }

    /**
     * With an empty value the default string itself is parsed, so defVal must also be a valid
     * long.
     */
    public static long longValue(String value, String defVal) {
        return Long.valueOf(defIfEmpty(value, defVal)).longValue();
    }

    public static long longValue(String value, int defVal) {
        return Long.valueOf(defIfEmpty(value, String.valueOf(defVal))).longValue();
    }

    public static int intValue(String value, Integer defVal) {
        return Integer.valueOf(defIfEmpty(value, String.valueOf(defVal))).intValue();
    }

    /**
     * Float.valueOf trims surrounding whitespace and also accepts forms such as "1e3" or "NaN".
     */
    public static float floatValue(Object value, float defVal) {
        return Float.valueOf(defIfEmpty(value, String.valueOf(defVal))).floatValue();
    }

    public static float floatValue(String value, float defVal) {
        return Float.valueOf(defIfEmpty(value, String.valueOf(defVal))).floatValue();
    }

    public static short shortValue(String value, short defval) {
        try {
            // Any failure returns defval, including a number outside short range such as "40000".
            return Short.valueOf(defIfEmpty(value, defval + "")).shortValue();
        } catch (Exception e) {
            return defval;
        }
    }

    public static boolean hasEmoji(String source) {
        // True on the first character that falls in the listed ranges; the first two ranges are
        // matched as surrogate pairs.
        return Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(source).find();
    }

    public static String removeEmojiInString(String src) {
        return Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(src).replaceAll("");
    }

    /**
     * Example: "ab中" counts 1 + 1 + 2 = 4. Each char is matched on its own, so the count runs per
     * UTF-16 unit, not per code point.
     */
    public static int getTextLength(String src) {
        int size = 0;
        for (int i = 0; i < src.length(); i++) {
            if (src.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
                size += 2;
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * Returns how many leading chars fit in max width units, weighted as in getTextLength. For
     * "a中b" with max 2 it returns 1, because adding 中 reaches 3, so substring(0, result) fits.
     */
    public static int getTextIndex(String src, int max) {
        int size = 0;
        int index = 0;
        for (int i = 0; i < src.length(); i++) {
            if (src.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
                size += 2;
            } else {
                size++;
            }
            if (size > max) {
                return index;
            }
            index++;
        }
        return index;
    }

    public static boolean isNotNull(String value) {
        if (!isNull(value)) {
            return true;
        }
        return false;
    }

    /**
     * Treats null, "", "null" and "NULL" as empty. Other text, such as "Null" or " ", counts as
     * present.
     */
    public static boolean isNull(String value) {
        if (value == null) {
            return true;
        }
        if ("null".equals(value)) {
            return true;
        }
        if (value.length() < 1) {
            return true;
        }
        if ("NULL".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Null input and any exception both yield "".
     */
    public static String getMD5(String info) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (info == null) {
                return "";
            }
            char[] charArray = info.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                // Each char keeps only its low 8 bits, so the digest matches that of the UTF-8
                // text only when every char is below U+0080.
                byteArray[i] = (byte) charArray[i];
            }
            byte[] md5Bytes = md.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = md5Bytes[i] & 255;
                // Pads bytes under 16 to two digits, so 0x0a gives "0a" rather than "a" and the
                // result is always 32 lowercase hex chars.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            resultString = hexValue.toString();
        } catch (Exception e) {
        }
        return resultString;
    }

    public static String getString(@StringRes int resId) {
        return MainApplication.mContext.getResources().getString(resId);
    }

    public static String macNoToDeviceNo(String macNo) {
        if (isNull(macNo)) {
            return "";
        }
        String result = "";
        StringBuffer sb = null;
        // Without a colon the result stays "". Groups are joined in reverse order and read as hex,
        // so "0A:01" becomes "010A" = 266; a non-hex group throws NumberFormatException.
        if (macNo.contains(":")) {
            String[] split = macNo.split(":");
            sb = new StringBuffer();
            for (int i = split.length - 1; i >= 0; i--) {
                sb.append(split[i]);
            }
        }
        if (sb != null && sb.length() > 0) {
            result = String.valueOf(Long.parseLong(sb.toString(), 16));
        }
        return result;
    }

    public static String getCode() {
        String codeStr = System.currentTimeMillis() + "";
        if (codeStr.length() > 3) {
            // Builds "1" followed by the last three digits of the current milliseconds, so a time
            // ending in 4821 gives "1821". The values repeat every second.
            return "1" + codeStr.substring(codeStr.length() - 3, codeStr.length());
        }
        return codeStr;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Codes: zh-CN 1, English and the fallback 2, zh-TW or zh-HK 3, ko 4, ja 5, ru 6, es 7.
     * Chinese with any other country also stays 2.
     */
    public static int getLanguageCode() {
        int code = 2;
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            if (!(language == null || language.equals("en"))) {
                if (language.equals("zh")) {
                    if (country != null) {
                        if (country.toLowerCase().equals("cn")) {
                            code = 1;
                        } else if (country.toLowerCase().equals("tw") || country.toLowerCase().equals("hk")) {
                            code = 3;
                        }
                    }
                } else if (language.equals("ko")) {
                    code = 4;
                } else if (language.equals("ja")) {
                    code = 5;
                } else if (language.equals("ru")) {
                    code = 6;
                } else if (language.equals("es")) {
                    code = 7;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Example: ["a.jpg","b.jpg"] becomes a.jpg;b.jpg. Brackets and quotes are removed anywhere in
     * the text, not only at the ends.
     */
    public static String getUpLoadPics(String pics) {
        String stripped = defIfEmpty(pics, "");
        stripped = stripped.replace("[", "");
        stripped = stripped.replace("]", "");
        stripped = stripped.replace("\"", "");
        return stripped.replace(",", ";");
    }

    public static EnumWeightUnit getCurrentUnit(Context context) {
        // context is only checked for null and is not used for the lookup. Any exception from
        // UserManager also falls back to kilograms.
        if (context == null) {
            return EnumWeightUnit.UNIT_KG;
        }
        try {
            return UserManager.getInstance().getCurrentUnit();
        } catch (Exception e) {
            return EnumWeightUnit.UNIT_KG;
        }
    }

    /**
     * A null context gives the kilogram label without asking UserManager.
     */
    public static String showUnitStr(Context context) {
        String unit;
        if (context == null) {
            unit = MainApplication.mContext.getResources().getString(R.string.setting_kg);
        } else {
            switch (getCurrentUnit(context)) {
                case UNIT_LB:
                    unit = MainApplication.mContext.getResources().getString(R.string.setting_lb);
                    break;
                case UNIT_JING:
                    unit = MainApplication.mContext.getResources().getString(R.string.setting_jin);
                    break;
                case UNIT_KG:
                    unit = MainApplication.mContext.getResources().getString(R.string.setting_kg);
                    break;

                default:
                    unit = MainApplication.mContext.getResources().getString(R.string.setting_kg);
                    break;
            }
        }
        return unit;
    }

}
