/*
 * Each round, process resolves the AppInit annotation and InitTask types, then checks every
 * annotated element with checkTask and moduleOf. Valid task names are grouped by module, and
 * writeContainer emits one source per group. Invalid elements are reported as errors and left out.
 * The generated classes use the prefix that InitManager filters on when it loads module classes by
 * name.
 */
package app.processor;

import java.util.ArrayList;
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
 * Generates, for each module named by {@code @AppInit(module = ...)}, the class
 * {@code com.lc.lf.configs.Lf$$Container$$Init$$<module>}: an InitModuleProvider whose provideInits()
 * returns a new instance of each annotated task of that module. Source level 17.
 */
@SupportedAnnotationTypes("com.lc.annotation.AppInit")
@SupportedSourceVersion(SourceVersion.RELEASE_17)
public class AppInitProcessor extends AbstractAppProcessor {

    public static final String PACKAGE = "com.lc.lf.configs";
    /**
     * Together with PACKAGE, this forms the name prefix that InitManager matches with startsWith
     * when it loads modules.
     */
    public static final String PREFIX = "Lf$$Container$$Init$$";

    /**
     * Both fields are set at the start of each process call: moduleOf matches annotations against
     * typeElement, and checkTask tests assignability to typeMirror.
     */
    public TypeMirror typeMirror = null;
    public TypeElement typeElement = null;

    /** Modules already written; a class can be generated only once per compilation. */
    public final Set<String> generated = new HashSet<>();

    // 不占用注解，其他处理器仍可处理
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // The annotation and InitTask are looked up by name; if either is missing from the compile
        // classpath, the round does nothing.
        annotationName = "com.lc.annotation.AppInit";
        typeElement = processingEnv.getElementUtils().getTypeElement(annotationName);
        TypeElement initTask = processingEnv.getElementUtils().getTypeElement("app.init.task.InitTask");
        if (typeElement == null || initTask == null) {
            return false;
        }
        typeMirror = initTask.asType();
        // A TreeMap writes the containers in module-name order; tasks within a module keep the
        // order in which the round reports their elements.
        Map<String, List<String>> tasksByModule = new TreeMap<>();
        for (Element element : roundEnv.getElementsAnnotatedWith(typeElement)) {
            // Both checks run for every element, so each problem gets reported; a null from either
            // drops the element.
            String task = checkTask(element);
            String module = moduleOf(element);
            if (task == null || module == null) {
                continue;
            }
            tasksByModule.computeIfAbsent(module, k -> new ArrayList<>()).add(task);
        }
        for (Map.Entry<String, List<String>> entry : tasksByModule.entrySet()) {
            // Set.add returns false for a module written in an earlier round; writing it again
            // would ask the Filer for an existing file, so an error is reported instead.
            if (!generated.add(entry.getKey())) {
                error(null, "init tasks of module " + entry.getKey() + " found in two rounds");
                continue;
            }
            writeContainer(entry.getKey(), entry.getValue());
        }
        // Returning false leaves the annotations unclaimed.
        return false;
    }

    /**
     * @return the task's binary name, or null (after an error) when it cannot be a task
     */
    public String checkTask(Element element) {
        // Only a non-abstract element of kind CLASS passes, because the generated code calls new
        // on it.
        if (element.getKind() != ElementKind.CLASS || element.getModifiers().contains(Modifier.ABSTRACT)) {
            error(element, "@AppInit needs a concrete class");
            return null;
        }
        TypeElement type = (TypeElement) element;
        if (!processingEnv.getTypeUtils().isAssignable(type.asType(), typeMirror)) {
            error(element, "@AppInit class must implement app.init.task.InitTask");
            return null;
        }
        boolean hasPublicNoArg = false;
        for (ExecutableElement ctor : ElementFilter.constructorsIn(type.getEnclosedElements())) {
            if (ctor.getParameters().isEmpty() && ctor.getModifiers().contains(Modifier.PUBLIC)) {
                hasPublicNoArg = true;
            }
        }
        // The class must also be public because the generated container that instantiates it lives
        // in com.lc.lf.configs.
        if (!hasPublicNoArg || !type.getModifiers().contains(Modifier.PUBLIC)) {
            error(element, "@AppInit class must be public with a public no-arg constructor");
            return null;
        }
        return type.getQualifiedName().toString();
    }

    /**
     * @return the annotation's module name, or null (after an error) when it is no Java identifier
     */
    public String moduleOf(Element element) {
        for (AnnotationMirror mirror : element.getAnnotationMirrors()) {
            if (!mirror.getAnnotationType().asElement().equals(typeElement)) {
                continue;
            }
            // getElementValues holds only values written at the annotation site, so a module left
            // at a default is not seen and null is returned.
            for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> value : mirror.getElementValues().entrySet()) {
                if (value.getKey().getSimpleName().contentEquals("module")) {
                    String module = String.valueOf(value.getValue().getValue());
                    // The module must be a Java identifier because it becomes part of the
                    // generated class name; for example, module core gives
                    // Lf$$Container$$Init$$core.
                    if (SourceVersion.isIdentifier(module)) {
                        return module;
                    }
                    error(element, "module name must be a Java identifier: " + module);
                }
            }
        }
        return null;
    }

    public void writeContainer(String module, List<String> tasks) {
        // For module core with tasks a.A and b.B, the output is class Lf$$Container$$Init$$core,
        // whose provideInits builds a new list holding new a.A() and new b.B() on every call.
        String simpleName = PREFIX + module;
        StringBuilder src = new StringBuilder();
        src.append("package ").append(PACKAGE).append(";\n\n");
        src.append("/** Generated by AppInitProcessor: init tasks of module ").append(module).append(". */\n");
        // The class is public and has the implicit public no-arg constructor, which InitManager's
        // reflective instantiation requires.
        src.append("public final class ").append(simpleName).append(" implements app.init.task.InitModuleProvider {\n\n");
        src.append("    @Override\n");
        src.append("    public java.util.Collection<app.init.task.InitTask> provideInits() {\n");
        src.append("        java.util.List<app.init.task.InitTask> inits = new java.util.ArrayList<>();\n");
        for (String task : tasks) {
            src.append("        inits.add(new ").append(task).append("());\n");
        }
        src.append("        return inits;\n");
        src.append("    }\n");
        src.append("}\n");
        // The source file is named by the fully qualified class name: PACKAGE plus the simple
        // name.
        writeSource(PACKAGE + "." + simpleName, src.toString());
    }
}
