/*
 * Checks that ContextHolder keeps one context per thread: another thread reads null while the
 * setting thread gets its own instance back, and clearContext leaves null.
 */
package com.mivolio.context;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The context is the thread's own, and gone once cleared. */
class ContextHolderTest {

    @Test
    void contextIsPerThreadAndCleared() throws Exception {
        Context context = new Context();
        ContextHolder.setContext(context);
        // Seeded with a non-null value, so a null afterwards shows the other thread really read
        // and stored null.
        AtomicReference<Context> seen = new AtomicReference<>(new Context());
        Thread other = new Thread(() -> seen.set(ContextHolder.getContext()));
        other.start();
        // join makes the other thread's write visible before the check.
        other.join();
        assertNull(seen.get());
        assertSame(context, ContextHolder.getContext());
        ContextHolder.clearContext();
        assertNull(ContextHolder.getContext());
    }
}
