package com.samsung.android.app.telephonyui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

/**
 * A picture file read through its open descriptor, as on a device, for the start and every test
 * (robolectric.properties): decoding it leaves the descriptor open at the offset it had (Robolectric
 * closes it after the first read, so a second decode, of the pixels after the bounds, got a blank
 * picture), and the descriptor can be duplicated (Os.dup, which a photo's orientation read takes,
 * gave none).
 */
public final class PictureFiles {
    private PictureFiles() {
    }

    /** Decoding from a descriptor reads the picture from its offset and puts the offset back. */
    @Implements(BitmapFactory.class)
    public static class Decoder extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
            // not closed: the stream would close the caller's descriptor
            FileChannel file = new FileInputStream(fd).getChannel();
            long offset;
            try {
                offset = file.position();
            } catch (IOException e) {
                return ShadowBitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
            }
            try {
                return ShadowBitmapFactory.decodeStream(new BufferedInputStream(Channels.newInputStream(file)), outPadding, opts);
            } finally {
                try {
                    file.position(offset);
                } catch (IOException e) {
                    // the descriptor was closed meanwhile
                }
            }
        }
    }

    /** A duplicate of a descriptor is another descriptor on the same file, at the same offset. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    public static class Descriptors extends ShadowLinux {
        @Implementation
        protected FileDescriptor dup(FileDescriptor fd) throws ErrnoException {
            try {
                int number = ReflectionHelpers.getField(fd, "fd");
                RandomAccessFile copy = new RandomAccessFile("/dev/fd/" + number, "r");
                copy.seek(new FileInputStream(fd).getChannel().position());
                return copy.getFD();
            } catch (IOException e) {
                throw new ErrnoException("dup", OsConstants.EBADF, e);
            }
        }
    }
}
