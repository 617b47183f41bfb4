// Stand-in for NeoForge, which no registry serves here: only what the mod and the example call.
package net.neoforged.neoforge.transfer;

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
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) {
                return handler.getResource(index);
            }
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) {
                return handler.getAmountAsLong(index);
            }
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) {
                return handler.insert(index, resource, amount, transaction);
            }
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) {
                return handler.extract(index, resource, amount, transaction);
            }
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException(index);
    }
}
