// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    /**
     * Records how to undo a change made in this transaction, should it close without a commit.
     */
    void onRollback(Runnable undo);
}
