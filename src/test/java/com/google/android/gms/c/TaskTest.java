/*
 * Checks how p objects complete, through the methods named a to d, using listeners from listener
 * that log their name plus failed or succeeded into calls. Casting a listener to b picks the
 * overload the test expects to fire on success, and the uncast overload fires on failure. The
 * assertions right after each completion require the callbacks to have run by then.
 */
package com.google.android.gms.c;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TaskTest {
    private final List<String> calls = new ArrayList<>();

    private a listener(final String name) {
        return new a() {
            @Override
            public void a() {
                calls.add(name + " failed");
            }

            @Override
            public void b() {
                calls.add(name + " succeeded");
            }
        };
    }

    @Test
    public void successRunsOnlySuccessListenersOnceEvenWhenAddedLate() {
        p task = new p();
        task.a(f.a, (b) listener("early"));
        task.a(f.a, listener("failure-only"));
        assertTrue(calls.isEmpty());
        task.a((Object) "result");
        // A listener added after success must still be called once, right away.
        task.a(f.a, (b) listener("late"));
        assertEquals("[early succeeded, late succeeded]", calls.toString());
        assertTrue(task.a());
        assertTrue(task.b());
        assertEquals("result", task.c());
        // A second completion must throw rather than replace the stored result.
        try {
            task.a((Object) "again");
            fail("a task completes once");
        } catch (IllegalStateException expected) {
            assertEquals("Task is already complete", expected.getMessage());
        }
    }

    @Test
    public void failureRunsFailureListenersAndResultThrows() {
        p task = new p();
        task.a(f.a, listener("failure"));
        task.a(f.a, (b) listener("success"));
        Exception error = new Exception("boom");
        // Only the listener registered without the cast may run on failure.
        task.a(error);
        assertEquals("[failure failed]", calls.toString());
        assertFalse(task.b());
        assertSame(error, task.d());
        try {
            // Reading the result of a failed task throws c, with the stored exception as its
            // cause.
            task.c();
            fail("the result of a failed task throws");
        } catch (c expected) {
            assertSame(error, expected.getCause());
        }
    }

    @Test
    public void unfinishedTaskRefusesResultAndNullException() {
        p task = new p();
        try {
            task.c();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Task is not yet complete", expected.getMessage());
        }
        try {
            // The cast selects the exception overload, which must refuse null.
            task.a((Exception) null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Exception must not be null", expected.getMessage());
        }
    }
}
