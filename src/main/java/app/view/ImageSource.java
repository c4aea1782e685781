package app.view;

import android.content.Context;
import android.net.Uri;

import app.util.AndroidUtils;
import lib.image.metadata.ExifEditor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSource {
	/**
	 * Reads no file. fileLength is reset to 0 and the EXIF editor is cleared. The URI path minus one
	 * leading slash serves as both path and name, e.g. "/a/b.jpg" gives "a/b.jpg".
	 */
	public void setSource(Context context, Uri uri, int width, int height) {
		this.uri = uri;
		fileLength = 0;
		this.width = width;
		this.height = height;

		path = uri.getPath();
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		name = path;

		mimeType = AndroidUtils.getMimeType(context, uri);
		exifEditor.clear();
		if (mimeType == null) {
			mimeType = "image/unknown";
		}
	}

	/**
	 * The EXIF editor loads from the descriptor, and the stream is rewound whether or not loading
	 * succeeds (not closed: the caller decodes the image from the same descriptor next).
	 * The resolver's MIME type wins, and the EXIF editor's is used only when that is null.
	 */
	public void setSourceDescriptor(Context context, FileDescriptor descriptor, Uri uri, long fileLength, int width, int height) {
		this.uri = uri;
		this.fileLength = fileLength;
		this.width = width;
		this.height = height;

		path = AndroidUtils.getFilePath(context, uri);
		name = AndroidUtils.getDisplayName(context, uri);
		mimeType = AndroidUtils.getMimeType(context, uri);

		InputStream is = null;
		try {
			is = new FileInputStream(descriptor);
			exifEditor.load(is);
			if (mimeType == null) {
				mimeType = exifEditor.getMimeType();
			}
		} finally {
			if (is != null) {
				try {
					((FileInputStream) is).getChannel().position(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Keeps getMimeType non-null.
		if (mimeType == null) {
			mimeType = "image/unknown";
		}
	}

	public Uri getUri() {
		return uri;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getFileLength() {
		return fileLength;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public ExifEditor getExifEditor() {
		return exifEditor;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private Uri uri;
	private long fileLength;
	private int width;
	private int height;
	private String path;
	private String name;
	private String mimeType;
	private final ExifEditor exifEditor = new ExifEditor();
}
