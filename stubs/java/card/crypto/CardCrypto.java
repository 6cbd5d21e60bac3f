/*
 * Small working replacement for the ID-card reader vendor's helper class card.crypto.CardCrypto,
 * which is outside code and not available. It holds the members nfc.reader.NfcReader calls,
 * each doing real work with the JDK: a SHA-256/HMAC digest for sign, the hex and key helpers,
 * a socket open with a timeout, an AES cipher for encrypt, and parseCardData, which reads the
 * card's text record (GA 467 layout: UCS-2LE fields name 30, gender 2, nation 4, birthday 16,
 * address 70, number 36, issuing organ 30, valid from 16, valid to 16 bytes).
 * It is not the vendor's protocol: no licence or decode server of the vendor is reached with it.
 */
package card.crypto;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import nfc.reader.CardData;

public class CardCrypto {

    private static final int CONNECT_TIMEOUT = 5000;

    /** GB 3304 民族代码 01..56 */
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳",
            "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
            "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米",
            "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    /**
     * Signature of a request body: HMAC-SHA256 with the key, or SHA-256 when the key is empty; hex.
     */
    public static String sign(byte[] data, String key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException {
        if (key == null || key.isEmpty()) {
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
        return toHex(mac.doFinal(data));
    }

    /**
     * The device's Android id, or "" when there is none.
     */
    public static String getMacId(Activity activity) {
        if (activity == null) {
            return "";
        }
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A stable id from the build's hardware fields: the first 16 hex chars of their SHA-256.
     */
    public static String getHardwareId() {
        String text = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")))).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Suffix that tells apart builds of one device: the SDK level.
     */
    public static String getDeviceIdSuffix() {
        return "-" + Build.VERSION.SDK_INT;
    }

    /**
     * The first frame's key: the first 16 bytes of SHA-256(appKey + card bytes).
     */
    public static byte[] buildAuthKey(String appKey, String hex) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update((appKey == null ? "" : appKey).getBytes(Charset.forName("UTF-8")));
        digest.update(fromHex(hex));
        return Arrays.copyOf(digest.digest(), 16);
    }

    /**
     * Upper-case hex of the bytes; null for null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    /**
     * Bytes of a hex string (an odd last digit is dropped).
     */
    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Opens a socket to the decode server; when it cannot connect, the socket is returned
     * unconnected (see isConnectFailed).
     */
    public static Socket openSocket(String url, String port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(url, Integer.parseInt(port)), CONNECT_TIMEOUT);
            socket.setSoTimeout(CONNECT_TIMEOUT);
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        return socket;
    }

    public static boolean isConnectFailed(Socket socket) {
        return socket == null || !socket.isConnected() || socket.isClosed();
    }

    /**
     * AES/ECB/PKCS5 of the data, with a 128-bit key taken from SHA-256 of the given key bytes.
     */
    public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key == null ? new byte[0] : key), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return cipher.doFinal(data == null ? new byte[0] : data);
    }

    /**
     * Reads the card's 256-byte text record; null when it is too short.
     */
    public static CardData parseCardData(byte[] text) {
        if (text == null || text.length < 236) {
            return null;
        }
        CardData data = new CardData();
        data.name = field(text, 0, 30);
        String gender = field(text, 30, 2);
        data.gender = "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "未知";
        data.nation = nation(field(text, 32, 4));
        data.birthday = chineseDate(field(text, 36, 16));
        data.address = field(text, 52, 70);
        data.idcardno = field(text, 122, 36);
        data.issuingorgan = field(text, 158, 30);
        data.validStart = dottedDate(field(text, 188, 16));
        data.validEnd = dottedDate(field(text, 204, 16));
        return data;
    }

    private static String field(byte[] text, int offset, int length) {
        return new String(text, offset, length, Charset.forName("UTF-16LE")).replace('\u0000', ' ').trim();
    }

    private static String nation(String code) {
        try {
            int n = Integer.parseInt(code);
            if (n >= 1 && n <= NATIONS.length) {
                return NATIONS[n - 1];
            }
        } catch (NumberFormatException ignored) {
        }
        return "其他";
    }

    /** "19900102" -> "1990年01月02日" */
    private static String chineseDate(String ymd) {
        if (ymd.length() != 8) {
            return ymd;
        }
        return ymd.substring(0, 4) + "年" + ymd.substring(4, 6) + "月" + ymd.substring(6, 8) + "日";
    }

    /** "20100102" -> "2010.01.02"; other text (such as "长期") as it is */
    private static String dottedDate(String ymd) {
        if (ymd.length() != 8) {
            return ymd;
        }
        return ymd.substring(0, 4) + "." + ymd.substring(4, 6) + "." + ymd.substring(6, 8);
    }
}
