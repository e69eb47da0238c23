package com.obneren.commandframework.paper.registration;

import com.obneren.commandframework.help.HelpEntry;
import com.obneren.commandframework.paper.adapter.PaperActor;
import com.obneren.commandframework.route.CommandRouteOverrides;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Builds the generated {@code /<root> help [page]} command.
 *
 * <p>The node is a literal {@code help} followed by an optional {@code page}
 * argument; a bare {@code help} renders page one. Entries the sender may not see are left out,
 * the rest are paginated at a fixed page size ({@value #DEFAULT_PAGE_SIZE} by default) and each
 * line renders the entry's usage plus its description.
 */
public final class HelpCommandFactory {

    /**
     * Default number of help lines per page when no page size is given.
     */
    private static final int DEFAULT_PAGE_SIZE = 8;

    private final List<HelpEntry> entries;
    private final CommandRouteOverrides routeOverrides;
    private final int pageSize;

    /**
     * Creates a factory that paginates at the default page size.
     *
     * @throws NullPointerException if any argument is {@code null}
     */
    public HelpCommandFactory(List<HelpEntry> entries, CommandRouteOverrides routeOverrides) {
        this(entries, routeOverrides, DEFAULT_PAGE_SIZE);
    }

    /**
     * Creates a factory that paginates at the given page size.
     *
     * @throws NullPointerException if any object argument is {@code null}
     * @throws IllegalArgumentException if {@code pageSize} is not positive
     */
    HelpCommandFactory(List<HelpEntry> entries, CommandRouteOverrides routeOverrides, int pageSize) {
        Objects.requireNonNull(entries, "Help entries cannot be null");
        Objects.requireNonNull(routeOverrides, "Route overrides cannot be null");
        if (pageSize <= 0) {
            throw new IllegalArgumentException("Page size must be positive: " + pageSize);
        }
        // Copied so later changes to the caller's list never alter the help output; List.copyOf
        // also rejects null elements.
        this.entries = List.copyOf(entries);
        this.routeOverrides = routeOverrides;
        this.pageSize = pageSize;
    }

    /**
     * Builds the {@code /<root> help [page]} literal node.
     */
    public LiteralCommandNode<CommandSourceStack> build() {
        return Commands.literal("help")
                .executes(context -> {
                    render(context, 1);
                    return Command.SINGLE_SUCCESS;
                })
                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            // The argument's minimum of 1 keeps the page positive, so render only
                            // has to clamp the upper end.
                            render(context, IntegerArgumentType.getInteger(context, "page"));
                            return Command.SINGLE_SUCCESS;
                        }))
                .build();
    }

    private void render(CommandContext<CommandSourceStack> context, int requestedPage) {
        PaperActor actor = new PaperActor(context.getSource());
        List<HelpEntry> visible = visibleEntries(actor);
        // With no visible entries nothing is sent, not even a page footer.
        if (visible.isEmpty()) {
            return;
        }

        // Ceiling division: 17 entries at a page size of 8 gives (17 + 7) / 8 = 3 pages.
        int totalPages = (visible.size() + pageSize - 1) / pageSize;
        // A page past the end shows the last page instead, so page 5 of 3 renders page 3.
        int page = requestedPage > totalPages ? totalPages : requestedPage;
        // Page 3 of 17 entries at size 8 gives from 16 and to min(24, 17) = 17, a single line.
        int from = (page - 1) * pageSize;
        int to = Math.min(from + pageSize, visible.size());

        for (int index = from; index < to; index++) {
            actor.sendInfo(line(visible.get(index)));
        }
        // The footer appears only when there is more than one page.
        if (totalPages > 1) {
            actor.sendInfo("Page " + page + " of " + totalPages);
        }
    }

    private List<HelpEntry> visibleEntries(PaperActor actor) {
        List<HelpEntry> visible = new ArrayList<>(entries.size());
        for (HelpEntry entry : entries) {
            if (isVisibleTo(entry, actor)) {
                visible.add(entry);
            }
        }
        return visible;
    }

    /**
     * Shows an entry when its effective permission (the route override, or else the entry's own
     * permission) is absent or held by the actor.
     */
    private boolean isVisibleTo(HelpEntry entry, PaperActor actor) {
        Optional<String> permission =
                routeOverrides.effectivePermission(entry.path(), entry.permission());
        // With no effective permission the entry is shown to every sender.
        return permission.map(actor::hasPermission).orElse(true);
    }

    private static String line(HelpEntry entry) {
        return entry.description()
                .map(description -> "/" + entry.usage() + " - " + description)
                .orElse("/" + entry.usage());
    }
}
