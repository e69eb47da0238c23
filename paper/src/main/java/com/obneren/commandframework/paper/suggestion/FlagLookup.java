package com.obneren.commandframework.paper.suggestion;

import com.obneren.commandframework.tree.FlagSpec;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Lookup helpers over a context's flag specs.
 */
final class FlagLookup {

    private final List<FlagSpec> specs;

    FlagLookup(List<FlagSpec> specs) {
        // Copied so the spec list cannot change under the lookup.
        this.specs = List.copyOf(specs);
    }

    List<FlagSpec> all() {
        return specs;
    }

    /** Finds a flag by name or alias; {@code key} must be the dash-stripped token text. */
    Optional<FlagSpec> findByKey(String key) {
        for (FlagSpec flag : specs) {
            // If two flags share a name or alias, the first in spec order wins.
            if (flag.name().equals(key) || flag.aliases().contains(key)) {
                return Optional.of(flag);
            }
        }
        return Optional.empty();
    }

    /** Canonical names of flags written as tokens in the preceding text. */
    Set<String> usedNames(List<String> precedingTokens) {
        Set<String> used = new HashSet<>();
        for (String token : precedingTokens) {
            addUsedName(token, used);
        }
        return used;
    }

    private void addUsedName(String token, Set<String> used) {
        // Tokens without a leading dash are values or arguments, never flags.
        if (!token.startsWith("-")) {
            return;
        }
        // The assignment is cut first so "--mode=fast" counts as "mode"; an alias records the
        // canonical name, which hides both forms.
        String key = FlagText.stripDashes(FlagText.stripAssign(token));
        findByKey(key).ifPresent(flag -> used.add(flag.name()));
    }

    /** The value-taking flag named by the last preceding token, when the partial is its value. */
    Optional<FlagSpec> pendingValueFlag(List<String> precedingTokens, String partial) {
        // A partial starting with a dash is being typed as a flag, not as a value.
        if (partial.startsWith("-") || precedingTokens.isEmpty()) {
            return Optional.empty();
        }
        String lastToken = precedingTokens.getLast();
        if (!lastToken.startsWith("-")) {
            return Optional.empty();
        }
        // No assignment is stripped here, so "--mode=fast" names no flag and leaves no value
        // pending.
        return valuedFlag(FlagText.stripDashes(lastToken));
    }

    /** Finds a value-taking flag by name or alias; {@code key} must be the dash-stripped token text. */
    Optional<FlagSpec> valuedFlag(String key) {
        return findByKey(key).filter(flag -> !flag.switchFlag());
    }
}
