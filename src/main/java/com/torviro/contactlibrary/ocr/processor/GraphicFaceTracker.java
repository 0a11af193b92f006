/*
 * Keeps one face graphic on the shared overlay in step with a tracked face: the graphic is built
 * once per tracker, added and refreshed with the face on each update, and removed when the face
 * goes missing or tracking ends.
 */
package com.torviro.contactlibrary.ocr.processor;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

public class GraphicFaceTracker extends Tracker<Face> {
    GraphicOverlay<FaceGraphicOverlay> graphicOverlay;
    FaceGraphicOverlay faceGraphicOverlay;
    public GraphicFaceTracker(GraphicOverlay<FaceGraphicOverlay> graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
        faceGraphicOverlay = new FaceGraphicOverlay(graphicOverlay);
    }

    @Override
    public void onNewItem(int id, Face item) {

    }

    @Override
    public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
        // Adding on every update puts the graphic back after onMissing has removed it.
        graphicOverlay.add(faceGraphicOverlay);
        faceGraphicOverlay.updateFace(face);
    }

    @Override
    public void onMissing(Detector.Detections<Face> detectionResults) {
        graphicOverlay.remove(faceGraphicOverlay);
    }

    @Override
    public void onDone() {
        graphicOverlay.remove(faceGraphicOverlay);
    }
}
