/*
 * Non-empty, immutable path of non-blank segments, from the root command down to its deepest
 * subcommand; the constructor's checks are what let root() and leaf() read both ends without
 * guarding.
 */
package com.obneren.commandframework.domain.model;

import java.util.List;
import java.util.Objects;

/**
 * Representa o caminho hierárquico de um comando e subcomandos.
 */
public record CommandPath(List<String> segments) {

    public CommandPath {
        Objects.requireNonNull(segments, "Command path segments cannot be null");
        if (segments.isEmpty()) {
            throw new IllegalArgumentException("Command path segments cannot be empty");
        }
        for (String segment : segments) {
            Objects.requireNonNull(segment, "Path segment cannot be null");
            if (segment.isBlank()) {
                throw new IllegalArgumentException("Path segment cannot be empty or blank");
            }
        }
        segments = List.copyOf(segments);
    }

    /**
     * Fabrica CommandPath a partir de segmentos dinâmicos.
     */
    public static CommandPath of(String... segments) {
        // A null element in the array makes List.of throw before the segment checks run.
        Objects.requireNonNull(segments, "Segments array cannot be null");
        return new CommandPath(List.of(segments));
    }

    /**
     * Retorna o comando raiz pai.
     */
    public String root() {
        // For CommandPath.of("eco", "give") this returns "eco"; with a single segment, root() and
        // leaf() return the same string.
        return segments.getFirst();
    }

    /**
     * Retorna o subcomando folha final.
     */
    public String leaf() {
        return segments.getLast();
    }
}
