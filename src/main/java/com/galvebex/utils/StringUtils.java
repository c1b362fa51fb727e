package com.galvebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;

import com.galvebex.R;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.MApplication;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 字符串工具：价格、时间、校验、加密
 */
public class StringUtils {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 价格保留两位小数（四舍五入），如 28.0 → "28.00"
     */
    public static String formatePrice(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            // BigDecimal.valueOf rejects NaN and infinity, so these come back as "NaN" or
            // "Infinity".
            return String.valueOf(price);
        }
        // valueOf goes through Double.toString, so 2.675 rounds to "2.68" rather than 2.67.
        // toPlainString avoids exponent forms such as "1E+7".
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 字符串形式的价格保留两位小数，如 "12.5" → "12.50"；不是数字时原样返回（null 返回 ""）
     */
    public static String getPricesnew(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            return formatePrice(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 带 "￥" 的价格，如 "￥12.50"；"￥" 和小数部分字号缩小
     */
    public static SpannableString homegetPriceSpannableString(String price) {
        String text = "￥" + getPricesnew(price);
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Index 0 is "￥", so any dot found lies past it. For "￥12.50" the span covers ".50"; text
        // with no dot shrinks only the sign.
        int dot = text.indexOf('.');
        if (dot > 0) {
            span.setSpan(new RelativeSizeSpan(0.7f), dot, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 当前时间戳（秒），与服务器返回的时间戳同单位
     */
    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 时间戳（秒）按 format 转成日期字符串，如 "yyyy-MM-dd HH:mm:ss"；
     * 为空时返回 ""，不是数字时原样返回
     */
    public static String timeStamp2Date(String seconds, String format) {
        // The literal text "null" is treated like an empty value.
        if (TextUtils.isEmpty(seconds) || "null".equals(seconds)) {
            return "";
        }
        try {
            long millis = Long.parseLong(seconds.trim()) * 1000;
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // The device's time zone applies.
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * "yyyyMMddHHmmss" 转成 "yyyy年MM月"（列表按年月分组的标题），解析失败时原样返回
     */
    public static String getDateYYYYMM(String time) {
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(time);
            // A null or malformed time falls into the catch and comes back unchanged.
            return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * 是否为大陆手机号（11 位）
     */
    public static boolean isMobileNO(String mobile) {
        // Surrounding spaces are ignored, but inner spaces or a leading +86 fail.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 密码强度：数字、字母、其他符号中至少包含 2 种时返回 true
     */
    public static boolean passwordStrength(String password) {
        if (password == null) {
            return false;
        }
        boolean digit = false;
        boolean letter = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                // Non-ASCII letters and digits, such as Chinese characters, count as other. An
                // empty password has no kinds and fails.
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        return kinds >= 2;
    }

    /**
     * MD5，32 位小写十六进制
     */
    public static String toMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking keeps each byte positive, so every byte gives exactly two digits and the
                // result is 32 characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 下载网络图片，失败返回 null（网络请求，需在子线程调用）。图片都在商城服务器上：
     * 地址中的主机换成设置 server_url（NetworkRequest.getBaseUrl）的主机
     */
    public static Bitmap getHttpBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            // getFile keeps only the path and query. It starts with "/", so only the scheme, host
            // and port of the base remain.
            URL onServer = new URL(new URL(NetworkRequest.getBaseUrl()), new URL(url).getFile());
            conn = (HttpURLConnection) onServer.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 邀请码明文：类型、会员 id、用户名，以逗号分隔，如 "0,12,张三"（之后用 encrypt 加密）
     */
    public static String isCode(String type, String memberId, String userName) {
        // Fields are not escaped, so a comma in userName adds a field when the text is split.
        return type + "," + memberId + "," + userName;
    }

    /**
     * DES 加密（CBC/PKCS5Padding，密钥和向量取 des_key 的前 8 字节），结果为 Base64
     */
    public static String encrypt(String data) throws Exception {
        // Unlike desEncrypt, this method throws failures to the caller.
        Cipher cipher = desCipher(Cipher.ENCRYPT_MODE);
        byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * DES 解密，与 encrypt 对应；不是本应用加密的内容时返回 ""
     */
    public static String desEncrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = desCipher(Cipher.DECRYPT_MODE);
            // Base64.DEFAULT accepts the NO_WRAP output of encrypt as well as wrapped text.
            byte[] bytes = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher desCipher(int mode) throws Exception {
        byte[] key = MApplication.getInstance().getString(R.string.des_key).getBytes(StandardCharsets.UTF_8);
        // DESKeySpec takes the first 8 bytes of the UTF-8 key and throws if there are fewer. The
        // same bytes also serve as the IV, so both sides must share des_key.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, new IvParameterSpec(key, 0, 8));
        return cipher;
    }
}
