/*
 * Plain serializable holder for one ID card's text fields, all kept as strings, so the whole
 * record can go in an Intent or Bundle extra.
 */
package nfc.reader;

import java.io.Serializable;

/**
 * 一张身份证的文字信息（CardCrypto.parseCardData 从卡片的文字记录读出）
 */
public class CardData implements Serializable {

    public String name;

    /**
     * 身份证号码
     */
    public String idcardno;

    /**
     * 性别："男" 或 "女"
     */
    public String gender;

    /**
     * 民族，如 "汉"
     */
    public String nation;

    /**
     * 出生日期，如 "1990年01月02日"
     */
    public String birthday;

    public String address;

    /**
     * 签发机关
     */
    public String issuingorgan;

    /**
     * 有效期起止，如 "2010.01.01"、"2030.01.01"（或 "长期"）
     */
    public String validStart;

    /**
     * End of validity, in the same form as validStart.
     */
    public String validEnd;
}
