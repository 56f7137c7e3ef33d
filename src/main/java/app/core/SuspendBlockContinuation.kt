/*
 * Implements six suspend blocks. State 0 produces a channel from a ChannelFlowSource in the scope
 * it is invoked with and emits all of it into a collector; 1 runs CUActivationEvent.initialize
 * inside a trace span; 2 performs a default update of a SharedStateStore while holding its mutex;
 * 3 logs and calls onCustomClick on a listener; 4 hands an event to a dispatcher; the rest send a
 * storePicture command over a bridge. The fields input, value and payload hold each block's
 * arguments and also keep locals across a suspension, so their meaning depends on state and label.
 */
package app.core

import dramerex.ActivationEventConstructor
import dramerex.CUActivationEvent
import dramerex.CancelledOperationException
import dramerex.CuiName
import dramerex.DispatchEvent
import dramerex.DispatchHost
import dramerex.DuoInitSharedEventFlow
import dramerex.DuoMetaData
import dramerex.EroContract
import dramerex.HandledErrorException
import dramerex.InternalSdkException
import dramerex.PowerSignals
import dramerex.SdkComponent
import dramerex.SdkException
import dramerex.SharedStateStore
import dramerex.Siphon
import dramerex.SpanFactory
import dramerex.SpanRegistry
import dramerex.StorePictureHost
import dramerex.TraceSpan
import dramerex.TyData
import java.util.concurrent.CancellationException

// One class for several suspend blocks; `state` selects the block, `label` is its resume point.
internal class SuspendBlockContinuation : SuspendLambdaBase, TwoArgFunction {
    /**
     * Fixed at construction and copied by create, so a block never switches to another.
     */
    @JvmField val state: Int
    @JvmField val payload: Any?
    @JvmField var input: Any? = null
    /**
     * Holds the coroutine scope in state 0, the span in state 1, the mutex in state 2, the
     * listener in state 3 and the host in states 4 and 5.
     */
    @JvmField var value: Any? = null
    /**
     * Resume point inside the current block; 0 means not started.
     */
    @JvmField var label = 0

    /**
     * Builds state 1 or 2 blocks, with the component being the CUActivationEvent or
     * SharedStateStore that create casts it back to.
     */
    constructor(number: SdkComponent, completion: CoroutineContinuation, i: Int) : super(2, completion) {
        this.state = i
        this.payload = number
    }

    /**
     * Builds the state 0 block; the scope arrives later through create.
     */
    constructor(collector: FlowSink, source: ChannelFlowSource, completion: CoroutineContinuation) : super(2, completion) {
        this.state = 0
        this.input = collector
        this.payload = source
    }

    /**
     * Builds state 4 or 5 blocks from a host, an event or constructor, and a contract or string
     * payload.
     */
    constructor(valueArg: Any?, eventcontract: Any?, payloadArg: Any?, completion: CoroutineContinuation, i: Int) : super(2, completion) {
        this.state = i
        this.value = valueArg
        this.input = eventcontract
        this.payload = payloadArg
    }

    /**
     * Builds the state 3 block; input holds the listener's name and value the listener itself.
     */
    constructor(listenerName: String, listener: Any?, completion: CoroutineContinuation, clickName: String) : super(2, completion) {
        this.state = 3
        this.input = listenerName
        this.value = listener
        this.payload = clickName
    }

    /**
     * Each invoke runs a fresh copy from label 0, so one instance can be launched many times.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(completion as CoroutineContinuation, scope) as SuspendBlockContinuation).invokeSuspend(UnitValue.INSTANCE)
    }

    /**
     * Only state 0 keeps the invoke argument, as its scope; other states build their copy from
     * stored fields alone.
     */
    override fun create(completion: CoroutineContinuation, v: Any?): CoroutineContinuation {
        return when (state) {
            0 -> {
                val continuation = SuspendBlockContinuation(input as FlowSink, payload as ChannelFlowSource, completion)
                continuation.value = v
                continuation
            }
            1 ->
                SuspendBlockContinuation(payload as CUActivationEvent, completion, 1)
            2 ->
                SuspendBlockContinuation(payload as SharedStateStore, completion, 2)
            3 ->
                SuspendBlockContinuation(input as String, value, completion, payload as String)
            4 ->
                SuspendBlockContinuation(value as DispatchHost, input as DispatchEvent, payload as EroContract, completion, 4)
            else ->
                SuspendBlockContinuation(value as StorePictureHost, input as ActivationEventConstructor, payload as String, completion, 5)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (state) {
            0 -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val scope = value as CoroutineScopeHandle
                        val collector = input as FlowSink
                        val source = payload as ChannelFlowSource
                        val channel = source.produce(scope)
                        label = 1
                        // Label 1 only rethrows a failure from emitAll, so the block ends with
                        // Unit either way.
                        if (ChannelFlows.emitAll(collector, channel, true, this) === suspended) return suspended
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            1 -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val event = payload as CUActivationEvent
                        val spanFactory = event.spanFactory
                        val cuiName = CuiName.CUI_NAME_SDKINIT_INIT_OMID
                        val attributes = EmptyAttributes.INSTANCE
                        val siphon = Siphon(DuoMetaData(), DuoInitSharedEventFlow(), TyData(), PowerSignals())
                        // With no current span a new one is started from the event's span factory
                        // and a fresh Siphon; otherwise the registry starts it. Labels 1 and 2
                        // mark the two branches but resume the same way.
                        if (SpanRegistry.getInstance().current == null) {
                            val span = SpanFactory.startSpan(spanFactory, cuiName, attributes, siphon)
                            val outcome = try {
                                // The span goes into both value and input so the resumed branch
                                // can close it and report errors on it.
                                value = span
                                input = span
                                label = 1
                                CUActivationEvent.initialize(event, this)
                            } catch (e: Throwable) {
                                // failSpan always throws, so a synchronous failure of initialize
                                // never reaches the closing call below.
                                failSpan(span, span, e)
                            }
                            if (outcome === suspended) return suspended
                            // Reached when initialize finishes without suspending; the span closes
                            // with no error.
                            Closeables.closeFinally(span, null)
                        } else {
                            val span = SpanRegistry.startSpan(cuiName, attributes, true)
                            val outcome = try {
                                value = span
                                input = span
                                label = 2
                                CUActivationEvent.initialize(event, this)
                            } catch (e: Throwable) {
                                failSpan(span, span, e)
                            }
                            if (outcome === suspended) return suspended
                            Closeables.closeFinally(span, null)
                        }
                    }
                    1, 2 -> {
                        val span = input as TraceSpan
                        val errorSpan = value as TraceSpan
                        try {
                            // A failure delivered on resume goes through the same mapping and
                            // closing as a synchronous one.
                            ResultChecks.throwOnFailure(result)
                        } catch (e: Throwable) {
                            failSpan(errorSpan, span, e)
                        }
                        Closeables.closeFinally(span, null)
                    }
                    else -> {
                        StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            2 -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                val mutex: MutexLock
                when (label) {
                    0, 1 -> {
                        val store: SharedStateStore
                        // First entry takes the lock; if that suspends, the store and mutex are
                        // parked in input and value for label 1.
                        if (label == 0) {
                            ResultChecks.throwOnFailure(result)
                            store = payload as SharedStateStore
                            mutex = store.mutex
                            value = mutex
                            input = store
                            label = 1
                            if (mutex.lock(this) === suspended) return suspended
                        } else {
                            store = input as SharedStateStore
                            mutex = value as MutexLock
                            ResultChecks.throwOnFailure(result)
                        }
                        try {
                            value = mutex
                            // Only the mutex is needed once the update starts, so the store
                            // reference is dropped.
                            input = null
                            label = 2
                            // 487 marks the arguments left at their default values.
                            if (SharedStateStore.update(
                                    store, null, null, 0,
                                    "{}", Long.MAX_VALUE,
                                    null, null, null, null, this, 487
                                ) === suspended
                            ) return suspended
                        } catch (e: Throwable) {
                            // An update that throws before suspending must still release the lock
                            // taken above.
                            mutex.unlock(null)
                            throw e
                        }
                    }
                    2 -> {
                        mutex = value as MutexLock
                        try {
                            // On resume the lock is still held from before the update suspended;
                            // it is released whether the update failed or finished.
                            ResultChecks.throwOnFailure(result)
                        } catch (e: Throwable) {
                            mutex.unlock(null)
                            throw e
                        }
                    }
                    else -> {
                        StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                mutex.unlock(null)
                return UnitValue.INSTANCE
            }
            3 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        // The listener name is only used for this log line.
                        SdkLog.debug("Invoking function [onCustomClick] on listener [",
                            input as String,
                            "]", null)

                        val onCustomInvoker = value as CustomClickListener
                        val clickCustomS = payload as String
                        label = 1
                        if (onCustomInvoker.onCustomClick(clickCustomS, this) === CoroutineState.COROUTINE_SUSPENDED) return CoroutineState.COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            4 -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        // The host's dispatcher receives the event and contract with 0L as the
                        // third argument; label 1 waits for it to finish.
                        val invoko = (value as DispatchHost).dispatcher
                        val cs = input as DispatchEvent
                        val network = payload as EroContract
                        label = 1
                        if (invoko.dispatch(cs, network, 0L, this) === suspended) return suspended
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            else -> {
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val obs = value as StorePictureHost
                        label = 1
                        // The command name is fixed as storePicture; the constructor and string
                        // payload come from the fields set at construction.
                        if (obs.bridge.invokeCommand(input as ActivationEventConstructor, payload as String,
                                "storePicture", this) === suspended
                        ) return suspended
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
        }
    }

    // Records the failure on the span, rethrows it in the SDK's exception types and closes the span with what was thrown.
    private fun failSpan(span: TraceSpan, closing: TraceSpan, e: Throwable): Nothing {
        // Every throw in this block, including the rethrow of a PassThroughError, lands in the
        // catch below.
        try {
            span.setError(e)
            if (e is PassThroughError) {
                throw e
            }
            // Handled errors and cancellations are recorded on the span through setError but not
            // reported.
            if (e !is HandledError && e !is CancellationException) {
                span.reportError(e)
            }
            if (e is HandledError) {
                throw HandledErrorException(e)
            }
            if (e is CancellationException) {
                throw CancelledOperationException(e)
            }
            // Errors already of type SdkException pass through; anything else is wrapped in
            // InternalSdkException. For example, a CancellationException becomes a
            // CancelledOperationException and the span closes with that wrapper.
            if (e is SdkException) {
                throw e
            }
            throw InternalSdkException(e)
        } catch (thrown: Throwable) {
            try {
                // Rethrowing inside try-finally closes the span with the exception actually
                // leaving this method, then lets it propagate.
                throw thrown
            } finally {
                Closeables.closeFinally(closing, thrown)
            }
        }
    }
}
