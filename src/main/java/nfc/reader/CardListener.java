package nfc.reader;

/**
 * 读卡回调（NfcReader.readCard），都在主线程上回调：
 * 先 onCardData 给出身份证文字信息，再 onRawData 给出整包数据（十六进制，含照片）；
 * 进度和提示走 onProgress，失败和授权提示走 onError。
 */
public interface CardListener {

    /**
     * 身份证文字信息，解析失败时为 null
     */
    void onCardData(CardData cardData);

    /**
     * 解码服务返回的整包数据（十六进制字符串），照片从这里取
     */
    void onRawData(String hex);

    /**
     * 读卡进度（"45%,请勿移动身份证"），读完时为空串
     */
    void onProgress(String text);

    /**
     * 读卡失败或未授权的提示
     */
    void onError(String message);
}
