/*
 * Stand-in for the device's camera and the text recognizer of Play services vision (a native module that Play
 * services downloads), which do not run on the JVM: Robolectric shadows, registered for every test and the start in
 * src/test/resources/robolectric.properties. The card in front of the camera is a text file that the system property
 * camera.card names (none: the camera sees no text): one card line a line, a blank line between text blocks. Once
 * started on its preview surface the camera hands the detector the app built it with one frame, whose image data is
 * that text; the recognizer is operational and gives the frame's text back as text blocks, one line under the other,
 * to the processor the app set. No image is read.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.internal.vision.zzac;
import com.google.android.gms.internal.vision.zzaj;
import com.google.android.gms.internal.vision.zzw;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

public final class VisionShadows {
    /** The camera's one preview size (landscape), whatever size the app asks for. */
    private static final Size PREVIEW = new Size(1280, 960);

    /** Keeps the detector that the app builds its camera with, for the camera it builds. */
    @Implements(CameraSource.Builder.class)
    public static class ShadowCameraSourceBuilder {
        @RealObject private CameraSource.Builder builder;
        private Detector<?> detector;

        @Implementation
        protected void __constructor__(Context context, Detector<?> detector) {
            this.detector = detector;
            Shadow.invokeConstructor(CameraSource.Builder.class, builder,
                    ClassParameter.from(Context.class, context), ClassParameter.from(Detector.class, detector));
        }

        @Implementation
        protected CameraSource build() {
            CameraSource source = reflector(BuilderReflector.class, builder).build();
            ((ShadowCameraSource) Shadow.extract(source)).detector = detector;
            return source;
        }
    }

    @ForType(CameraSource.Builder.class)
    interface BuilderReflector {
        @Direct
        CameraSource build();
    }

    /** The camera: on start it frames the card and hands the frame to its detector. */
    @Implements(CameraSource.class)
    public static class ShadowCameraSource {
        @RealObject private CameraSource source;
        private Detector<?> detector;
        private Size previewSize;

        @Implementation
        protected CameraSource start(SurfaceHolder holder) throws IOException {
            String card = System.getProperty("camera.card");
            byte[] text = card == null ? new byte[0] : Files.readAllBytes(Paths.get(card));
            ByteBuffer image = ByteBuffer.allocate(PREVIEW.getWidth() * PREVIEW.getHeight() * 3 / 2).put(text);
            previewSize = PREVIEW;
            detector.receiveFrame(new Frame.Builder().setImageData(image, PREVIEW.getWidth(), PREVIEW.getHeight(), ImageFormat.NV21).build());
            return source;
        }

        @Implementation
        protected Size getPreviewSize() {
            return previewSize;
        }
    }

    /** The recognizer: the frame's text, up to its first zero byte, as blocks of lines laid out top to bottom. */
    @Implements(TextRecognizer.class)
    public static class ShadowTextRecognizer {
        @Implementation
        protected boolean isOperational() {
            return true;
        }

        @Implementation
        protected SparseArray<TextBlock> detect(Frame frame) {
            byte[] image = frame.getGrayscaleImageData().array();
            int length = 0;
            while (length < image.length && image[length] != 0) length++;
            SparseArray<TextBlock> blocks = new SparseArray<>();
            int top = 40;
            for (String block : new String(image, 0, length, StandardCharsets.UTF_8).split("\\R\\s*\\R")) {
                SparseArray<zzac> lines = new SparseArray<>();
                for (String line : block.trim().split("\\R")) {
                    if (line.trim().isEmpty()) continue;
                    zzw box = new zzw(40, top, 24 * line.trim().length(), 40, 0f);
                    lines.append(lines.size(), new zzac(new zzaj[0], box, box, box, line.trim(), 1f, "und", 0, false, blocks.size(), lines.size()));
                    top += 48;
                }
                if (lines.size() > 0) blocks.append(blocks.size(), new TextBlock(lines));
            }
            return blocks;
        }
    }
}
