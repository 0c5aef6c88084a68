/*
 * Test coroutine dispatcher that runs work at once on the main thread and sends work from other
 * threads to the main looper.
 */
package com.sellatia.nexo.ui

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.UnconfinedTestDispatcher

/**
 * Effect dispatcher for AppTestBase's compose rule: the compose rule's default (unconfined) on the
 * main thread; from any other thread (OkHttp resuming a LaunchedEffect) it posts to the main
 * looper, as Android's main dispatcher does, so effects never run app code (navigation) off the
 * main thread. Unlike a StandardTestDispatcher it does not hold back scrolls launched by
 * performScrollToNode.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class MainLooperTestDispatcher : TestDispatcher() {
    private val unconfined = UnconfinedTestDispatcher()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shares the unconfined dispatcher's scheduler, so test time control stays on one scheduler.
     */
    override val scheduler get() = unconfined.scheduler
    private fun onMain() = Looper.myLooper() == Looper.getMainLooper()
    /**
     * Off the main thread a dispatch is always needed, so dispatch() is reached and can post. On
     * the main thread the unconfined dispatcher's own answer is kept.
     */
    override fun isDispatchNeeded(context: CoroutineContext) = !onMain() || unconfined.isDispatchNeeded(context)
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // handler.post queues the block for the main looper's next turn instead of running it on
        // the calling thread.
        if (onMain()) unconfined.dispatch(context, block) else handler.post(block)
    }
}
