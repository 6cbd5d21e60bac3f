package nfc.reader;

/**
 * 页面交给读卡器的授权结果回调（NfcReader.listener），各页面的实现都用这一个类型。
 */
public interface NfcCallback extends ChannelFinishCallback {
}
