/*
 * Collects classes annotated with @Protocol and checks that each is a public, concrete Action with
 * a public no-arg constructor and identifier-valued module, group and path. process groups the
 * accepted entries by module in a TreeMap, and writeContainer emits one ProtocolProvider source
 * per module, at most once per compilation. These classes share com.lc.lf.configs with the init
 * containers but use a different prefix, so InitManager's prefix filter skips them.
 */
package app.processor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;

/**
 * Generates, for each module named by {@code @Protocol(module = ..., group = ..., path = ...)}, the
 * class {@code com.lc.lf.configs.Lf$$Container$$Protocol$$<module>}: a ProtocolProvider whose
 * provideProtocols() returns a ProtocolInfo (class, group, path) for each annotated action of that
 * module. Source level 17.
 */
@SupportedAnnotationTypes("com.lc.annotation.Protocol")
@SupportedSourceVersion(SourceVersion.RELEASE_17)
public class ProtocolProcessor extends AbstractAppProcessor {

    public static final String PACKAGE = "com.lc.lf.configs";
    public static final String PREFIX = "Lf$$Container$$Protocol$$";

    /**
     * Holds the erased Action type and is set at the start of each process call.
     */
    public TypeMirror typeMirror = null;
    public TypeElement typeElement = null;

    /** Modules already written; a class can be generated only once per compilation. */
    public final Set<String> generated = new HashSet<>();

    // 不占用注解，其他处理器仍可处理
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        annotationName = "com.lc.annotation.Protocol";
        typeElement = processingEnv.getElementUtils().getTypeElement(annotationName);
        TypeElement action = processingEnv.getElementUtils().getTypeElement("app.action.Action");
        if (typeElement == null || action == null) {
            return false;
        }
        // Erasure turns Action into its raw type, so the assignability check accepts classes that
        // implement it with any type arguments.
        typeMirror = processingEnv.getTypeUtils().erasure(action.asType());
        Map<String, List<String[]>> byModule = new TreeMap<>();
        for (Element element : roundEnv.getElementsAnnotatedWith(typeElement)) {
            String clazz = checkAction(element);
            Map<String, String> values = valuesOf(element);
            if (clazz == null || values == null) {
                continue;
            }
            // Each entry is a three-element array: index 0 is the binary class name, index 1 the
            // group and index 2 the path.
            byModule.computeIfAbsent(values.get("module"), k -> new ArrayList<>())
                    .add(new String[] {clazz, values.get("group"), values.get("path")});
        }
        for (Map.Entry<String, List<String[]>> entry : byModule.entrySet()) {
            // A module written in an earlier round would need the same source file again;
            // reporting an error keeps the Filer from being asked twice.
            if (!generated.add(entry.getKey())) {
                error(null, "protocols of module " + entry.getKey() + " found in two rounds");
                continue;
            }
            writeContainer(entry.getKey(), entry.getValue());
        }
        // Returning false leaves the annotations unclaimed.
        return false;
    }

    /**
     * @return the action's binary name, or null (after an error) when it cannot be an action
     */
    public String checkAction(Element element) {
        if (element.getKind() != ElementKind.CLASS || element.getModifiers().contains(Modifier.ABSTRACT)) {
            error(element, "@Protocol needs a concrete class");
            return null;
        }
        TypeElement type = (TypeElement) element;
        // The candidate is erased as well, so a generic action class is compared as its raw type.
        if (!processingEnv.getTypeUtils().isAssignable(processingEnv.getTypeUtils().erasure(type.asType()), typeMirror)) {
            error(element, "@Protocol class must implement app.action.Action");
            return null;
        }
        boolean hasPublicNoArg = false;
        for (ExecutableElement ctor : ElementFilter.constructorsIn(type.getEnclosedElements())) {
            if (ctor.getParameters().isEmpty() && ctor.getModifiers().contains(Modifier.PUBLIC)) {
                hasPublicNoArg = true;
            }
        }
        if (!hasPublicNoArg || !type.getModifiers().contains(Modifier.PUBLIC)) {
            error(element, "@Protocol class must be public with a public no-arg constructor");
            return null;
        }
        // The binary name marks nested classes with $, for example a.Outer$Inner; writeContainer
        // converts it back to source form.
        return processingEnv.getElementUtils().getBinaryName(type).toString();
    }

    /**
     * @return module, group and path of the annotation, or null (after an error) when one is no
     * Java identifier
     */
    public Map<String, String> valuesOf(Element element) {
        Map<String, String> values = new HashMap<>();
        // Only the Protocol annotation is read, and only values written at the annotation site
        // appear in getElementValues.
        for (AnnotationMirror mirror : element.getAnnotationMirrors()) {
            if (!mirror.getAnnotationType().asElement().equals(typeElement)) {
                continue;
            }
            for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> value : mirror.getElementValues().entrySet()) {
                // Each value is stored under its attribute name as its String.valueOf text.
                values.put(value.getKey().getSimpleName().toString(), String.valueOf(value.getValue().getValue()));
            }
        }
        for (String name : new String[] {"module", "group", "path"}) {
            // All three values must be identifiers: module becomes part of the class name, such as
            // Lf$$Container$$Protocol$$net for module net, and group and path go into string
            // literals that then need no escaping. One failure drops the element.
            if (!SourceVersion.isIdentifier(values.get(name))) {
                error(element, name + " must be a Java identifier: " + values.get(name));
                return null;
            }
        }
        return values;
    }

    public void writeContainer(String module, List<String[]> actions) {
        String simpleName = PREFIX + module;
        StringBuilder src = new StringBuilder();
        src.append("package ").append(PACKAGE).append(";\n\n");
        src.append("/** Generated by ProtocolProcessor: dispatch actions of module ").append(module).append(". */\n");
        // Fully qualified names are used throughout, so the generated file needs no imports.
        src.append("public final class ").append(simpleName).append(" implements app.protocol.api.ProtocolProvider {\n\n");
        src.append("    @Override\n");
        src.append("    public java.util.Collection<app.protocol.model.ProtocolInfo> provideProtocols() {\n");
        src.append("        java.util.List<app.protocol.model.ProtocolInfo> protocols = new java.util.ArrayList<>();\n");
        for (String[] action : actions) {
            // Replacing $ with . turns a.Outer$Inner into a.Outer.Inner for the class literal.
            // Group and path are quoted as written, giving for example
            // ProtocolInfo.create(a.Outer.Inner.class, "home", "open").
            src.append("        protocols.add(app.protocol.model.ProtocolInfo.create(").append(action[0].replace('$', '.'))
                    .append(".class, \"").append(action[1]).append("\", \"").append(action[2]).append("\"));\n");
        }
        src.append("        return protocols;\n");
        src.append("    }\n");
        src.append("}\n");
        writeSource(PACKAGE + "." + simpleName, src.toString());
    }
}
