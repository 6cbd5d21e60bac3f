/*
 * Two-method result interface; NfcCallback extends it without adding any methods.
 */
package nfc.reader;

/**
 * 读卡授权（设备注册）结果回调：NfcReader.listener 的类型。
 * 注册成功时给出设备标识，失败时给出原因，都在主线程上回调。
 */
public interface ChannelFinishCallback {

    void onSuccess(String macId);

    void onFailure(String message);
}
