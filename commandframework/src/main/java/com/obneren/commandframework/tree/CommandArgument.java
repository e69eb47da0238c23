/*
 * Holds one argument's description as an immutable record shared by tree nodes and invocations:
 * its name, how it is parsed and mapped, and optional settings such as suggestions, bounds, text
 * constraint, target permission and aliases. The compact constructor rejects null reference
 * components and a blank name, and copies the alias map so later changes to the caller's map are
 * not seen. The six-argument constructor fills the remaining components with defaults.
 */
package com.obneren.commandframework.tree;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.argument.ArgumentMapping;
import com.obneren.commandframework.argument.TextConstraint;
import com.obneren.commandframework.cache.SuggestionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Describes an argument value in a command's structure.
 *
 * @param name              argument name.
 * @param kind              argument kind.
 * @param mapping           mapping from input to the typed value.
 * @param suggestionSource  optional suggestion source type.
 * @param bounds            optional argument bounds.
 * @param optional          whether the argument may be omitted.
 * @param optionalContainer whether an omitted argument is passed as an
 *                          optional container.
 * @param constraint        optional text constraint.
 * @param selfIfMissing     whether an omitted argument falls back to the
 *                          sender itself.
 * @param targetPermission  optional permission for targeting others.
 * @param aliases           alias map for this argument.
 */
public record CommandArgument(
		String name,
		ArgumentKind kind,
		ArgumentMapping<?> mapping,
		Optional<Class<? extends SuggestionSource>> suggestionSource,
		Optional<ArgumentBounds> bounds,
		boolean optional,
		boolean optionalContainer,
		Optional<TextConstraint> constraint,
		boolean selfIfMissing,
		Optional<String> targetPermission,
		Map<String, String> aliases) {

	public CommandArgument {
		Objects.requireNonNull(name, "Argument name cannot be null");
		// isBlank rejects the empty string and strings made only of whitespace.
		if (name.isBlank()) {
			throw new IllegalArgumentException("Argument name cannot be empty or blank");
		}
		Objects.requireNonNull(kind, "Argument kind cannot be null");
		Objects.requireNonNull(mapping, "Argument mapping cannot be null");
		Objects.requireNonNull(suggestionSource, "Suggestion source optional cannot be null");
		Objects.requireNonNull(bounds, "Bounds optional cannot be null");
		Objects.requireNonNull(constraint, "Constraint optional cannot be null");
		Objects.requireNonNull(targetPermission, "Target permission optional cannot be null");
		// Copying into a LinkedHashMap keeps the caller's iteration order, and the unmodifiable
		// wrapper makes the accessor read-only.
		aliases = Collections.unmodifiableMap(new LinkedHashMap<>(
				Objects.requireNonNull(aliases, "Argument aliases cannot be null")));
	}

	public CommandArgument(
			final String name,
			final ArgumentKind kind,
			final ArgumentMapping<?> mapping,
			final Optional<Class<? extends SuggestionSource>> suggestionSource,
			final Optional<ArgumentBounds> bounds,
			final boolean optional) {
		// Defaults: optionalContainer true, no constraint, no self fallback, no target permission
		// and no aliases; optional passes through unchanged.
		this(name, kind, mapping, suggestionSource, bounds, optional, true, Optional.empty(), false, Optional.empty(),
				Map.of());
	}
}
