package com.selvetor.kdec.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Callback class used to save a downloaded image in persistent storage
 */
final class ImageDownloadCallback implements
        com.squareup.okhttp.Callback {
	final KdecCallback callback;
    final File imageFile;
    /**
     * Constructor which initialize callback and output file to save response
     * on successful response.
     * @param callback notified with the saved image or the failure
     * @param imageFile file the downloaded image is written to
     */
	ImageDownloadCallback(KdecCallback callback, File imageFile) {
		super();
		this.callback = callback;
		this.imageFile = imageFile;
	}

	/*
	 * (non-Javadoc)
	 * @see com.squareup.okhttp.Callback#onFailure(com.squareup.okhttp.Request, java.io.IOException)
	 */
	@Override
	public void onFailure(Request request, IOException e) {
		callback.failure(e);
	}
	/*
	 * (non-Javadoc)
	 * @see com.squareup.okhttp.Callback#onResponse(com.squareup.okhttp.Response)
	 */
	@Override
	public void onResponse(Response response) throws IOException {
		// The whole body is read into memory, then decoded and re-encoded as PNG. The PNG format
		// ignores the quality value of 100.
		byte[] imageBytes = response.body().bytes();
		Options options = new Options();
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
		// An error page or any other body that is no image decodes to null, and no file is written.
		if (bitmap == null) {
			callback.failure(new IOException("No image in the response, HTTP " + response.code()));
			return;
		}
		
		FileOutputStream out = null;
		try {
			imageFile.createNewFile();
			// If the file already exists, createNewFile leaves it in place and the stream
			// truncates it, so old image data is overwritten.
			out = new FileOutputStream(imageFile.getAbsolutePath());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The callback runs on the thread that delivers the OkHttp response. It is told of
			// success before the stream is closed in the finally block.
			callback.success(new BitmapDrawable(bitmap));
		} catch (IOException e) {
			// Write errors are passed to the callback. An IOException thrown by close() still
			// propagates out of onResponse.
			callback.failure(e);
		} finally {
			if(out != null) {
				out.close();
			}
		}
	}
}
