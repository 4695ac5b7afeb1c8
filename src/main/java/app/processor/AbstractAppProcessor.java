/*
 * Base for the annotation processors here: it writes generated sources through the Filer and
 * reports compile errors, attached to an element when one is given.
 */
package app.processor;

import java.io.IOException;
import java.io.Writer;

import javax.annotation.processing.AbstractProcessor;
import javax.lang.model.element.Element;
import javax.tools.Diagnostic;

public abstract class AbstractAppProcessor extends AbstractProcessor {

    // 信息获取
    public String annotationName = null;

    /** Writes a generated source file; a failure is a compile error. */
    public void writeSource(String className, String source) {
        // try-with-resources closes the writer whether or not the write succeeds; a
        // FilerException, such as one for a file created twice, is an IOException and lands in the
        // catch.
        try (Writer writer = processingEnv.getFiler().createSourceFile(className).openWriter()) {
            writer.write(source);
        } catch (IOException e) {
            error(null, "cannot write " + className + ": " + e);
        }
    }

    public void error(Element element, String message) {
        if (element == null) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, message);
        } else {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, message, element);
        }
    }
}
