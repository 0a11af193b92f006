/*
 * Collects Runnables in one shared companion list, and go runs all of them on a fixed pool sized
 * to the processor count. go blocks the caller until every task has finished. The list is never
 * cleared, so a later go runs earlier tasks again.
 */
package com.torviro.troopmessenger.Download

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class ParallelTasks {

    companion object{

        private val tasks: MutableCollection<Runnable> = ArrayList()

        fun add(task: Runnable) {
            tasks.add(task)
        }

        fun go(){
            val taskCount = tasks.size
            val executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
            try {
                // With no tasks the count is zero and await returns at once.
                val latch = CountDownLatch(taskCount)
                for (Task in tasks) {
                    executorService.execute(
                            Runnable {
                                try {
                                    Task.run()
                                } finally {
                                    // Counting down in finally releases the latch even when a task
                                    // throws; without it, await would block forever.
                                    latch.countDown()
                                }
                            }
                    )
                }
                latch.await()
            } finally {
                executorService.shutdown()
            }
        }

    }
}
