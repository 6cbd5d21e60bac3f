/*
 * Registers the device with an authorization server over HTTP, then reads an NFC-B card by
 * relaying each card response through CardCrypto to a TCP server at the url and port that the
 * authorization reply supplied. Shared state lives in static fields (socket, nfcTag, cardType,
 * authorized, readTimes, deviceSerial, sequence) and in the singleton's instance fields.
 * Registration results reach ChannelFinishCallback through a main-looper Handler, and card reads
 * report to CardListener through an RxJava chain. activity and listener must be set, and
 * startRegistration must succeed, before readCard can reach the card, because readCard depends on
 * authorized, cardType, url, port and deviceSerial, which registerDevice fills in.
 */
package nfc.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import card.crypto.CardCrypto;

import com.galvabex.laowu.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NfcReader {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built reader
     * to another thread.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile NfcReader instance = null;
    /**
     * The TCP connection to the relay server, shared by readCard and sendSecureFrame; most relay
     * steps close it and open a fresh one, and closeConnections closes it when a read attempt
     * ends.
     */
    public static Socket socket = null;
    /**
     * The card handle for the current read, set from the intent's tag in readCard and closed in
     * closeConnections.
     */
    public static NfcB nfcTag = null;
    /**
     * Holds the last 8 characters of the deviceNumber from the registration reply; readCard
     * appends its bytes to the first frame it sends to the relay server.
     */
    public static String deviceSerial = null;
    /**
     * Holds the attempt count from the retry predicate, so later attempts make nextSequence
     * advance the progress value in bigger steps.
     */
    public static Integer retryCount = 1;
    /**
     * The progress value sent as short text during a read; readCard resets it to 1 at the start
     * and onComplete resets it after a successful read.
     */
    public static int sequence = 1;
    //-1未加载 0不限次数 1/2按次数 3授权失败
    public static String cardType = "-1";
    /**
     * Set true only in registerDevice, when the reply's effectiveEndDate is later than the current
     * time; readCard refuses to touch the card while it is false.
     */
    public static boolean authorized = false;
    /**
     * Holds the last failure text from registration; readCard emits it when the device is not
     * authorized or cardType is "3".
     */
    public String appKey, appSecret, url = "", port = "", message = "还未授权成功";
    public boolean silentMode = false;
    public Activity activity;
    public ChannelFinishCallback listener;
    /**
     * Set to -1 for cardType "0" (no limit) or to the server count for types "1" and "2"; a full
     * read lowers it by one unless it is -1.
     */
    public static int readTimes = 0;//读卡次数

    /**
     * Lazily creates the single shared reader, taking the class lock only while instance is still
     * null.
     */
    public static NfcReader getInstance() {
        if (instance == null) {
            synchronized (NfcReader.class) {
                if (instance == null) instance = new NfcReader();
            }
        }
        return instance;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, closes both streams and decodes the bytes
     * with the platform default charset; any exception gives null, which registerDevice treats the
     * same as an empty reply.
     */
    public String readStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            inStream.close();
            byte[] arrys = outSteam.toByteArray();
            return new String(arrys);
        } catch (Exception e) {
            Log.e("", e.toString());
            return null;
        }
    }

    /**
     * Runs on the main thread, so callbacks can touch UI: what 1001 calls onFailure and what 200
     * calls onSuccess, each with msg.obj as text; other codes are ignored, and with no listener
     * the message is only logged.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                Log.e("NFC_SDK", "");
            } else {
                String str;
                switch (msg.what) {
                    case 1001:
                        str = (String.valueOf(msg.obj));
                        listener.onFailure(str);
                        break;
                    case 200:
                        str = (String.valueOf(msg.obj));
                        listener.onSuccess(str);
                        break;
                }
            }
        }
    };

    /**
     * Every failure report from registerDevice goes through here, so
     * ChannelFinishCallback.onFailure runs on the main thread and not on the registration thread.
     */
    public final void postMessage(String text) {
        Message msg = new Message();
        msg.what = 1001;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    /**
     * Stores the credentials, then runs registerDevice on a new thread so the network call stays
     * off the caller's thread; without a listener nothing starts. readCard also calls this to
     * renew authorization.
     */
    public void startRegistration(final String appKey, final String appSecret, final boolean silentMode) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.silentMode = silentMode;
        if (listener == null) {
            Log.e("NFC_SDK", "");
        } else {
            new Thread(() -> NfcReader.this.registerDevice(appKey, appSecret)).start();
        }
    }

    /**
     * Posts the signed device details as a form to the authorization server and turns the JSON
     * reply into state: authorized, cardType, readTimes, deviceSerial, and the url and port of the
     * card relay server. Each outcome ends in one handler message, 200 with the macId on success
     * or 1001 with message on failure.
     */
    private void registerDevice(final String appKey, final String appSecret) {
        try {
            // 授权服务器地址来自设置 R.string.nfc_auth_url
            String path = activity.getString(R.string.nfc_auth_url) + "app/ImageDevice/addDeviceData.html";
            // Current time in milliseconds as text; it goes into the signed JSON together with the
            // key and secret.
            String tpu = System.currentTimeMillis() + "";
            Map<String, String> pamas = new HashMap<>();
            JSONObject json = new JSONObject();
            json.put("appKey", appKey);
            json.put("appSecret", appSecret);
            json.put("timeStamp", tpu);
            // The signature covers the JSON text of appKey, appSecret and timeStamp, not the form
            // fields sent after it.
            String sign = CardCrypto.sign(json.toString().getBytes(), "");
            pamas.put("sign", sign);

            // Uses the MAC-based id first and the hardware id as fallback; if both are null or
            // empty, registration stops with a failure before any network call.
            String macId = CardCrypto.getMacId(activity);
            if ("".equals(macId) || macId == null) {
                macId = CardCrypto.getHardwareId();
                if ("".equals(macId) || macId == null) {
                    Log.e("NFC_SDK", "未获取到设备唯一标识！");
                    authorized = false;
                    message = ("未获取到设备唯一标识");
                    postMessage(message);
                    return;
                }
            }
            pamas.put("macId", macId);

            // deviceId is the hardware id plus a suffix from CardCrypto, and "0" when that
            // combination is empty.
            String deviceId = CardCrypto.getHardwareId();
            if ("".equals(deviceId)) {
                deviceId = "";
            }
            deviceId = deviceId + CardCrypto.getDeviceIdSuffix();

            if ("".equals(deviceId)) {
                deviceId = "0";
            }
            pamas.put("deviceId", deviceId);
            pamas.put("deviceName", Build.BRAND + "-" + Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
            pamas.put("versionCode", "10.009");
            pamas.put("versionName", "NFC_SDK_1.9");
            pamas.put("isSoftType", "0");
            pamas.put("interfaceType", "1");
            pamas.put("deviceType", "1");
            pamas.put("remarks", "test");//备注

            // Joins the parameters with "&", each value URL-encoded as UTF-8; the order follows
            // HashMap iteration, which the map does not fix.
            StringBuffer stringBuffer = new StringBuffer();
            Set<String> keySet = pamas.keySet();
            int count = 0;
            for (String string : keySet) {
                if (count > 0) {
                    stringBuffer.append("&");
                }
                stringBuffer.append(String.format("", string, URLEncoder.encode(pamas.get(string), "utf-8")));
                count++;
            }
            // The body is encoded with the platform default charset and sent as
            // application/x-www-form-urlencoded.
            byte[] data = stringBuffer.toString().getBytes();

            URL url = new URL(path);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setReadTimeout(10 * 1000); // 读取时间上限
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setDoOutput(true); // 就是否使用 URL 连接进行输出 true
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.connect();
            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();
            int responseCode = httpURLConnection.getResponseCode();
            // Any HTTP status other than 200 fails registration without reading the body.
            if (responseCode == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                String result = readStream(inputStream);
                if (result == null || "".equals(result)) {
                    message = ("");
                    authorized = false;
                    postMessage(message);
                    return;
                } else {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    String temp;
                    // The reply's own code field decides the result: "200" takes the success path,
                    // and any other value sets cardType to "3", which makes the next readCard
                    // start registration again.
                    switch (code) {
                        case "200":
                            JSONObject data1 = object.optJSONObject("data");
                            if (data1 != null) {
                                // optLong yields 0 when the date is missing, so a missing date
                                // counts as expired; an expired date does not stop the steps
                                // below, and readCard then finds authorized false.
                                temp = data1.optLong("effectiveEndDate") + "";
                                if (Long.valueOf(temp) > System.currentTimeMillis()) {
                                    authorized = true;
                                    cardType = data1.optString("type");
                                    // Type "0" marks reads as unlimited with -1; types "1" and "2"
                                    // take readTimes from the reply; any other type leaves
                                    // readTimes as it was.
                                    switch (cardType) {
                                        case "0":
                                            readTimes = -1;
                                            break;
                                        case "1":
                                        case "2":
                                            readTimes = data1.optInt("readTimes");
                                            break;
                                    }
                                } else {
                                    authorized = false;
                                    message = ("");
                                }
                                temp = data1.optString("deviceNumber");
                                // deviceNumber must be longer than 8 characters, and only its last
                                // 8 are kept: "ABCDEFGHIJ" gives "CDEFGHIJ", while an 8-character
                                // number fails registration.
                                if (temp.length() > 8) {
                                    deviceSerial = temp.substring(temp.length() - 8);
                                } else {
                                    authorized = false;
                                    message = ("");
                                    postMessage(message);
                                    return;
                                }
                                JSONArray serveDataList = data1.optJSONArray("serveDataList");
                                if (serveDataList != null) {
                                    // Only entries with status "1" count; an entry of type "0"
                                    // sets the relay url and port, and a later such entry
                                    // overwrites an earlier one. Types "2" and "3" are read but
                                    // not stored.
                                    for (int i = 0; i < serveDataList.length(); i++) {
                                        JSONObject json2 = serveDataList.optJSONObject(i);
                                        if ("1".equals(json2.optString("status"))) {
                                            String type = json2.optString("type");
                                            if ("0".equals(type)) {
                                                NfcReader.this.url = json2.optString("url");
                                                port = json2.optString("port");
                                            }
                                            if ("2".equals(type)) {
                                                json2.optString("url");
                                                json2.optString("port");
                                            }
                                            if ("3".equals(type)) {
                                                json2.optString("url");
                                                json2.optString("port");
                                            }
                                        }
                                    }
                                    // The success callback fires only when serveDataList is
                                    // present, and it carries the macId that was sent to the
                                    // server.
                                    Message msg = new Message();
                                    msg.what = 200;
                                    msg.obj = macId;
                                    handler.sendMessage(msg);
                                } else {
                                    authorized = false;
                                    message = ("");
                                    postMessage(message);
                                }
                            } else {
                                authorized = false;
                                message = ("");
                                postMessage(message);
                            }
                            break;
                        default:
                            cardType = "3";
                            temp = object.optString("msg");
                            message = "" + temp;
                            postMessage(message);
                            break;
                    }
                }
            } else {
                message = ("");
                authorized = false;
                postMessage(message);
            }
            // The connection is disconnected only when the code gets here; returns and exceptions
            // above do not reach this line.
            httpURLConnection.disconnect();
        } catch (JSONException e) {
            authorized = false;
            message = ("" + e.getMessage());
            postMessage(message);
            e.printStackTrace();
        } catch (UnknownHostException e) {
            authorized = false;
            message = ("");
            postMessage(message);
        } catch (IOException e) {
            authorized = false;
            message = ("" + e.toString());
            postMessage(message);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | InvalidKeySpecException e) {
            authorized = false;
            message = ("" + e.toString());
            postMessage(message);
        } catch (Exception e) {
            authorized = false;
            message = ("" + e.toString());
            postMessage(message);
        }
    }


    /**
     * Runs one card read on the io scheduler and delivers results on the main thread. Text of up
     * to 3 characters is progress, hex of 2602 or more characters is card data, and any other text
     * is an error. An onError causes a resubscription, at most five times, and each resubscription
     * runs the whole exchange again.
     */
    public void readCard(Intent intent, final CardListener cardListener) {
        sequence = 1;
        retryCount = 1;
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // For metered types a negative readTimes starts registration again and emits a notice;
            // that text is longer than 3 characters, so onNext passes it to cardListener.onError.
            if ("1".equals(cardType) || "2".equals(cardType)) {
                if (readTimes < 0) {
                    startRegistration(appKey, appSecret, silentMode);
                    e.onNext("读卡次数不足");
                    return;
                }
            }
            // Type "3" follows a rejected registration; registration runs again on its own thread,
            // so this read still reports message, and a later read can use the new state.
            if ("3".equals(cardType)) {
                startRegistration(appKey, appSecret, silentMode);
                e.onNext(message);
                return;
            }

            // Emits message without completing; the stream stays open and no retry happens.
            if (!authorized) {
                e.onNext(message);
            } else {
                try {
                    // NfcB.get gives null when the tag does not support NfcB, and that becomes an
                    // error, so it is retried.
                    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    try {
                        nfcTag = NfcB.get(tag);
                        if (nfcTag == null) {
                            e.onError(new Exception("未知类型的卡片"));
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onError(ex);
                        return;
                    }
                    // First progress step: with sequence 1 and retryCount 1, nextSequence gives
                    // 13.
                    e.onNext(nextSequence(this, retryCount));
//-----------------------------------------------------------------------------------------------尝试连接
                    byte[] connectCmd = {};
                    byte[] waitCmd = {};
                    // Connects if needed and sends two setup commands; any failure becomes the "no
                    // ID card detected" error and a retry.
                    try {
                        if (!nfcTag.isConnected()) {
                            nfcTag.connect();
                        }
                        nfcTag.transceive(connectCmd);
                        nfcTag.transceive(waitCmd);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        e.onError(new Exception("未检测到身份证"));
                        return;
                    }
//-----------------------------------------------------------------------------------------------发起首次读卡
                    byte[] recvBuffer;
                    byte[] apdu1 = {};
                    // The first card response must be at least 8 bytes, and its first 8 bytes, as
                    // hex, go with appKey into buildAuthKey. A shorter reply emits empty text,
                    // which onNext treats as progress.
                    byte[] recv1 = nfcTag.transceive(apdu1);
                    if (recv1 == null || recv1.length < 8) {
                        e.onNext("");
                        return;
                    }
                    byte[] data = new byte[8];
                    System.arraycopy(recv1, 0, data, 0, 8);
                    byte[] dataKey = CardCrypto.buildAuthKey(NfcReader.this.appKey, CardCrypto.toHex(data));
                    byte[] serial = deviceSerial.getBytes();
                    byte[] suffix = {(byte) 0xFF, (byte) 0xFF};
                    // The first relay frame is the auth key, then the serial bytes, then two 0xFF
                    // bytes; for an ASCII serial that is dataKey.length + 8 + 2 bytes.
                    byte[] assembledData = new byte[dataKey.length + serial.length + suffix.length];
                    System.arraycopy(dataKey, 0, assembledData, 0, dataKey.length);
                    System.arraycopy(serial, 0, assembledData, dataKey.length, serial.length);
                    System.arraycopy(suffix, 0, assembledData, dataKey.length + serial.length, suffix.length);
//-----------------------------------------------------------------------------------------------整合首次读卡数据
                    e.onNext(nextSequence(this, retryCount));
                    // Opens the relay connection; if CardCrypto reports it as failed, the read
                    // errors and is retried.
                    socket = CardCrypto.openSocket(url, port);
                    if (CardCrypto.isConnectFailed(socket)) {
                        e.onError(new Exception(""));
                        return;
                    }
                    socket.getOutputStream().write(assembledData);
                    socket.getOutputStream().flush();

                    // One read call of up to 1500 bytes; a reply split across several TCP segments
                    // is cut at whatever this read returns.
                    recvBuffer = new byte[1500];
                    int recvBytes = socket.getInputStream().read(recvBuffer);
                    byte[] recvData = null;
                    // A read of -1 (stream closed) leaves recvData null.
                    if (recvBytes != -1) {
                        recvData = new byte[recvBytes];
                        if (recvBytes >= 0) {
                            System.arraycopy(recvBuffer, 0, recvData, 0, recvBytes);
                        }
                    }
//-----------------------------------------------------------------------------------------------发起首次读卡服务端
                    if (recvBytes >= 1301) {
                        Thread.sleep(100);
                        e.onNext(String.valueOf(45));
                        Thread.sleep(100);
                        e.onNext(String.valueOf(72));
                        Thread.sleep(100);
                        e.onNext(String.valueOf(89));
                        Thread.sleep(100);
                        e.onNext(String.valueOf(100));
                        String buffer2 = CardCrypto.toHex(recvData);
                        e.onNext(buffer2);
                        e.onComplete();
                        return;
                    }
//-----------------------------------------------------------------------------------------------首次读卡服务端判断
                    byte[] apdu5 = {};
                    byte[] recv5 = nfcTag.transceive(apdu5);
                    // An empty card response makes this length -1, the array creation throws, and
                    // the outer catch turns it into a retry.
                    byte[] contentKey1 = new byte[recv5.length - 1];
                    if (contentKey1.length >= 0) {
                        System.arraycopy(recv5, 0, contentKey1, 0, contentKey1.length);
                    }
                    byte[] keySec1 = {};
                    byte[] keyEnc1 = CardCrypto.encrypt(keySec1, contentKey1);
                    byte[] apdu7 = {};
                    byte[] recv7 = nfcTag.transceive(apdu7);
                    contentKey1 = new byte[recv7.length - 1];
                    if (contentKey1.length >= 0) {
                        System.arraycopy(recv7, 0, contentKey1, 0, contentKey1.length);
                    }
                    keySec1 = new byte[]{};
                    byte[] keyEnc2 = CardCrypto.encrypt(keySec1, contentKey1);
                    byte[] keyEncSum = new byte[keyEnc1.length + keyEnc2.length];
                    System.arraycopy(keyEnc1, 0, keyEncSum, 0, keyEnc1.length);
                    System.arraycopy(keyEnc2, 0, keyEncSum, keyEnc1.length, keyEnc2.length);

                    socket.getOutputStream().write(keyEncSum);
                    socket.getOutputStream().flush();
//-----------------------------------------------------------------------------------------------发起第一次寻卡密钥----
                    recvBuffer = new byte[1500];
                    recvBytes = socket.getInputStream().read(recvBuffer);
                    recvData = null;
                    if (recvBytes != -1) {
                        recvData = new byte[recvBytes];
                        if (recvBytes >= 0) {
                            System.arraycopy(recvBuffer, 0, recvData, 0, recvBytes);
                        }
                    }
//-----------------第二次读卡秘钥
                    if (recvData == null || recvData.length < 21) {
                        e.onError(new Exception("读卡解密超时错误1和2,请重试"));
                        return;
                    }
                    byte[] arr = new byte[15];
                    System.arraycopy(recvData, 5, arr, 0, arr.length);
                    recvBuffer = arr;
//-----------------------------------------------------------------------------------------------发起第二次寻秘钥
                    byte[] recv = nfcTag.transceive(recvBuffer);
                    contentKey1 = new byte[recv.length - 1];
                    if (contentKey1.length >= 0) {
                        System.arraycopy(recv, 0, contentKey1, 0, contentKey1.length);
                    }
                    byte[] keyEnc = CardCrypto.encrypt(new byte[]{}, contentKey1);
                    // 每次重新连接前关闭上一次的连接
                    if (socket != null) socket.close();
                    socket = CardCrypto.openSocket(url, port);
                    socket.getOutputStream().write(keyEnc);
                    socket.getOutputStream().flush();
//-----------------------------------------------------------------------------------------------发起第二次寻秘钥服务端---
                    byte[] apdu = {};
                    // The next card answer is sent on yet another connection, and the server's
                    // reply is read from that connection.
                    recv = nfcTag.transceive(apdu);
                    contentKey1 = new byte[recv.length - 1];
                    if (contentKey1.length >= 0) {
                        System.arraycopy(recv, 0, contentKey1, 0, contentKey1.length);
                    }
                    keyEnc = CardCrypto.encrypt(new byte[]{}, contentKey1);
                    if (socket != null) socket.close();
                    socket = CardCrypto.openSocket(url, port);
                    socket.getOutputStream().write(keyEnc);
                    socket.getOutputStream().flush();
                    //--------第二次读卡秘钥数据服务端----
                    recvBuffer = new byte[1500];
                    recvBytes = socket.getInputStream().read(recvBuffer);
                    recvData = null;
                    if (recvBytes >= 0) {
                        recvData = new byte[recvBytes];
                        System.arraycopy(recvBuffer, 0, recvData, 0, recvBytes);
                    }
                    // A reply shorter than 19 bytes, or none at all, becomes a retryable error.
                    if (recvData == null || recvData.length < 19) {
                        e.onError(new Exception("读卡解密超时3和4,请重试"));
                        return;
                    }
//-----------------------------------------------------------------------------------------------开始读卡数据
                    if (recvBytes >= 1301) {
                        Thread.sleep(100);
                        e.onNext(String.valueOf(45));
                        Thread.sleep(100);
                        e.onNext(String.valueOf(72));
                        Thread.sleep(100);
                        e.onNext(String.valueOf(89));
                        Thread.sleep(100);
                        e.onNext(String.valueOf(100));
                        String buffer2 = CardCrypto.toHex(recvData);
                        e.onNext(buffer2);
                        e.onComplete();
                        return;
                    }
                    // Bytes 5 to 19 of the reply go to the card, and the card's hex answer must
                    // contain "9000" somewhere, not only at the end, or the attempt fails.
                    byte[] arr2 = new byte[15];
                    System.arraycopy(recvData, 5, arr2, 0, arr2.length);
                    recvBuffer = arr2;
                    recv = nfcTag.transceive(recvBuffer);
                    String res = CardCrypto.toHex(recv);
                    if (!res.contains("9000")) {
                        e.onError(new Exception(""));
                        return;
                    }
                    contentKey1 = new byte[recv.length - 1];
                    System.arraycopy(recv, 0, contentKey1, 0, contentKey1.length);
                    keyEnc = CardCrypto.encrypt(new byte[]{}, contentKey1);
                    // This frame reuses the connection opened above instead of reconnecting.
                    socket.getOutputStream().write(keyEnc);
                    socket.getOutputStream().flush();
//-----------------------------------------------------------------------------------------------后续读卡发送服务端
                    byte[] command1 = {};
                    byte[] expectedResponse1 = {};
                    // 调用封装好的方法发送指令和接收响应
                    sendSecureFrame(this, command1, expectedResponse1);
                    byte[] command2 = {};
                    byte[] expectedResponse2 = {};
                    sendSecureFrame(this, command2, expectedResponse2);
                    // On the first attempt the six nextSequence calls in a read give 13, 25, 37,
                    // 49, 61 and 73.
                    e.onNext(nextSequence(this, retryCount));
                    byte[] command3 = {};
                    byte[] expectedResponse3 = {};
                    sendSecureFrame(this, command3, expectedResponse3);
                    byte[] command4 = {};
                    byte[] expectedResponse4 = {};
                    sendSecureFrame(this, command4, expectedResponse4);
                    byte[] command5 = {};
                    byte[] expectedResponse5 = {};
                    sendSecureFrame(this, command5, expectedResponse5);
                    byte[] command6 = {};
                    byte[] expectedResponse6 = {};
                    sendSecureFrame(this, command6, expectedResponse6);
                    e.onNext(nextSequence(this, retryCount));
                    byte[] command7 = {};
                    byte[] expectedResponse7 = {};
                    sendSecureFrame(this, command7, expectedResponse7);
                    byte[] command8 = {};
                    byte[] expectedResponse8 = {};
                    sendSecureFrame(this, command8, expectedResponse8);
                    byte[] command9 = {};
                    byte[] expectedResponse9 = {};
                    sendSecureFrame(this, command9, expectedResponse9);
                    e.onNext(nextSequence(this, retryCount));
                    byte[] command10 = {};
                    byte[] expectedResponse10 = {};
                    sendSecureFrame(this, command10, expectedResponse10);
                    byte[] command11 = {};
                    byte[] expectedResponse11 = {};
                    sendSecureFrame(this, command11, expectedResponse11);
                    e.onNext(nextSequence(this, retryCount));
//-----------------------------------------------------------------------------------------------服务端数据加密
//-----------------------------------------------------------------------------------------------联网获取身份证信息并解密
                    byte[] apdu2 = {};
                    byte[] recv2 = nfcTag.transceive(apdu2);
                    contentKey1 = new byte[recv2.length - 1];
                    if (contentKey1.length >= 0) {
                        System.arraycopy(recv2, 0, contentKey1, 0, contentKey1.length);
                    }
                    keyEnc = CardCrypto.encrypt(new byte[]{}, contentKey1);
                    if (socket != null) socket.close();
                    socket = CardCrypto.openSocket(url, port);
                    boolean connect = CardCrypto.isConnectFailed(socket);
                    if (connect) {
                        e.onError(new Exception(""));
                        return;
                    }
                    socket.getOutputStream().write(keyEnc);
                    socket.getOutputStream().flush();
                    recvBuffer = new byte[1500];
                    int length = socket.getInputStream().read(recvBuffer);
                    recvData = null;

                    if (length != -1) {
                        recvData = new byte[length];
                        if (length >= 0) {
                            System.arraycopy(recvBuffer, 0, recvData, 0, length);
                        }
                    }
                    // Fewer than 2602 hex characters (1301 bytes) counts as failure; otherwise one
                    // read is charged, unless reads are unlimited, and the hex is emitted before
                    // completion.
                    String string = CardCrypto.toHex(recvData);
                    if (string == null || string.length() < 2602) {
                        e.onError(new Exception(""));
                    } else {
                        if (readTimes != -1) decrementReadTimes();
                        e.onNext(string);
                        e.onComplete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    closeConnections(this);
                }
            }
        }).retry((integer, throwable) -> {
            retryCount = integer;
            return integer < 6;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String text) {
                // Routes each emission by length: 2602 or more characters is a card record, 3 or
                // fewer is a progress percentage, and anything else is an error text.
                if (text.length() >= 2602) {
                    CardData cardData = null;
                    if (text.length() >= 2602) {
                        byte[] bytes = null;
                        if (!"".equals(text)) {
                            // Turns each pair of hex characters into one byte, for example "1F"
                            // into 31.
                            byte[] fullBytes = text.getBytes();
                            bytes = new byte[fullBytes.length / 2];
                            int start = 0;
                            while (start < fullBytes.length) {
                                bytes[start / 2] = (byte) Integer.parseInt(((new String(fullBytes, start, 2))), 16);
                                start += 2;
                            }
                        }
                        try {
                            // Bytes 15 and 16 give the payload length in big-endian order, and the
                            // payload starts at byte 19; for example 0x01 0x00 copies 256 bytes,
                            // from 19 through 274.
                            int iSize = ((bytes[15] & 0xFF) << 8) + (bytes[16] & 0xFF);
                            byte[] iBytes = new byte[iSize];
                            for (int j = 0; j < iSize; j++) {
                                iBytes[j] = bytes[j + 19];
                            }
                            cardData = CardCrypto.parseCardData(iBytes);//返回读取身份证对象
                        } catch (Exception e) {

                        }
                    }
                    // If the payload could not be parsed, cardData stays null; the listener still
                    // gets onCardData and then the raw hex.
                    cardListener.onCardData(cardData);
                    cardListener.onRawData(text);
                } else {
                    if (text.length() <= 3) {
                        cardListener.onProgress(text + "%,请勿移动身份证");
                    } else {
                        cardListener.onError(text);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached only after the retry predicate gives up, and it passes on the message of
                // the last exception.
                cardListener.onError(e.getMessage());
            }

            @Override
            public void onComplete() {
                // Only a successful read resets sequence here; readCard resets it again at the
                // start of the next read.
                sequence = 1;
                cardListener.onProgress("");
            }
        });
    }

    /**
     * Adds 12 per retry count while sequence is below 72, then adds 1 per call. Starting from 1
     * with retryCount 1: 13, 25, 37, 49, 61, 73, then 74; with retryCount 2 each early step adds
     * 24.
     */
    public static String nextSequence(NfcReader cer, int retryCount) {
        if (sequence < 72) {
            sequence += retryCount * 12;
        } else {
            return String.valueOf(++sequence);
        }
        return String.valueOf(sequence);
    }

    // 成功发送返回 true, 连接失败返回 false
    public static boolean sendSecureFrame(NfcReader cer, byte[] command, byte[] expectedResponseFrame) {
        try {
            byte[] recv = nfcTag.transceive(command);
            boolean ll = true;
            byte[] tempBuffer = new byte[recv.length - 1];
            if (tempBuffer.length >= 0) {
                System.arraycopy(recv, 0, tempBuffer, 0, tempBuffer.length);
            }
            byte[] keyEnc1 = CardCrypto.encrypt(expectedResponseFrame, tempBuffer);
            if (socket != null) socket.close();
            socket = CardCrypto.openSocket(cer.url, cer.port);
            if (CardCrypto.isConnectFailed(socket)) {
                ll = false;
            } else {
                socket.getOutputStream().write(keyEnc1);
                socket.getOutputStream().flush();
            }
            return ll;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closes the socket if it is open and the card if it is connected; an IOException is printed
     * and not passed on.
     */
    public static void closeConnections(NfcReader cer) {//关闭连接
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
            if (nfcTag != null && nfcTag.isConnected()) {
                nfcTag.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Postfix decrement: it returns the count before the decrement, so 5 gives 5 and leaves
     * readTimes at 4.
     */
    public static int decrementReadTimes() {
        return readTimes--;
    }

    /**
     * Static reads of the shared state that registerDevice and readCard keep up to date.
     */
    public static boolean isAuthorized() {
        return authorized;
    }

    public static String getCardType() {
        return cardType;
    }

    /**
     * The accessors that take a reader read fields of that reader, which can differ from the
     * singleton's.
     */
    public static String getAppKey(NfcReader cer) {
        return cer.appKey;
    }

    /**
     * Replaces the shared socket used by readCard, sendSecureFrame and closeConnections, and
     * returns the new value.
     */
    public static Socket setSocket(Socket socket) {
        NfcReader.socket = socket;
        return NfcReader.socket;
    }

    /**
     * Replaces the shared card handle that sendSecureFrame and closeConnections use, and returns
     * it.
     */
    public static NfcB setNfcTag(NfcB nfcB) {
        NfcReader.nfcTag = nfcB;
        return NfcReader.nfcTag;
    }

    public static String getAppSecret(NfcReader cer) {
        return cer.appSecret;
    }

    public static NfcB getNfcTag() {
        return nfcTag;
    }

    public static Socket getSocket() {
        return socket;
    }

    /**
     * -1 means unlimited reads; any other value is the remaining count for metered types.
     */
    public static int getReadTimes() {
        return readTimes;
    }

    public static String getDeviceSerial() {
        return deviceSerial;
    }

    public static String getUrl(NfcReader cer) {
        return cer.url;
    }

    public static String getPort(NfcReader cer) {
        return cer.port;
    }

    /**
     * The attempt count last stored by the retry predicate, 1 for a read that has not been
     * retried.
     */
    public static Integer getRetryCount() {
        return retryCount;
    }

    public static boolean isSilentMode(NfcReader cer) {
        return cer.silentMode;
    }

    /**
     * The last registration failure text, which readCard emits when it refuses a read.
     */
    public static String getMessage(NfcReader cer) {
        return cer.message;
    }

}
