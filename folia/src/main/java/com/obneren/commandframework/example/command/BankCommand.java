/*
 * The example's /bank command: a default balance lookup plus pay, audit and reset subcommands,
 * each working through the injected Bank. Annotations on the methods add a cooldown, permissions,
 * async execution and confirmation, while flags and value ranges are declared on parameters. A
 * method either returns a CommandResult or reports straight to the actor.
 */
package com.obneren.commandframework.example.command;

import com.obneren.commandframework.annotation.Async;
import com.obneren.commandframework.annotation.Command;
import com.obneren.commandframework.annotation.Confirm;
import com.obneren.commandframework.annotation.Cooldown;
import com.obneren.commandframework.annotation.DefaultCommand;
import com.obneren.commandframework.annotation.Description;
import com.obneren.commandframework.annotation.Flag;
import com.obneren.commandframework.annotation.Inject;
import com.obneren.commandframework.annotation.Permission;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.Subcommand;
import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.example.Bank;
import com.obneren.commandframework.execution.CommandActor;

import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** The example's command: {@code /bank}, alias {@code /b}. */
@Command(value = "bank", aliases = "b")
@Description("Show a balance, yours by default")
public final class BankCommand {

    private final Bank bank;

    /**
     * The container supplies the Bank registered by whichever bootstrap loaded the plugin.
     */
    @Inject
    public BankCommand(Bank bank) {
        this.bank = bank;
    }

    @DefaultCommand
    public void balance(CommandActor actor, Optional<String> account) {
        // With no account given, the sender's own name is used, so plain /bank shows your balance;
        // an account with no entry reads as 100 through Bank's default.
        String owner = account.orElse(actor.name());
        actor.sendInfo("Balance of " + owner + ": " + bank.balance(owner) + " coins");
    }

    /**
     * Reached as /bank pay or /bank give; silent and note are flags that follow the positional
     * target and amount.
     */
    @Subcommand(value = "pay", aliases = "give")
    @Description("Pay coins to an online player")
    @Cooldown(seconds = 30)
    public CommandResult pay(CommandActor actor, Player target, @Range(min = 1, max = 1000) int amount,
                             @Flag(value = "silent", aliases = "s") boolean silent, @Flag("note") Optional<String> note) {
        // transfer returns false when the payer is short: with 100 coins, paying 150 changes
        // neither balance and yields a Failure naming the 100. Amounts over 1000 never get here;
        // the Range rejects them, as FoliaSchedulingTest shows for 5000.
        if (!bank.transfer(actor.name(), target.getName(), amount)) {
            return new CommandResult.Failure("You have only " + bank.balance(actor.name()) + " coins.");
        }
        actor.sendSuccess("Paid " + amount + " coins to " + target.getName() + note.map(text -> " (" + text + ")").orElse(""));
        // The target is told only when -s or --silent is absent; the payer is told in every case.
        if (!silent) {
            target.sendMessage(Component.text(actor.name() + " paid you " + amount + " coins"));
        }
        // The refused path returns a Failure whose text the sender sees; this path reports
        // success.
        return new CommandResult.Success();
    }

    @Subcommand("audit")
    @Description("Sum every balance off the main thread")
    @Permission("bank.admin")
    @Async
    public void audit(CommandActor actor) {
        // The thread name shows where the body ran; FoliaSchedulingTest expects it to read
        // stub-async.
        actor.sendInfo("Audit done on " + Thread.currentThread().getName() + ": " + bank.balance(actor.name()));
    }

    @Subcommand("reset")
    @Description("Reset every balance")
    @Permission("bank.admin")
    @Confirm("<yellow>Reset every balance? Run /confirm to go on.</yellow>")
    public void reset(CommandActor actor) {
        // Clears every stored balance, so all accounts fall back to the starting 100; the @Confirm
        // prompt above tells the sender to run /confirm before this body proceeds.
        bank.reset();
        actor.sendSuccess("Every balance was reset.");
    }
}
