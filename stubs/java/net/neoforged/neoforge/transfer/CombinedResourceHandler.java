// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.transfer;

import java.util.function.BiFunction;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Several handlers seen as one, their slots in order; a double chest's two halves.
 */
public final class CombinedResourceHandler<T> implements ResourceHandler<T> {
    private final ResourceHandler<T>[] handlers;

    @SafeVarargs
    public CombinedResourceHandler(ResourceHandler<T>... handlers) {
        this.handlers = handlers;
    }

    @Override
    public int size() {
        int size = 0;
        for (ResourceHandler<T> handler : handlers) {
            size += handler.size();
        }
        return size;
    }

    @Override
    public T getResource(int index) {
        return at(index, (handler, local) -> handler.getResource(local));
    }

    @Override
    public long getAmountAsLong(int index) {
        return at(index, (handler, local) -> handler.getAmountAsLong(local));
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return at(index, (handler, local) -> handler.insert(local, resource, amount, transaction));
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return at(index, (handler, local) -> handler.extract(local, resource, amount, transaction));
    }

    /**
     * Runs the action on the handler that holds the slot, with the slot's index in that handler.
     */
    private <R> R at(int index, BiFunction<ResourceHandler<T>, Integer, R> action) {
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) {
                return action.apply(handler, index);
            }
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException(index);
    }
}
