/*
 * Describes one picked media entry by its type, its original Uri and an optional cropped Uri, and
 * can be passed through a Parcel. resolvePath turns a Uri into a path string. File Uris give their
 * path, content Uris are looked up through MediaUris as video or image according to this item's
 * type, and other schemes return the Uri's full text. Equality and hashing use the two Uris only,
 * not the type.
 */
package com.example.module_gallery.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaItem implements Parcelable {
	private int mediaType;
	private Uri uriCropped;
	private Uri uriOrigin;

	public MediaItem(int mediaType, Uri uriOirgin) {
		this.mediaType = mediaType;
		this.uriOrigin = uriOirgin;
	}
	public MediaItem(Parcel in) {
		this.mediaType = in.readInt();

		// Null or empty strings leave the Uri null, matching the null that writeToParcel writes
		// for a missing Uri.
		String cropped = in.readString();
		if (!TextUtils.isEmpty(cropped)) {
			this.uriCropped = Uri.parse(cropped);
		}

		String origin = in.readString();
		if (!TextUtils.isEmpty(origin)) {
			this.uriOrigin = Uri.parse(origin);
		}
	}

	public int getMediaType() {
		return mediaType;
	}

	public String resolvePath(Context context, Uri uri) {
		if ( uri == null ) {
			return null;
		} else {
			String scheme = uri.getScheme();
			if ( scheme.equals("file") ) {
				return uri.getPath();
			} else if ( scheme.equals("content") ) {
				if ( isVideo() ) {
					return MediaUris.getVideoPath(context.getContentResolver(), uri);
				} else {
					return MediaUris.getImagePath(context.getContentResolver(), uri);
				}
			} else {
				return uri.toString();
			}
		}
	}

	public Uri getUriOrigin() {
		return this.uriOrigin;
	}

	public boolean isVideo() {
		// Only type 1 counts as video; every other value is treated as an image in resolvePath.
		return mediaType == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaItem other = (MediaItem) obj;
		if (uriCropped == null) {
			if (other.uriCropped != null)
				return false;
		} else if (!uriCropped.equals(other.uriCropped))
			return false;
		if (uriOrigin == null) {
			if (other.uriOrigin != null)
				return false;
		} else if (!uriOrigin.equals(other.uriOrigin))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uriCropped == null) ? 0 : uriCropped.hashCode());
		result = prime * result + ((uriOrigin == null) ? 0 : uriOrigin.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "MediaItem [type=" + mediaType + ", uriCropped=" + uriCropped + ", uriOrigin=" + uriOrigin + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is type, then cropped, then origin, with each missing Uri written as a null
		// string; the Parcel constructor reads in this same order.
		dest.writeInt(mediaType);

		if (uriCropped == null) {
			dest.writeString(null);
		} else {
			dest.writeString(uriCropped.toString());
		}

		if (uriOrigin == null) {
			dest.writeString(null);
		} else {
			dest.writeString(uriOrigin.toString());
		}
	}

	public static final Parcelable.Creator<MediaItem> CREATOR = new Creator<MediaItem>() {

		@Override
		public MediaItem createFromParcel(Parcel source) {
			return new MediaItem(source);
		}

		@Override
		public MediaItem[] newArray(int size) {
			return new MediaItem[size];
		}
	};

}
