/*
 * Turns the annotations on one reflected method parameter into plain values: a name, a greedy
 * switch, range bounds, a target permission node, an alias map, a suggestion provider class and
 * the element class of an Optional. The resolvers are independent and keep no state, so callers
 * may invoke them in any order and repeatedly. An absent annotation yields an empty Optional,
 * false or an empty map, while a malformed one throws IllegalStateException naming the parameter.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.annotation.Argument;
import com.obneren.commandframework.annotation.ArgumentAliases;
import com.obneren.commandframework.annotation.OptionalArg;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.Suggest;
import com.obneren.commandframework.annotation.TargetPermission;
import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.cache.SuggestionSource;

import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Reads the annotation attributes declared on individual parameters.
 */
final class ParameterAttributeReader {

    /** The explicit argument name, or the compiler-retained Java parameter name as a fallback. */
    String resolveName(Parameter parameter) {
        Argument argument = parameter.getAnnotation(Argument.class);
        // A blank explicit value counts as absent, so @Argument with a whitespace-only value falls
        // back to the reflected name, which is argN unless the class was compiled with
        // -parameters.
        return (argument != null && !argument.value().isBlank()) ? argument.value()
                : parameter.getName();
    }

    /** Whether {@code @Argument} marks the parameter as greedy. */
    boolean resolveGreedy(Parameter parameter) {
        Argument argument = parameter.getAnnotation(Argument.class);
        // Greediness comes only from @Argument; a parameter without that annotation is never
        // greedy.
        return argument != null && argument.greedy();
    }

    /** The {@code @Range} bounds, when the parameter declares them. */
    Optional<ArgumentBounds> resolveBounds(Parameter parameter) {
        Range range = parameter.getAnnotation(Range.class);
        // The min and max are copied as declared; no ordering check between them happens here.
        return range == null ? Optional.empty()
                : Optional.of(new ArgumentBounds(range.min(), range.max()));
    }

    /** The {@code @TargetPermission} node, when declared; a blank node is rejected. */
    Optional<String> resolveTargetPermission(Parameter parameter) {
        TargetPermission permission = parameter.getAnnotation(TargetPermission.class);
        if (permission == null) {
            return Optional.empty();
        }
        String node = permission.value();
        // isBlank covers both empty and whitespace-only nodes, so either fails at scan time
        // instead of yielding an empty permission.
        if (node.isBlank()) {
            throw new IllegalStateException(String.format(
                    "@TargetPermission on parameter '%s' must declare a permission node.",
                    parameter.getName()));
        }
        return Optional.of(node);
    }

    /** The {@code @ArgumentAliases} map of lowercase alias to canonical value this parameter accepts. */
    Map<String, String> resolveAliases(Parameter parameter) {
        ArgumentAliases aliases = parameter.getAnnotation(ArgumentAliases.class);
        if (aliases == null) {
            // Map.of() is immutable, like the wrapped map returned below, so neither result can be
            // modified by callers.
            return Map.of();
        }
        // LinkedHashMap keeps the aliases in the order their entries are declared.
        Map<String, String> parsed = new LinkedHashMap<>();
        for (String entry : aliases.value()) {
            parseAliasEntry(parameter, parsed, entry);
        }
        return Collections.unmodifiableMap(parsed);
    }

    /** Parses one {@code alias=canonical} (or {@code alias:canonical}) entry into {@code out}. */
    private void parseAliasEntry(Parameter parameter, Map<String, String> out, String entry) {
        // For " Foo = bar " the separator is 5; for "a:b=c" it is 1, giving alias a and canonical
        // value b=c; with no separator at all it is -1.
        int separator = separatorIndex(entry);
        // Rejects a missing separator (-1), an empty alias side such as "=x" (index 0) and an
        // empty canonical side such as "x="; whitespace-only sides pass this check and are caught
        // after stripping below.
        if (separator <= 0 || separator == entry.length() - 1) {
            throw new IllegalStateException(String.format(
                    "@ArgumentAliases entry '%s' on parameter '%s' must use alias=canonical or alias:canonical.",
                    entry, parameter.getName()));
        }
        String alias = entry.substring(0, separator).strip();
        String canonical = entry.substring(separator + 1).strip();
        if (alias.isBlank() || canonical.isBlank()) {
            throw new IllegalStateException(String.format(
                    "@ArgumentAliases entry '%s' on parameter '%s' cannot contain blank values.",
                    entry, parameter.getName()));
        }
        // Locale.ROOT keeps lowercasing independent of the default locale, so lookups by lowercase
        // alias behave the same everywhere; canonical values keep their case.
        String key = alias.toLowerCase(Locale.ROOT);
        // putIfAbsent keeps the first mapping: "a=b" followed by "A=b" is accepted as a repeat,
        // while "a=b" followed by "A=c" throws.
        String previous = out.putIfAbsent(key, canonical);
        if (previous != null && !previous.equals(canonical)) {
            throw new IllegalStateException(String.format(
                    "@ArgumentAliases on parameter '%s' maps alias '%s' more than once.",
                    parameter.getName(), alias));
        }
    }

    /** Returns the index of the {@code =} or {@code :} separator, whichever appears first. */
    private int separatorIndex(String entry) {
        int equals = entry.indexOf('=');
        int colon = entry.indexOf(':');
        // indexOf returns -1 when a character is absent, so if one separator is missing the
        // other's index, possibly also -1, is returned unchanged.
        if (equals < 0) {
            return colon;
        }
        if (colon < 0) {
            return equals;
        }
        return Math.min(equals, colon);
    }

    /** The {@code @Suggest} provider this parameter references, when present. */
    Optional<Class<? extends SuggestionSource>> resolveSuggestion(Parameter parameter) {
        Suggest suggest = parameter.getAnnotation(Suggest.class);
        if (suggest == null) {
            return Optional.empty();
        }
        Class<?> provider = suggest.value();
        // Checking assignability first guarantees that the asSubclass call below succeeds.
        if (!SuggestionSource.class.isAssignableFrom(provider)) {
            throw new IllegalStateException(String.format(
                    "@Suggest on parameter '%s' must reference a SuggestionSource, but %s does not implement it.",
                    parameter.getName(), provider.getName()));
        }
        return Optional.of(provider.asSubclass(SuggestionSource.class));
    }

    /** Rejects {@code @OptionalArg} on a parameter whose type is not {@code Optional<T>}. */
    void rejectOptionalAnnotationMisuse(Parameter parameter, boolean optional) {
        OptionalArg annotation = parameter.getAnnotation(OptionalArg.class);
        // The optional flag comes from the caller's view of the declared type; only the
        // annotated-but-not-Optional case throws, and an Optional without @OptionalArg is
        // accepted.
        if (annotation != null && !optional) {
            throw new IllegalStateException(String.format(
                    "@OptionalArg on parameter '%s' requires the parameter type to be Optional<T>.",
                    parameter.getName()));
        }
    }

    /** Extracts the single concrete type argument {@code T} from a parameter declared as {@code Optional<T>}. */
    Class<?> optionalElementType(Parameter parameter) {
        Type parameterized = parameter.getParameterizedType();
        // A raw Optional carries no type arguments, so getParameterizedType returns a plain Class
        // and this branch throws.
        if (!(parameterized instanceof ParameterizedType generic)) {
            throw new IllegalStateException(String.format(
                    "Optional parameter '%s' must declare a type argument, e.g. Optional<String>.",
                    parameter.getName()));
        }
        // Optional has exactly one type parameter, so index 0 is its T.
        Type elementType = generic.getActualTypeArguments()[0];
        // Wildcards, type variables and nested generics such as Optional<List<String>> are not
        // Class instances and are rejected here.
        if (!(elementType instanceof Class<?> elementClass)) {
            throw new IllegalStateException(String.format(
                    "Optional parameter '%s' must use a concrete type argument, e.g. Optional<String>.",
                    parameter.getName()));
        }
        return elementClass;
    }
}
