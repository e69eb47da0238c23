/*
 * Annotation processor entry point that validates @Command-annotated elements and generates
 * nothing. Each round it builds one Diagnostics over the compiler Messager and one TypeOracle over
 * the element and type utilities. Both are shared through a single CommandTypeValidator, which
 * receives every annotated type, while any other annotated element only gets a warning.
 */
package com.obneren.commandframework.processor;

import com.obneren.commandframework.annotation.Command;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * Compile-time validator for {@code @Command} classes. It orchestrates only: filter to {@link TypeElement}s,
 * build an {@link Diagnostics}/{@link TypeOracle}, and delegate to {@link CommandTypeValidator}. It never
 * generates code.
 */
@SupportedAnnotationTypes("com.obneren.commandframework.annotation.Command")
public final class CommandValidationProcessor extends AbstractProcessor {

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the latest supported version keeps javac from warning that the processor
        // supports an older source level than the one being compiled.
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        if (roundEnv.processingOver()) {
            // The final round brings no new sources, so nothing is validated.
            return false;
        }

        Diagnostics diagnostics = new Diagnostics(processingEnv.getMessager());
        TypeOracle oracle = new TypeOracle(processingEnv.getElementUtils(), processingEnv.getTypeUtils());
        CommandTypeValidator validator = new CommandTypeValidator(diagnostics, oracle);

        for (Element element : roundEnv.getElementsAnnotatedWith(Command.class)) {
            if (element instanceof TypeElement commandType) {
                validator.validate(commandType);
            } else {
                // A warning, not an error, so such an element does not by itself fail the build.
                diagnostics.warning(element, "@Command can only be applied to a class, not to " + element.getKind() + ".");
            }
        }
        // Returning false leaves @Command unclaimed, so other processors may still handle it.
        return false;
    }
}
