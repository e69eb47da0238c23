/*
 * Scans a package with ClassGraph through one given ClassLoader and loads every class that carries
 * @Command. The loader and package are fixed at construction, and each discover call runs a fresh
 * scan. A failure to load any match propagates, so the caller gets either the full list or an
 * exception.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.annotation.Command;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ClassInfoList;
import io.github.classgraph.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Finds every {@code @Command}-annotated class beneath a package, scanning through a plugin {@link ClassLoader}
 * and loading each match.
 *
 * <p>There is no hand-written registry: annotating a class is all it takes to have it discovered.
 *
 * @see com.obneren.commandframework.scan.CommandScanner
 */
public final class CommandDiscovery {

    /**
     * Used both to find the classes to scan and to load the matches, since the graph is told to
     * use this loader in place of the defaults.
     */
    private final ClassLoader pluginLoader;
    private final String basePackage;

    /**
     * Creates a discovery that scans beneath {@code basePackage} with the given ClassLoader.
     *
     * @param pluginLoader the plugin ClassLoader whose classes are scanned
     * @param basePackage  the package to scan, for example {@code "com.example.myplugin.command"}
     * @throws NullPointerException     if either argument is null
     * @throws IllegalArgumentException if {@code basePackage} is blank
     */
    public CommandDiscovery(ClassLoader pluginLoader, String basePackage) {
        Objects.requireNonNull(pluginLoader, "Plugin ClassLoader cannot be null");
        Objects.requireNonNull(basePackage, "Base package path cannot be null");
        if (basePackage.isBlank()) {
            throw new IllegalArgumentException("Base package path cannot be empty or blank");
        }
        this.pluginLoader = pluginLoader;
        this.basePackage = basePackage;
    }

    /**
     * Scans for command classes.
     *
     * @return the discovered command classes, or an empty list when there are none
     */
    public List<Class<?>> discover() {
        // Class info and annotation info must both be enabled for the annotation query below.
        // acceptPackages limits the scan to basePackage and its subpackages.
        ClassGraph graph = new ClassGraph()
                .enableClassInfo()
                .enableAnnotationInfo()
                .overrideClassLoaders(pluginLoader)
                .acceptPackages(basePackage);
        // Matched by fully qualified name, because ClassGraph queries class metadata instead of
        // loaded annotation types.
        String commandAnnotation = Command.class.getName();
        // try-with-resources closes the scan result. Classes are loaded inside the block because
        // each ClassInfo belongs to that result.
        try (ScanResult scanResult = graph.scan()) {
            ClassInfoList annotated = scanResult.getClassesWithAnnotation(commandAnnotation);
            List<Class<?>> commandClasses = new ArrayList<>();
            for (ClassInfo classInfo : annotated) {
                Class<?> loaded = classInfo.loadClass();
                commandClasses.add(loaded);
            }
            return List.copyOf(commandClasses);
        }
    }
}
