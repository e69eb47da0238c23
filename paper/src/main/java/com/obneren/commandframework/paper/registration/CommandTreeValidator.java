/*
 * Checks a compiled command tree and throws IllegalStateException at the first problem found, so
 * the caller must run it before registering anything. Each root is first checked for a reserved
 * label, then walked depth-first so every node carrying an invocation is inspected. For
 * invocations that require confirmation, each parameter slot is reduced to the class it would
 * hold. That class is tested against the listed Bukkit types and a package rule. Returning
 * normally means no problem was found.
 */
package com.obneren.commandframework.paper.registration;

import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.CommandTree;
import com.obneren.commandframework.tree.ParameterSlot;

import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

/**
 * Rejects reserved root labels and {@code @Confirm} commands that capture live
 * Bukkit objects before anything is registered in Paper.
 */
public final class CommandTreeValidator {

    /**
     * Labels are compared after lower-casing, so "Help" or "CONFIRM" is rejected too.
     */
    private static final Set<String> RESERVED_ROOTS = Set.of("confirm", "help");

    private CommandTreeValidator() {}

    /**
     * Validates every command's reserved roots and {@code @Confirm} parameter
     * types across the whole tree.
     *
     * @param tree compiled command tree to validate
     */
    public static void validate(final CommandTree tree) {
        // Each root is checked for reserved names first, then its whole subtree for confirmation
        // captures.
        for (final var root : tree.roots()) {
            validateRoot(root);
            validateNode(root);
        }
    }

    private static void validateRoot(final CommandNode root) {
        // Only literal roots carry a name and aliases; other root kinds pass this check untouched.
        if (root instanceof CommandNode.LiteralNode literal) {
            rejectReserved(literal.name(), "command");
            for (final var alias : literal.aliases()) {
                rejectReserved(alias, "alias");
            }
        }
    }

    private static void rejectReserved(final String label, final String kind) {
        // Lower-casing with Locale.ROOT keeps the comparison independent of the server's default
        // locale.
        if (!RESERVED_ROOTS.contains(label.toLowerCase(Locale.ROOT))) return;
        throw new IllegalStateException("The %s '%s' is reserved by CommandFramework.".formatted(kind, label));
    }

    private static void validateNode(final CommandNode node) {
        // Pre-order recursion, so a @Confirm on a nested subcommand is checked as well as one on a
        // root.
        node.invocation().ifPresent(CommandTreeValidator::validateInvocation);
        for (final var child : node.children()) {
            validateNode(child);
        }
    }

    private static void validateInvocation(final CommandInvocation invocation) {
        // Commands without a confirmation requirement may capture any type.
        if (invocation.confirmation().isEmpty()) return;
        for (final var parameter : invocation.parameters()) {
            final var unsafe = unsafePaperType(parameter);
            // The first offending parameter throws, so later parameters are not reported.
            if (unsafe.isEmpty()) continue;
            rejectUnsafeConfirmation(invocation, unsafe.get());
        }
    }

    private static Optional<Class<?>> unsafePaperType(final ParameterSlot parameter) {
        // There is no default branch, so this compiles only while every slot kind is listed, and a
        // new kind must be added here. List slots are checked by element type and flags by value
        // type. The four slots that hold no argument value are never flagged.
        return switch (parameter) {
            case ParameterSlot.ArgumentSlot slot -> unsafeType(slot.argument().mapping().type());
            case ParameterSlot.OptionalArgumentSlot slot -> unsafeType(slot.argument().mapping().type());
            case ParameterSlot.AbsentArgumentSlot slot -> unsafeType(slot.argument().mapping().type());
            case ParameterSlot.ListArgumentSlot slot -> unsafeType(slot.elementType());
            case ParameterSlot.SelfSlot slot -> unsafeType(slot.type());
            case ParameterSlot.FlagSlot slot -> unsafeType(slot.spec().valueType());
            case ParameterSlot.ContextSlot slot -> unsafeType(slot.type());
            case ParameterSlot.RawArgsSlot _,
                            ParameterSlot.ActorSlot _,
                            ParameterSlot.SchedulerSlot _,
                            ParameterSlot.ServiceContainerSlot _ -> Optional.empty();
        };
    }

    private static Optional<Class<?>> unsafeType(final Class<?> type) {
        // Live Bukkit objects, plus non-final types from Bukkit's entity, inventory and block
        // subpackages, must not be held until /confirm.
        if (Player.class.isAssignableFrom(type)
                || OfflinePlayer.class.isAssignableFrom(type)
                || World.class.isAssignableFrom(type)
                || Entity.class.isAssignableFrom(type)
                || LivingEntity.class.isAssignableFrom(type)
                || Vehicle.class.isAssignableFrom(type)
                || Location.class.isAssignableFrom(type)
                || Vector.class.isAssignableFrom(type)
                || Inventory.class.isAssignableFrom(type)
                || ItemStack.class.isAssignableFrom(type)
                || ItemMeta.class.isAssignableFrom(type)
                || Block.class.isAssignableFrom(type)
                || BlockState.class.isAssignableFrom(type)
                || Chunk.class.isAssignableFrom(type)
                || Biome.class.isAssignableFrom(type)) {
            // isAssignableFrom matches the listed type and any subtype, e.g. a parameter declared
            // as Player or as any subinterface of Entity.
            return Optional.of(type);
        }
        final var packageName = type.getPackageName();
        // The trailing dot limits this to subpackages: a type in org.bukkit.block.data matches,
        // one directly in org.bukkit.block does not. Final classes in those subpackages are let
        // through.
        if ((packageName.startsWith("org.bukkit.entity.")
                || packageName.startsWith("org.bukkit.inventory.")
                || packageName.startsWith("org.bukkit.block."))
                && !Modifier.isFinal(type.getModifiers())) {
            return Optional.of(type);
        }
        return Optional.empty();
    }

    private static void rejectUnsafeConfirmation(final CommandInvocation invocation, final Class<?> type) {
        // Path segments are joined by spaces, e.g. [home, delete] becomes 'home delete' in the
        // message.
        final var command = String.join(" ", invocation.path().segments());
        throw new IllegalStateException(("@Confirm command '%s' cannot capture Bukkit type %s; use UUID or PlayerId"
                + " and resolve the live object after /confirm.").formatted(command, type.getName()));
    }
}
