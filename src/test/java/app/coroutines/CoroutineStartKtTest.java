/*
 * Drives the start helpers in CoroutineStartKt with Recorder continuations that log every value
 * passed to resumeWith, covering both a normal start and a start that throws. A successful Kotlin
 * Result reaches resumeWith as the plain value, while a failure arrives as Result.Failure. That is
 * why the lists compare bare strings and Unit, but the last test casts.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The coroutine start helpers. */
public class CoroutineStartKtTest {

    /** Records what it is resumed with; resuming it with "boom" throws instead. */
    private static class Recorder implements Continuation<Object> {
        final List<Object> results = new ArrayList<>();

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    /**
     * Returns a value at once instead of suspending, so the coroutine completes synchronously and
     * its completion is resumed with the string; the continuation argument is ignored.
     */
    private final Function2<Object, Continuation<? super Object>, Object> greet = (receiver, continuation) -> "hello " + receiver;

    @Test
    public void startCoroutineCancellableHandsTheResultToTheCompletion() {
        Recorder completion = new Recorder();
        CoroutineStartKt.startCoroutineCancellable(greet, "you", completion, null);
        // The $default entry point takes a default-argument mask and a trailing marker object, as
        // Kotlin generates them. Both starts resume the same Recorder, so the results keep call
        // order.
        CoroutineStartKt.startCoroutineCancellable$default(greet, "again", completion, null, 4, null);

        assertEquals(List.of("hello you", "hello again"), completion.results);
    }

    @Test
    public void startCoroutineResumesTheContinuation() {
        Recorder continuation = new Recorder();
        CoroutineStartKt.startCoroutine(continuation, new Recorder());

        assertEquals(List.of(kotlin.Unit.INSTANCE), continuation.results);
    }

    @Test
    public void aStartThatThrowsFailsTheCompletionAndRethrows() {
        IllegalStateException boom = new IllegalStateException("boom");
        Continuation<Object> throwing = new Recorder() {
            @Override
            public void resumeWith(Object result) {
                throw boom;
            }
        };
        Recorder completion = new Recorder();

        assertSame(boom, assertThrows(IllegalStateException.class, () -> CoroutineStartKt.startCoroutine(throwing, completion)));
        assertSame(boom, ((Result.Failure) completion.results.get(0)).exception);
    }
}
