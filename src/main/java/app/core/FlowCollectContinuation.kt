/*
 * Runs two suspend blocks for DataStoreCore, chosen by `state` and resumed by `label`. With state
 * 0 it handles one queued StoreMessage: a ReadMessage starts readAndInit when the current
 * StoreState needs it, an UpdateMessage goes to handleUpdate and anything else is ignored. With
 * any other state it serves a collector: unless data is already present it queues a ReadMessage
 * carrying the state it saw, then collects the downstream state flow through a
 * FilteringFlowCollector and SinkAdapter into the given sink. Each invoke builds a fresh instance
 * through create, with the argument held in `value`.
 */
package app.core

internal class FlowCollectContinuation : SuspendLambdaBase, TwoArgFunction {
    @JvmField var label = 0
    @JvmField var value: Any? = null
    @JvmField val state: Int
    @JvmField val owner: DataStoreCore

    constructor(value: DataStoreCore, cont: CoroutineContinuation, i: Int) : super(2, cont) {
        this.state = i
        this.owner = value
    }

    override fun create(completion: CoroutineContinuation, v: Any?): CoroutineContinuation {
        // Any nonzero state becomes 1, so copies only ever run one of the two blocks.
        return FlowCollectContinuation(
            owner, completion, if (state == 0) 0 else 1
        ).apply { this.value = v }
    }

    override fun invoke(argument: Any?, completion: Any?): Any? {
        return (create(completion as CoroutineContinuation, argument) as FlowCollectContinuation).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(boom: Any?): Any? {
        if (state == 0) {
            val unit = UnitValue.INSTANCE
            when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(boom)
                    val par0 = value as StoreMessage
                    val suspended = CoroutineState.COROUTINE_SUSPENDED
                    if (par0 is ReadMessage) {
                        // The label is set before readAndInit so a suspended read resumes into the
                        // label-1 branch, which just returns Unit.
                        label = 1
                        val oldVale = owner.downstreamFlow.currentValue() as StoreState
                        val outcome: Any? = when (oldVale) {
                            is DataState -> unit
                            is ReadFailureState -> {
                                // Only retry the read if the failure is the one this message saw.
                                if (oldVale === par0.lastState) owner.readAndInit(this) else unit
                            }
                            else -> {
                                if (ObjectChecks.areEqual(oldVale, UninitializedState.INSTANCE)) {
                                    owner.readAndInit(this)
                                } else if (oldVale is FinalState) {
                                    StateErrors.fail("Can't read in final state.")
                                    return null
                                } else {
                                    unit
                                }
                            }
                        }
                        // Unit or a finished read ends the block; only a suspended read returns
                        // COROUTINE_SUSPENDED.
                        if (outcome !== suspended) return unit
                    } else {
                        if (par0 !is UpdateMessage) return unit
                        label = 2
                        if (DataStoreCore.handleUpdate(owner, par0, this) !== suspended) return unit
                    }
                    return suspended
                }
                1, 2 -> {
                    ResultChecks.throwOnFailure(boom)
                    return unit
                }
                else -> {
                    StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        }
        else {
            val stateFlow = owner.downstreamFlow
            when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(boom)
                    val outerValue = value as FlowSink
                    val convertedValue = stateFlow.currentValue() as StoreState
                    // The state seen here travels in the ReadMessage as lastState, which the
                    // state-0 block compares by identity before retrying a failed read.
                    if (convertedValue !is DataState) owner.messageQueue.offer(ReadMessage(convertedValue))
                    val predicate = StatePredicate(convertedValue, null, 0)
                    label = 1
                    // A ThrowingSink makes collection fail at once with its stored error.
                    if (outerValue is ThrowingSink) {
                        throw outerValue.error
                    }
                    val adapter = SinkAdapter(2, outerValue)
                    // Each collection gets its own flag, so the dropping phase starts over for
                    // every collector.
                    val matched = BooleanHolder(0)
                    stateFlow.collect(FilteringFlowCollector(matched, adapter, predicate), this)
                    return CoroutineState.COROUTINE_SUSPENDED
                }
                1 -> {
                    ResultChecks.throwOnFailure(boom)
                    return UnitValue.INSTANCE
                }
                else -> {
                    StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        }
    }
}
