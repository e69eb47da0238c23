package com.obneren.commandframework.cache;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Application-supplied source of suggestions. */
public interface SuggestionSource {

    /** @return completions for the actor and the player input observed now. */
    CompletableFuture<List<String>> fetch(SuggestionContext context);
}
