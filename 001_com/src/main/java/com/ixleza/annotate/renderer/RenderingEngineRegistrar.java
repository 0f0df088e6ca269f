/*
 * Keeps one shared map from annotation data classes to rendering engines. The map is filled with
 * one engine per built-in type when the lazily created instance is constructed. Callers obtain the
 * instance from getInstance, look up an engine by the exact data class, and may swap the engine
 * for a class that is already registered.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.annotate.LineData;
import com.ixleza.annotate.LinesData;
import com.ixleza.annotate.PolygonData;
import com.ixleza.annotate.RectangleData;
import com.ixleza.annotate.ReferencedImageData;
import com.ixleza.annotate.RubberStampData;
import com.ixleza.annotate.TextData;

import java.util.concurrent.ConcurrentHashMap;

public class RenderingEngineRegistrar {
   /**
    * Keys are exact classes, so a subclass of a registered data type finds no engine. Each entry
    * is a single engine instance that is handed to every caller.
    */
   private ConcurrentHashMap<Class<?>, AnnotationRenderingEngine> engines;
   private static RenderingEngineRegistrar instance = null;
   
   private RenderingEngineRegistrar() {
      // create a new map using the default load factor, bin count, and concurrency level
      engines = new ConcurrentHashMap<Class<?>, AnnotationRenderingEngine>();

      // statically add all built-in engines
      engines.put(EllipseData.class, new EllipseRenderingEngine());
      engines.put(EmbeddedImageData.class, new EmbeddedImageRenderingEngine());
      engines.put(FreehandData.class, new FreehandRenderingEngine());
      engines.put(LineData.class, new LineRenderingEngine());
      engines.put(LinesData.class, new LinesRenderingEngine());
      engines.put(PolygonData.class, new PolygonRenderingEngine());
      engines.put(RectangleData.class, new RectangleRenderingEngine());
      engines.put(ReferencedImageData.class, new ReferencedImageRenderingEngine());
      engines.put(RubberStampData.class, new RubberStampRenderingEngine());
      engines.put(TextData.class, new TextRenderingEngine());
   }
   
   public static RenderingEngineRegistrar getInstance() {
      // The null check and the creation run under the class lock, so concurrent first calls still
      // build only one instance.
      synchronized (RenderingEngineRegistrar.class) {
         if (instance == null) {
            instance = new RenderingEngineRegistrar();
         }         
         return instance;         
      }
   }
   
   public AnnotationRenderingEngine getRenderingEngine(Class<?> annotationClass) {
      // Returns null for an unregistered class. A null argument makes ConcurrentHashMap throw
      // NullPointerException.
      return engines.get(annotationClass);
   }
   
   public <E extends AnnotationData> void replaceRenderingEngine(Class<E> forAnnotationClass, AnnotationRenderingEngine engine) {
      // ConcurrentHashMap.replace only changes keys that already exist, so an unregistered class
      // is left unregistered.
      engines.replace(forAnnotationClass, engine);
   }
}
