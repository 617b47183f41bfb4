// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Changes made in a transaction stay when it is committed and are undone when it closes without.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private final Deque<Runnable> undo = new ArrayDeque<>();
    private boolean committed;

    private Transaction() {
    }

    /**
     * Unlike NeoForge, never throws if another transaction is open.
     */
    public static Transaction openRoot() {
        return new Transaction();
    }

    @Override
    public void onRollback(Runnable action) {
        undo.push(action);
    }

    public void commit() {
        committed = true;
    }

    @Override
    public void close() {
        if (!committed) {
            undo.forEach(Runnable::run);
        }
        undo.clear();
    }
}
