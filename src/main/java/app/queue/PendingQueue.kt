/*
 * Singleton holding a private thread-safe, unbounded queue of arbitrary objects.
 */
package app.queue

import java.util.concurrent.ConcurrentLinkedQueue

object PendingQueue {
    private val queue = ConcurrentLinkedQueue<Any>()
}
