package com.obneren.commandframework.example;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The example's service: coin balances by player name, every account starting at 100. */
public final class Bank {

    private static final long STARTING_BALANCE = 100;

    private final Map<String, Long> balances = new ConcurrentHashMap<>();

    public long balance(String account) {
        return balances.getOrDefault(account, STARTING_BALANCE);
    }

    /** Moves {@code amount} coins; returns false when the payer has too few. */
    public synchronized boolean transfer(String from, String to, long amount) {
        if (balance(from) < amount) {
            return false;
        }
        balances.put(from, balance(from) - amount);
        balances.put(to, balance(to) + amount);
        return true;
    }

    public void reset() {
        balances.clear();
    }
}
