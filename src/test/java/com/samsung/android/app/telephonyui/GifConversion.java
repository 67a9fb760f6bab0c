package com.samsung.android.app.telephonyui;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import com.obrovio.agifDecoder.QuramAGIFDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * An animated GIF turned into a video as on a device, for the start and every test
 * (robolectric.properties): the vendor's GIF decoder has its native part, and the platform's video
 * encoder takes its frames from an input surface.
 */
public final class GifConversion {
    private GifConversion() {
    }

    /**
     * The native part of the vendor's animated-GIF decoder (QuramAGIFDecoder, whose library
     * agifencoder.quram a device has): a GIF, by path or bytes, is read with the JVM's GIF reader
     * into its frames as shown (each drawn at its place over the frames before it, then disposed as
     * the GIF says), at the GIF's size; each decode puts the next frame into the bitmap (after the
     * last, the first again, as the GIF loops), and the delay is that frame's (before any decode,
     * the first's), in milliseconds. A GIF that can't be read leaves the handle 0, on which, as once
     * finished, every call answers 0.
     */
    @Implements(value = QuramAGIFDecoder.class, isInAndroidSdk = false)
    public static class Decoder {
        private final List<int[]> frames = new ArrayList<>();
        private final List<Integer> delays = new ArrayList<>();
        private int width;
        private int height;
        private int shown;

        /** The library is this shadow: nothing to load. */
        @Implementation
        protected static void loadLib() {
        }

        @Implementation
        protected void nativeInitHandle(QuramAGIFDecoder object, String srcPath) {
            try (InputStream in = Files.newInputStream(Paths.get(srcPath))) {
                read(object, in);
            } catch (IOException e) {
                frames.clear();
            }
        }

        @Implementation
        protected void nativeInitByteArrayHandle(QuramAGIFDecoder object, byte[] buffer, int size) {
            try {
                read(object, new ByteArrayInputStream(buffer, 0, size));
            } catch (IOException e) {
                frames.clear();
            }
        }

        private void read(QuramAGIFDecoder object, InputStream in) throws IOException {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(in));
            IIOMetadataNode screen = node(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage frame = reader.read(i);
                org.w3c.dom.Node tree = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode place = node(tree, "ImageDescriptor");
                IIOMetadataNode control = node(tree, "GraphicControlExtension");
                int x = Integer.parseInt(place.getAttribute("imageLeftPosition"));
                int y = Integer.parseInt(place.getAttribute("imageTopPosition"));
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                BufferedImage before = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                before.setData(canvas.getData());
                Graphics2D g = canvas.createGraphics();
                g.drawImage(frame, x, y, null);
                frames.add(canvas.getRGB(0, 0, width, height, null, 0, width));
                delays.add(control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10);
                if (disposal.equals("restoreToBackgroundColor")) {
                    g.setComposite(java.awt.AlphaComposite.Clear);
                    g.fillRect(x, y, frame.getWidth(), frame.getHeight());
                } else if (disposal.equals("restoreToPrevious")) {
                    canvas = before;
                }
                g.dispose();
            }
            reader.dispose();
            ReflectionHelpers.setField(object, "mHandle", frames.isEmpty() ? 0L : (long) System.identityHashCode(this) | 1L);
        }

        private static IIOMetadataNode node(org.w3c.dom.Node tree, String name) {
            return (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName(name).item(0);
        }

        @Implementation
        protected int nativeDecodeFrame(long handle, Bitmap bitmap) {
            if (!open(handle)) {
                return 0;
            }
            shown = shown % frames.size();
            bitmap.setPixels(frames.get(shown), 0, width, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
            shown++;
            return 1;
        }

        @Implementation
        protected boolean nativeFinish(long handle) {
            boolean was = open(handle);
            frames.clear();
            return was;
        }

        private boolean open(long handle) {
            return handle != 0 && !frames.isEmpty();
        }

        @Implementation
        protected int nativeGetDelay(long handle) {
            return !open(handle) ? 0 : delays.get(Math.max(0, shown - 1));
        }

        @Implementation
        protected int nativeGetHeight(long handle) {
            return !open(handle) ? 0 : height;
        }

        @Implementation
        protected int nativeGetNumOfFrame(long handle) {
            return !open(handle) ? 0 : frames.size();
        }

        @Implementation
        protected int nativeGetWidth(long handle) {
            return !open(handle) ? 0 : width;
        }
    }

    /**
     * An encoder's input surface (Robolectric's codec has none): a surface for the frames, and the
     * end of its input, which the encoder answers with its last output buffer (end of stream).
     * Frames drawn with GL on that surface reach no encoder on this host (Robolectric's GL draws
     * nothing), so the video holds no frames.
     */
    @Implements(MediaCodec.class)
    public static class EncoderSurface extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(false));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            codec.queueInputBuffer(codec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }
}
