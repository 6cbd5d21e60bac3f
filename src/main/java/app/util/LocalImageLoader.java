/*
 * Lists device images grouped into folders from the MediaStore. loadBuckets first maps image ids
 * to thumbnail paths, then walks all images newest first, grouping them by bucket display name
 * into ImageBucket objects with their items and a count. Results stay cached in the shared
 * instance until a refresh is asked for, and each call returns a fresh list of the cached buckets
 * in first-seen order.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galvabex.laowu.model.ImageBucket;
import com.galvabex.laowu.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalImageLoader {

    /**
     * Lazily created by getInstance; static, so every caller sees the same buckets.
     */
    @SuppressLint("StaticFieldLeak")
    public static LocalImageLoader instance;

    public Context context;
    public ContentResolver resolver;

    /**
     * Image id as a string to thumbnail file path; never cleared between loads, so a refresh
     * overwrites entries with the same id.
     */
    public HashMap<String, String> thumbnailPaths = new HashMap<>();
    public HashMap<String, ImageBucket> buckets;
    /**
     * Bucket names in first-seen order, since the HashMap keeps none; this fixes the order of the
     * returned list.
     */
    public ArrayList<String> bucketNames;

    /**
     * Set after the first load so later calls skip both queries unless refresh is true.
     */
    public boolean loaded;

    public LocalImageLoader() {

        // allocated but never kept
        new ArrayList<>();
        buckets = new HashMap<>();
        bucketNames = new ArrayList<>();
        loaded = false;
    }

    public synchronized static LocalImageLoader getInstance() {

        if (instance == null) {

            instance = new LocalImageLoader();
        }

        return instance;
    }

    public List<ImageBucket> loadBuckets(boolean refresh) {

        if (refresh || !loaded) {

            // Both collections are emptied so a refresh rebuilds buckets and counts from zero
            // rather than adding to the old ones.
            this.bucketNames.clear();
            this.buckets.clear();

            String[] thumbnailProjection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
            };

            Cursor thumbnailCursor = this.resolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbnailProjection, null, null, null);

            if (thumbnailCursor != null) {

                if (thumbnailCursor.moveToFirst()) {

                    int image_id;
                    String image_path;
                    int image_idColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                    int dataColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                    do {

                        // Get the field values
                        image_id = thumbnailCursor.getInt(image_idColumn);
                        image_path = thumbnailCursor.getString(dataColumn);

                        // Keyed by the id as a string so it matches Media._ID, which is read with
                        // getString below.
                        this.thumbnailPaths.put("" + image_id, image_path);

                    } while (thumbnailCursor.moveToNext());
                }

                thumbnailCursor.close();
            }

            String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            // Sorted by DATE_MODIFIED descending, so each bucket lists its newest image first and
            // buckets appear in the order of their newest image.
            Cursor cursor = this.resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

            // A null cursor or no images leaves buckets empty, and the method returns an empty
            // list.
            if (cursor != null && cursor.moveToFirst()) {

                String _id;
                String path;
                int size;
                String bucketName;

                int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int bucketCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                do {

                    _id = cursor.getString(idCol);
                    path = cursor.getString(dataCol);
                    size = cursor.getInt(sizeCol);
                    bucketName = cursor.getString(bucketCol);

                    // E.g. newest-first images a in Camera, b in Download, c in Camera give
                    // bucketNames [Camera, Download], with Camera counting 2.
                    ImageBucket bucket = this.buckets.get(bucketName);
                    if (bucket == null) {

                        bucket = new ImageBucket();
                        bucket.imageList = new ArrayList<>();
                        bucket.bucketName = bucketName;

                        this.buckets.put(bucketName, bucket);
                        this.bucketNames.add(bucketName);
                    }

                    bucket.count++;
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = _id;
                    imageItem.imagePath = path;
                    // Null when the thumbnail query held no row for this image id.
                    imageItem.thumbnailPath = this.thumbnailPaths.get(_id);
                    imageItem.size = size;
                    bucket.imageList.add(imageItem);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {

                cursor.close();
            }

            // Set even when a query returned null, so an empty result is cached until a refresh.
            this.loaded = true;
        }

        // A new list on each call, but the ImageBucket objects in it are the cached ones, shared
        // between callers.
        List<ImageBucket> list = new ArrayList<>();

        for (String bucketName : this.bucketNames) {

            ImageBucket bucket = this.buckets.get(bucketName);
            list.add(bucket);
        }

        return list;
    }
}
