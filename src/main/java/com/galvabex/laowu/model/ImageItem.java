/*
 * Describes one local image: its id, thumbnail and full-size paths, file size, an optional
 * in-memory bitmap, a selection flag and a camera flag. getBitmap does not return the stored
 * bitmap field. Each call decodes from disk, trying the thumbnail first and then the full image.
 * Equality is by imagePath only. Parceling carries the id, paths, size and camera flag, but drops
 * the bitmap and the selection flag.
 */
package com.galvabex.laowu.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.BitmapUtils;

import java.io.IOException;

/**
 * 本地图片数据
 */
public class ImageItem implements Parcelable {
	public String imageId; //主键ID
	public String thumbnailPath; //缩略图地址
	public String imagePath; //原图地址
	public int size; //文件大小
	/**
	 * Not read by getBitmap, and not written to a Parcel. It is set only through setBitmap or the
	 * full constructor.
	 */
	public Bitmap bitmap; //图片对象
	public boolean isSelect = false; //图片是否选择
	public boolean isCamera = false; //是否调用本地照相机

	/**
	 * Two items count as the same image when their imagePath values match, with null matching
	 * null. The id, thumbnail, size and flags are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || ImageItem.class != o.getClass()) return false;

		ImageItem imageItem = (ImageItem) o;
		return TextUtils.equals(imagePath, imageItem.imagePath);
	}

	/**
	 * The local variable shadows the field, so the stored bitmap is never returned. When
	 * thumbnailPath is set but BitmapFactory.decodeFile returns null for it, the method falls back
	 * to the full image. When thumbnailPath is null, it goes straight to the full image. If
	 * nothing decodes, or an IOException is caught, it returns null.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		// 优先读取缩略图, 失败时按360x360解码原图
		try {
			if(this.thumbnailPath != null){
				bitmap = BitmapFactory.decodeFile(this.thumbnailPath);
				if(bitmap == null){
					bitmap = BitmapUtils.decodeSampledFile(this.imagePath, 360, 360);
				}
			}
			else{
				bitmap = BitmapUtils.decodeSampledFile(this.imagePath, 360, 360);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getSize() {
		return size;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public boolean isCamera() {
		return isCamera;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setIsCamera(boolean isCamera) {
		this.isCamera = isCamera;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in isSelect.
	 */
	public void setIsSelect(boolean isSelected) {
		this.isSelect = isSelected;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public ImageItem() {
	}

	@Override
	public String toString() {
		return "ImageItem{" +
				"imageId='" + imageId + '\'' +
				", thumbnailPath='" + thumbnailPath + '\'' +
				", imagePath='" + imagePath + '\'' +
				", size=" + size +
				", bitmap=" + bitmap +
				'}';
	}

	/**
	 * Used by createFromParcel with a null bitmap, so an item rebuilt from a Parcel starts with no
	 * bitmap and isSelect false.
	 */
	public ImageItem(String imageId, String thumbnailPath, String imagePath, int size, Bitmap bitmap, boolean isCamera) {
		this.imageId = imageId;
		this.thumbnailPath = thumbnailPath;
		this.imagePath = imagePath;
		this.size = size;
		this.bitmap = bitmap;
		this.isCamera = isCamera;
	}

	/**Parcelable接口*/
	@Override
	public int describeContents() {
		return 0;
	}

	/**Parcelable接口, 将数据写入 Parcel (bitmap 与 isSelect 不写入)*/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(thumbnailPath);
		dest.writeString(imagePath);
		dest.writeInt(size);
		dest.writeByte((byte) (isCamera?1:0));
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}

		/**Parcelable接口, 从 Parcel 读出数据*/
		@Override
		public ImageItem createFromParcel(Parcel source) {
			String imageId = source.readString();
			String thumbnailPath = source.readString();
			String imagePath = source.readString();
			int size = source.readInt();
			boolean isCamera = source.readByte()!=0;

			return new ImageItem(imageId, thumbnailPath, imagePath, size, null, isCamera);
		}
	};
}
