package com.yalantis.ucrop;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the UCrop stand-in (com.yalantis.ucrop is not served). The crop itself, shared by
 * UCropActivity and UCropFragment: the largest centred square of the source image, written as a
 * JPEG.
 */
final class CenterCrop {

    /**
     * Longest side the square is decoded at; larger sources are sampled down by powers of two.
     */
    private static final int MAX_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    private CenterCrop() {
    }

    /**
     * Throws IOException when the source is missing or is not an image.
     */
    static Bitmap load(ContentResolver resolver, Uri source) throws IOException {
        if (source == null) {
            throw new FileNotFoundException("No source image given");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // A stream that is not an image has no type, whatever size a decoder makes up for it.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || bounds.outMimeType == null) {
            throw new IOException("Not an image: " + source);
        }
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap full;
        try (InputStream in = open(resolver, source)) {
            full = BitmapFactory.decodeStream(in, null, options);
        }
        if (full == null) {
            throw new IOException("Not an image: " + source);
        }
        int cropSide = Math.min(full.getWidth(), full.getHeight());
        Bitmap square = Bitmap.createBitmap(full, (full.getWidth() - cropSide) / 2,
                (full.getHeight() - cropSide) / 2, cropSide, cropSide);
        if (square != full) {
            full.recycle();
        }
        return square;
    }

    static void save(ContentResolver resolver, Bitmap square, Uri destination) throws IOException {
        if (destination == null) {
            throw new FileNotFoundException("No destination given");
        }
        try (OutputStream out = openForWriting(resolver, destination)) {
            if (out == null) {
                throw new FileNotFoundException("Cannot write " + destination);
            }
            if (!square.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + destination);
            }
        }
    }

    /**
     * A file uri is written directly; the resolver would go through a file descriptor for it.
     */
    private static OutputStream openForWriting(ContentResolver resolver, Uri destination)
            throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(destination.getScheme())) {
            return new FileOutputStream(destination.getPath());
        }
        return resolver.openOutputStream(destination);
    }

    private static InputStream open(ContentResolver resolver, Uri source) throws IOException {
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot read " + source);
        }
        return in;
    }
}
