package app.processor;

import java.util.Set;

import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

/**
 * Handles only this annotation type and declares source level 17.
 */
@SupportedAnnotationTypes("com.lc.annotation.Protocol")
@SupportedSourceVersion(SourceVersion.RELEASE_17)
public class ProtocolProcessor extends AbstractAppProcessor {

    public TypeMirror typeMirror = null;
    public TypeElement typeElement = null;

    // 不占用注解，其他处理器仍可处理
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Returning false leaves the annotations unclaimed. No code is generated here.
        return false;
    }
}
