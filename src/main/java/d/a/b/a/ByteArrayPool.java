/*
 * Recycles byte arrays and keeps two lists of the same pooled buffers: one sorted by length for
 * lookup, one in return order for eviction. currentSize, their total length, is held at or below
 * sizeLimit.
 */
package d.a.b.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 按长度复用byte[]的缓冲池 */
public class ByteArrayPool {
    /** 按长度比较byte[]，用于在buffersBySize中二分查找插入位置 */
    public static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };
    /** 所有byte[]按使用顺序存放（刚用过的在后面） */
    public final List<byte[]> buffersByLastUse = new ArrayList<byte[]>();
    /** 所有byte[]按长度从小到大排列 */
    public final List<byte[]> buffersBySize = new ArrayList<byte[]>(64);
    /** 所有byte[]的长度总合 */
    public int currentSize = 0;
    /** 所有byte[]的长度总合的最大值 */
    public final int sizeLimit;

    /** 构造函数，仅仅是指定了这个池子的维持数据的上限 */
    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /** 从pool中按长度从小到大取第一个长度足够的byte[]，没有则新建 */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            // The first match is the smallest one long enough, so the result can be longer than
            // len; a newly made array is not counted until it is returned.
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /** 把用完的byte[]放回pool中 */
    public void returnBuf(byte[] buf) {
        // A buffer longer than sizeLimit would evict everything, itself included, so it is dropped
        // instead.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        synchronized (this) {
            buffersByLastUse.add(buf);
            int pos = Collections.binarySearch(buffersBySize, buf, BUF_COMPARATOR);
            if (pos < 0) {
                // binarySearch gives -(insertion point) - 1 when no equal length exists; for
                // example, -3 becomes index 2.
                pos = -pos - 1;
            }
            buffersBySize.add(pos, buf);
            currentSize += buf.length;
            // 当当前维持量过大时，逐个从池中清除
            while (currentSize > sizeLimit) {
                byte[] oldest = buffersByLastUse.remove(0);
                buffersBySize.remove(oldest);
                currentSize -= oldest.length;
            }
        }
    }
}
