/*
 * Wraps a native animated-GIF decoder library. The static initializer loads the library. A
 * constructor hands the image to native code either as a file path or as a byte array read fully
 * into memory from a raw resource, content Uri or stream. The remaining methods pass the field
 * mHandle to native calls for frame decoding, size, delay, frame count and release. The init
 * methods receive the decoder object itself rather than a handle, while every later call passes
 * mHandle, so those calls belong after a constructor has run. A failed read or a null path only
 * logs, leaving mHandle at its initial 0.
 */
package com.obrovio.agifDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class QuramAGIFDecoder {
    private static final String TAG = "PEDIT_QuramAGIFEncoder";

	/**
	 * Starts at 0; it is the only state the native wrappers below pass to native code, and no Java
	 * code here assigns it.
	 */
	protected long mHandle = 0;
    static {
        // Runs once when the class is initialized, before any constructor can call into native
        // code.
        loadLib();
    }

    public static void loadLib() {
        try {
            System.loadLibrary("agifencoder.quram");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, "Load library fail : "+e.toString());
        }
    }

    /**
     * Null is ignored and a close failure is printed, so callers can use it in finally blocks
     * without a nested try.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public native void nativeInitHandle(QuramAGIFDecoder object, String srcPath);
    public native void nativeInitByteArrayHandle(QuramAGIFDecoder object, byte[] buffer, int size);
    public native int nativeDecodeFrame(long handle, Bitmap bitmap);
    public native boolean nativeFinish(long handle);
    public native int nativeGetDelay(long handle);
    public native int nativeGetHeight(long handle);
    public native int nativeGetNumOfFrame(long handle);
    public native int nativeGetWidth(long handle);

    public QuramAGIFDecoder(Context context, int resId) {
        InputStream input = null;
        int size = 0; 
        byte[] buffer = null;
        input = context.getResources().openRawResource(resId);
        if(input == null) {
            Log.e(TAG, "inputstream is null");
        } else { 
            try {
                // If available() throws, size stays 0 and the stream is closed without decoding.
                size = input.available();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if(size <= 0) {
                Log.e(TAG, "inpustream open fail");
                closeQuietly(input);
            } else {
                buffer = new byte[size];
                try {
                    input.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Clearing the buffer on a read failure skips native initialization below.
                    buffer = null;
                } finally {
                    closeQuietly(input);
                }
                if (buffer != null) {
                    nativeInitByteArrayHandle(this, buffer, buffer.length);
                }
            }
        }
    }
    
    public QuramAGIFDecoder(Context context, Uri uri) {
        InputStream in = null;
        byte[] buffer = null;
        ParcelFileDescriptor pfd = null;
        // Reads in chunks of 1 << 16 = 65536 bytes into a growable byte stream, so the total size
        // need not be known before reading.
        int BUFFER_SIZE = 1<<16;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try
        {
            // When the descriptor cannot be opened, pfd stays null, so the stream creation below
            // throws and the outer catch leaves in null, which is only logged.
            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pfd = null;
            }

            in = new FileInputStream(pfd.getFileDescriptor());
        } catch (Exception ex){
            ex.printStackTrace();
            in = null;
        }

        if(in == null) {
            Log.e(TAG, "inputstream is null");
        } else {
            byte[] buf = new byte[BUFFER_SIZE];

            try {
                while (true) {
                    int result = in.read(buf);
                    if(result == -1)
                        break;

                    baos.write(buf, 0, result);
                }
                pfd.close();
                in.close();
                // The buffer is taken only after the whole file is read; an IOException leaves it
                // null so the native handle is not initialized.
                buffer = baos.toByteArray();
                baos.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException happens");
                e.printStackTrace();
                closeQuietly(in);
                closeQuietly(pfd);
            }

            if(buffer == null) {
                Log.e(TAG, "buffer is Null");
            } else {
                Log.i(TAG, "buffer size is " + buffer.length);
                nativeInitByteArrayHandle(this, buffer, buffer.length);
            }
        }
    }

    /**
     * Like the resource constructor, a stream with nothing available is not read; otherwise it is
     * read to its end. The caller's stream is not closed here.
     */
    public QuramAGIFDecoder(InputStream input) {
        int size = 0; 
        byte[] buffer = null;

        if(input == null) {
            Log.e(TAG, "inputstream is null");
        } else { 
            try {
                size = input.available();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if(size <= 0) {
                Log.e(TAG, "inpustream open fail");
            } else {
                buffer = new byte[size];
                try {
                    // available() and one read() may cover only part of the stream, so it is read
                    // to its end, appending only the bytes each read returns.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
                    int result;
                    while ((result = input.read(buffer)) != -1) {
                        baos.write(buffer, 0, result);
                    }
                    buffer = baos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    buffer = null;
                }
                if (buffer != null) {
                    nativeInitByteArrayHandle(this, buffer, buffer.length);
                }
            }
        }
    }
    /**
     * A null path returns without native initialization, leaving mHandle at 0.
     */
    public QuramAGIFDecoder(String filePath) {
        if (filePath == null) {
            return;
        }
        nativeInitHandle(this, filePath);
    }
	
    public int decodeFrame(Bitmap bitmap) {
        // A null bitmap returns 0 without reaching native code.
        if (bitmap == null) {
            return 0;
        }
        return nativeDecodeFrame(mHandle, bitmap);
    }

    /**
     * Passes the handle to native release; the boolean is the native result, returned as is.
     */
    public boolean finish() {
        return nativeFinish(mHandle);
    }

    public int getDelay() {
        return nativeGetDelay(mHandle);
    }

    public int getHeight() {
        return nativeGetHeight(mHandle);
    }

    public int getNumOfFrame() {
        return nativeGetNumOfFrame(mHandle);
    }

    public int getWidth() {
        return nativeGetWidth(mHandle);
    }


}
