/*
 * Converts a hex string into a WLT byte block, then converts WLT data into a BMP image in the
 * caller's buffer. parseHexImage finds the block through two 16-bit big-endian fields in the
 * decoded bytes. decodeWlt passes that block to wltToBmpInterface.wltToBmp. It then writes a
 * 54-byte header and 126 padded pixel rows into pucBmpBuf.
 */
package app.util;

import sdses.id2piclib.wltToBmpInterface;

public class WltImageDecoder {
    /**
     * pucBmpBuf must hold at least 54 + 126*(306+2) = 38,862 bytes. The return value is the
     * library result from the last attempt, and the buffer is filled even when that result is not
     * 1.
     */
    public int decodeWlt(byte[] pucWltBuf, byte[] pucBmpBuf) {
        byte[] rgbBuf = new byte[102 * 127 * 3];
        byte[] bmpBuf = new byte[102 * 127 * 3];
        // BMP 文件头：102x126，24 位色
        String szhexHead = "424DCE970000000000003600000028000000660000007E00000001001800000000000000000000000000000000000000000000000000";
        szhexHead = szhexHead.toUpperCase();
        byte[] pucBmpHead = new byte[szhexHead.length() / 2];
        char[] hex = szhexHead.toCharArray();
        for (int i = 0; i < pucBmpHead.length; i++) {
            int p = i << 1;
            // Each pair of hex characters becomes one byte: the index of the first digit shifted
            // left by 4, ORed with the index of the second.
            pucBmpHead[i] = (byte) ( ( (byte) "0123456789ABCDEF".indexOf(hex[p]) << 4) | (byte) "0123456789ABCDEF".indexOf(hex[p + 1]) );
        }

        int ret = wltToBmpInterface.wltToBmp("com.testjar", pucWltBuf, rgbBuf);
        // Any result other than 1 leads to exactly one retry.
        if (ret != 1) {
            ret = wltToBmpInterface.wltToBmp("com.testjar", pucWltBuf, rgbBuf);
        }

        // Only the first 54 header bytes are copied into the output.
        System.arraycopy(pucBmpHead, 0, pucBmpBuf, 0, 54);
        // RGB 转 BGR
        for (int i = 0; i < 102 * 127; i++) {
            bmpBuf[i * 3 + 2] = rgbBuf[i * 3];
            bmpBuf[i * 3 + 1] = rgbBuf[i * 3 + 1];
            bmpBuf[i * 3] = rgbBuf[i * 3 + 2];
        }
        // 每行 306 字节，末尾补 2 字节凑成 4 字节对齐
        for (int i = 0; i < 126; i++) {
            // Row i starts at 54 + i*308. Row 0 fills bytes 54 to 359, its two padding bytes are
            // 360 and 361, and row 1 starts at 362.
            System.arraycopy(bmpBuf, i * 102 * 3, pucBmpBuf, 54 + i * 102 * 3 + 2 * i, 102 * 3);
            pucBmpBuf[54 + i * 102 * 3 + 2 * i + 102 * 3] = (byte) 0x00;
            pucBmpBuf[54 + i * 102 * 3 + 2 * i + 102 * 3+1] = (byte) 0x00;
        }

        return ret;
    }

    /**
     * Decodes the hex string two characters at a time; an odd length throws on the last pair, and
     * a non-hex pair throws NumberFormatException. Bytes 15-16 give an offset and bytes 17-18 a
     * length, both big-endian. The result is that many bytes starting at 19 plus the offset. For
     * example, bytes 15-18 of 00 10 04 00 give offset 16 and length 1024, copied from index 35.
     */
    public byte[] parseHexImage(String szHex) {
        byte[] bImage = null;
        if (szHex != null && !"".equals(szHex)) {
            byte[] pucHex = szHex.getBytes();
            int hexLen = pucHex.length;
            bImage = new byte[hexLen / 2];
            for (int i = 0; i < hexLen; i += 2) {
                byte[] temp = new byte[2];
                System.arraycopy(pucHex, i, temp, 0, 2);
                String abc = new String(temp);
                bImage[i / 2] = (byte) Integer.parseInt(abc, 16);
            }
        }

        // Any failure in this block, including a null or too-short bImage, returns null.
        byte[] wlt_buff = null;
        try {
            int wlt1 = ((bImage[15] & 0xFF) << 8) + (bImage[16] & 0xFF);
            int wlt2 = ((bImage[17] & 0xFF) << 8) + (bImage[18] & 0xFF);
            byte[] buff = new byte[wlt2];
            for (int i = 0; i < wlt2; i++) {
                buff[i] = bImage[19 + i + wlt1];
            }
            wlt_buff = buff;
        } catch (Exception e) {

        }
        return wlt_buff;
    }
}
