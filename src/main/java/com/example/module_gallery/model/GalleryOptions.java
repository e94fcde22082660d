/*
 * Holds the gallery picker's settings: selection count limits, crop and preview switches, aspect
 * ratio, camera and compress flags, two files and preselected items. They can be passed through a
 * Parcel. Instances come from Builder.build() or from CREATOR, and writeToParcel and the Parcel
 * constructor must keep the same field order. equals and hashCode compare only multiple,
 * showCropAction, forceCrop, previewEnabled and the two counts, so options differing in any other
 * setting count as equal.
 */
package com.example.module_gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryOptions implements Parcelable {
	private boolean multiple;
	private boolean cropEnabled;
	private boolean showCropAction;
	private boolean previewEnabled;
	private boolean forceCrop;
	private int maxCount;
	private int minCount;
	private File cacheFile;
	private int aspectX;
	private int aspectY;
	private boolean cameraEnabled;
	private File outputFile;
	/**
	 * Starts empty because the Parcel constructor fills it with readTypedList. build() replaces it
	 * with the Builder's list, which is null unless setSelectedItems was called.
	 */
	private List<MediaItem> selectedItems = new ArrayList<>();
	private boolean compress;

	private GalleryOptions(Builder builder) {
		super();
		this.multiple                = builder.multiple;
		this.cropEnabled             = builder.cropEnabled;
		this.previewEnabled          = builder.previewEnabled;
		this.maxCount                = builder.maxCount;
		this.minCount                = builder.minCount;
		this.showCropAction          = builder.showCropAction;
		this.forceCrop               = builder.forceCrop;
		this.cacheFile               = builder.cacheFile;
		this.aspectX                 = builder.aspectX;
		this.aspectY                 = builder.aspectY;
		this.cameraEnabled           = builder.cameraEnabled;
		this.outputFile              = builder.outputFile;
		this.selectedItems           = builder.selectedItems;
		this.compress                = builder.compress;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: seven booleans stored as ints, four ints,
	 * two serialized Files, then the item list. Changing one side alone shifts every later field.
	 */
	public GalleryOptions(Parcel in) {
		super();
		this.multiple       = in.readInt() != 0;
		this.cropEnabled    = in.readInt() != 0;
		this.showCropAction = in.readInt() != 0;
		this.forceCrop      = in.readInt() != 0;
		this.previewEnabled = in.readInt() != 0;
		this.cameraEnabled  = in.readInt() != 0;
		this.compress       = in.readInt() != 0;
		this.maxCount       = in.readInt();
		this.minCount       = in.readInt();
		this.aspectX        = in.readInt();
		this.aspectY        = in.readInt();
		this.cacheFile      = (File) in.readSerializable();
		this.outputFile     = (File) in.readSerializable();
		// Items are read into the list from the field initializer, so a list written as null comes
		// back empty.
		in.readTypedList(selectedItems, MediaItem.CREATOR);
	}

	public List<MediaItem> getSelectedItems() {
		return selectedItems;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public boolean isCropEnabled() {
		return cropEnabled;
	}

	/**
	 * True only when the crop action is both shown and forced. Builder defaults give false, and
	 * enableCrop() sets both flags.
	 */
	public boolean needsCrop() {
		return showCropAction && forceCrop;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isShowCropAction() {
		return showCropAction;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match rather than instanceof, so a subclass instance never equals a base
		// instance.
		if (getClass() != obj.getClass())
			return false;
		GalleryOptions other = (GalleryOptions) obj;
		if (multiple != other.multiple)
			return false;
		if (showCropAction != other.showCropAction)
			return false;
		if (forceCrop != other.forceCrop)
			return false;
		if (previewEnabled != other.previewEnabled)
			return false;
		if (maxCount != other.maxCount)
			return false;
		if (minCount != other.minCount)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. The fields are
		// the same subset equals compares, so equal objects hash alike.
		result = prime * result + (multiple ? 1231 : 1237);
		result = prime * result + (showCropAction ? 1231 : 1237);
		result = prime * result + (forceCrop ? 1231 : 1237);
		result = prime * result + (previewEnabled ? 1231 : 1237);
		result = prime * result + maxCount;
		result = prime * result + minCount;
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(multiple ? 1 : 0);
		dest.writeInt(cropEnabled ? 1 : 0);
		dest.writeInt(showCropAction ? 1 : 0);
		dest.writeInt(forceCrop ? 1 : 0);
		dest.writeInt(previewEnabled ? 1 : 0);
		dest.writeInt(cameraEnabled ? 1 : 0);
		dest.writeInt(compress ? 1 : 0);
		dest.writeInt(maxCount);
		dest.writeInt(minCount);
		dest.writeInt(aspectX);
		dest.writeInt(aspectY);
		dest.writeSerializable(cacheFile);
		dest.writeSerializable(outputFile);
		// A null list is written as a -1 length, which readTypedList treats as no items.
		dest.writeTypedList(selectedItems);
	}

	public static final Parcelable.Creator<GalleryOptions> CREATOR = new Creator<GalleryOptions>() {

		@Override
		public GalleryOptions createFromParcel(Parcel source) {
			return new GalleryOptions(source);
		}

		@Override
		public GalleryOptions[] newArray(int size) {
			return new GalleryOptions[size];
		}
	};

	/**
	 * Collects settings before build(). The defaults are single selection, no crop or preview, at
	 * most Integer.MAX_VALUE and at least 0 items, crop action shown but not forced, a 1:1 aspect,
	 * camera on and no compression.
	 */
	public static class Builder {
		private boolean       multiple;
		private boolean       cropEnabled;
		private boolean       previewEnabled;
		private int           maxCount;
		private int           minCount;
		private boolean       showCropAction;
		private boolean       forceCrop;
		private File          cacheFile;
		private int           aspectX;
		private int           aspectY;
		private boolean       cameraEnabled;
		private File          outputFile;
		private List<MediaItem> selectedItems;
		private boolean       compress;

		public Builder() {
			multiple       = false;
			cropEnabled    = false;
			previewEnabled = false;
			maxCount       = Integer.MAX_VALUE;
			minCount       = 0;
			showCropAction = true;
			forceCrop      = false;
			aspectX        = 1;
			aspectY        = 1;
			cameraEnabled  = true;
			compress       = false;
		}
		/**
		 * Turns on forced crop, which makes needsCrop() true on the built options.
		 */
		public Builder enableCrop() {
			showCropAction = true;
			forceCrop = true;
			return this;
		}
		public Builder setSelectedItems(List<MediaItem> items) {
			this.selectedItems = items;
			return this;
		}

		public Builder setShowCamera(boolean cameraEnabled) {
			this.cameraEnabled = cameraEnabled;
			return this;
		}

		public Builder setMultiple(boolean multiple) {
			this.multiple = multiple;
			return this;
		}

		/**
		 * Sets cropEnabled to the argument. When true it also resets the limits to 0 through
		 * Integer.MAX_VALUE; when false it leaves earlier limits unchanged.
		 */
		public Builder setUnlimited(boolean unlimited) {
			this.cropEnabled = unlimited;
			if (this.cropEnabled) {
				this.maxCount = Integer.MAX_VALUE;
				this.minCount = 0;
			}
			return this;
		}

		/**
		 * Fields are assigned directly, so the built options share the caller's selected-items
		 * list rather than copying it.
		 */
		public GalleryOptions build() {
			return new GalleryOptions(this);
		}
	}

}
