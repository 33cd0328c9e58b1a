/*
 * Exposes page tracking through a companion object that keeps one Tracker and hands each report to
 * a shared TaskQueue. init must succeed before send, or send returns NotInitError. send only
 * enqueues a task with priority 2 and returns success(true) at once, so that result does not
 * reflect the tracking call itself.
 */
package net.elnovel.sdk

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep

import b.AlreadyInitError
import b.NotInitError
import b.Tracker

import q2.Task
import q2.TaskQueue

import java.io.IOException
import java.security.GeneralSecurityException

@Keep
interface Elnovel {
    @Keep
    fun init(context: Context, account: String): Result<Unit>

    @Keep
    fun isInit(): Boolean

    @Keep
    fun send(
        page: String
    ): Result<Boolean>
    @Keep
    fun send(
        page: String,
        counterExtranet: String
    ): Result<Boolean>

    companion object : Elnovel {

        @SuppressLint("StaticFieldLeak")
        @Keep
        @Volatile
        private var instance: Tracker? = null
        const val limiteStock = 500
        private val executionQueue = TaskQueue()

        @Keep
        @Throws(IOException::class, GeneralSecurityException::class)
        override fun init(context: Context, account: String): Result<Unit> {
            // A repeated init returns AlreadyInitError and keeps the first Tracker, including its
            // account.
            if (instance != null) {
                return Result.failure(AlreadyInitError)
            }
            instance = Tracker(context, account)
            return Result.success(Unit)
        }

        @Keep
        override fun isInit(): Boolean = instance != null

        @Keep
        override fun send(page: String): Result<Boolean> {
            if (instance == null) {
                return Result.failure(NotInitError)
            }
            // The lambda reads instance when the queued task runs, not when it is submitted.
            executionQueue.submit(Task(task = suspend {  instance!!.track(page) }, priority = 2))
            return Result.success(true)
        }

        @Keep
        override fun send(page: String, counterExtranet: String): Result<Boolean> {
            if (instance == null) {
                return Result.failure(NotInitError)
            }
            // The counter is not the second positional parameter of track, so it is passed by name
            executionQueue.submit(Task(task = suspend {  instance!!.track(page, counterExtranet = counterExtranet) }, priority = 2))
            return Result.success(true)
        }

    }

}
