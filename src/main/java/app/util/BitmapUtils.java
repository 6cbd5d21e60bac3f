/*
 * Static bitmap helpers: encoding to PNG bytes, decoding a byte array into an ARGB_8888 bitmap,
 * turning near-white pixels transparent, and decoding a file at a reduced size before rotating it
 * by its EXIF orientation tag. Each method works only on its own arguments, so they can be called
 * in any order.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.galvabex.laowu.model.ImageItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapUtils {
    public static ArrayList<ImageItem> images = new ArrayList<>();
    public static int maxCount = 0;
    public static int selectedCount = 0;

    /**
     * Compresses the whole bitmap into an in-memory buffer and returns its bytes.
     */
    public static byte[] toPngBytes(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
        return baos.toByteArray();
    }
    public static Bitmap decodeBytes(byte[] imgArray){
        // An empty array returns null without calling the decoder. A null array throws here, on
        // .length.
        if(0 == imgArray.length){
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(imgArray,0,imgArray.length,options);
    }
    /**
     * Clears every pixel whose red, green and blue add up to 740 or more (the maximum is 765) to
     * fully transparent 0. For example, 250,250,245 sums to 745 and is cleared, while 240,250,245
     * sums to 735 and is kept. The input bitmap is recycled, so callers must not use it
     * afterwards. The result is a new ARGB_8888 bitmap.
     */
    public static Bitmap removeWhitePixels(Bitmap bmp){
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixArray = new int[width*height];

        // Reads the pixels row by row with a stride equal to the width, so index y*width+x
        // addresses pixel (x,y).
        bmp.getPixels(pixArray,0,width,0,0, width,height);
        for(int y=0;y<height;++y) {
            for(int x=0;x<width;++x){
                int pos = y*width+x;
                int pixel = pixArray[pos];
                int sum = Color.red(pixel) +Color.green(pixel)+Color.blue(pixel);
                if (sum >= 740) {
                    pixArray[pos] = 0x00000000;
                }
            }
        }
        // Recycling waits until the pixels have been copied into the array, so the new bitmap does
        // not depend on the old one.
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        return Bitmap.createBitmap(pixArray, width, height, Bitmap.Config.ARGB_8888);
    }
    /**
     * Makes two passes over two separate streams: the first reads only the dimensions, the second
     * decodes with inSampleSize set to the larger integer ratio. For example, a 4000x3000 file
     * with a 1000x1000 target gives w=4 and h=3, so inSampleSize=4. A target dimension of 0
     * divides by zero when the file is larger. EXIF orientations 3, 6 and 8 rotate the bitmap by
     * 180, 90 and 270 degrees. Any other value, a missing tag or a tag that cannot be parsed
     * leaves it unrotated.
     */
    public static Bitmap decodeSampledFile(String path, int width, int height) throws IOException {
        BufferedInputStream isBm = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode just outWidth and outHeight are filled in, and no pixel memory is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, options);
        isBm.close();
        int orgWidth = options.outWidth;
        int orgHeight = options.outHeight;
        int scale = 1;
        int w = orgWidth > width ? orgWidth / width : 1;
        int h = orgHeight > height ? orgHeight / height : 1;
        // A fresh stream is opened because the bounds pass consumed and closed the first one.
        BufferedInputStream isBm2 = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = Math.max(w, h);
        options.inJustDecodeBounds = false;
        Bitmap bmp2 = BitmapFactory.decodeStream(isBm2, null, options);
        isBm2.close();
        // When the data cannot be decoded the decoder returns null, and that null is returned
        // unchanged.
        if (bmp2 != null) {
            int r = 0;
            try {
                ExifInterface exif = new ExifInterface(path);
                String orientationAttr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                if (orientationAttr != null) {
                    try {
                        r = Integer.parseInt(orientationAttr);
                    } catch (NumberFormatException e) {
                        r = scale;
                    }
                }else{
                    r = scale;
                }

            } catch (IOException e) {
                e.printStackTrace();
                r = 0;
            }
            // EXIF 方向：3=180°，6=90°，8=270°
            int degree = 0;
            if (r == 3) {
                degree = 180;
            } else if (r != 6) {
                if (r == 8) {
                    degree = 270;
                }
            } else {
                degree = 90;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // If rotation runs out of memory, bmp3 stays null and the unrotated bitmap is returned
            // instead.
            Bitmap bmp3 = null;
            try {
                bmp3 = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bmp3 == null) {
                bmp3 = bmp2;
            }
            // createBitmap can hand back the source itself when there is nothing to transform
            // (degree 0). The source is therefore recycled only when a separate rotated copy was
            // made.
            if (bmp2 != bmp3) {
                bmp2.recycle();
            }
            bmp2 = bmp3;
        }
        return bmp2;
    }

}
