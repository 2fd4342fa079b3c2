package app.coroutines;

import b8.i_2;

import h7.m_2;
import h7.n_2;
import h7.s_2;

import k7.d_2;

import l7.b_2;

import r7.l_2;
import r7.p_2;

public abstract class CoroutineStartKt {
    // Resumes the continuation with the failure, then rethrows it.
    private static final void resumeWithException(d_2 continuation, Throwable th) {
        m_2.a_2 companion = m_2.b;
        continuation.resumeWith(m_2.b(n_2.a(th)));
        // The continuation has already been resumed with the failure; the throwable still
        // propagates to whoever started the coroutine.
        throw sneakyThrow(th);
    }

    public static final void startCoroutine(d_2 continuation, d_2 completion) {
        try {
            d_2 intercepted = b_2.b(continuation);
            m_2.a_2 companion = m_2.b;
            i_2.c(intercepted, m_2.b(s_2.a), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static void startCoroutineCancellable$default(p_2 function2, Object obj, d_2 continuation, l_2 function1, int i, Object obj2) {
        // Bit 4 of the mask marks onCancellation as omitted, so it defaults to null.
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineCancellable(function2, obj, continuation, function1);
    }

    public static final void startCoroutineCancellable(p_2 function2, Object receiver, d_2 completion, l_2 onCancellation) {
        try {
            d_2 intercepted = b_2.b(b_2.a(function2, receiver, completion));
            m_2.a_2 companion = m_2.b;
            i_2.b(intercepted, m_2.b(s_2.a), onCancellation);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so checked exceptions pass without a throws clause; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
