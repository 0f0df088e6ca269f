/*
 * Receives preprocessing events through three callbacks sharing one event type, so every
 * implementation must supply all three.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrImagePreprocessingEventListener extends EventListener {
    void ocrImageTransformationEventOccurred(OcrImagePreprocessingEvent e);

    void ocrImageIntroductionEventOccurred(OcrImagePreprocessingEvent e);

    void ocrImageSendOffEventOccurred(OcrImagePreprocessingEvent e);
}
