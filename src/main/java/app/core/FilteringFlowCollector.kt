/*
 * Forwards values to a delegate sink only once a suspending predicate rejects one, dropping every
 * value before that, as a hand-written coroutine state machine. The frame's label records where to
 * resume: 0 is a fresh call, 2 is the return from the predicate, and 1 and 3 are returns from the
 * delegate's emit. The shared BooleanHolder remembers that the predicate has rejected, so later
 * calls go straight to the delegate without asking it again.
 */
package app.core

public class FilteringFlowCollector(
    @JvmField val state: BooleanHolder,
    @JvmField val delegate: FlowSink,
    @JvmField val predicate: StatePredicate
) : FlowSink {

    override fun emit(value: Any?, completion: CoroutineContinuation): Any? {
        // Reuse the caller's frame when it is being resumed, otherwise start a new one.
        val frame: FilteringEmitFrame =
            if (completion is FilteringEmitFrame && (completion.label and Int.MIN_VALUE) != 0) {
                // A set sign bit marks a frame being resumed; removing it leaves the plain resume
                // label.
                completion.label -= Int.MIN_VALUE
                completion
            } else {
                FilteringEmitFrame(this, completion)
            }
        var result = frame.result
        var pending = value
        val unit = UnitValue.INSTANCE
        val suspended = CoroutineState.COROUTINE_SUSPENDED
        val owner: FilteringFlowCollector
        when (frame.label) {
            0 -> {
                ResultChecks.throwOnFailure(result)
                if (state.value) {
                    frame.label = 1
                    if (delegate.emit(pending, frame) === suspended) {
                        return suspended
                    }
                    return unit
                }
                // Collector and value are saved in the frame so label 2 can restore them if the
                // predicate suspends.
                frame.collector = this
                frame.pending = pending
                frame.label = 2
                result = predicate.invoke(pending, frame)
                if (result === suspended) {
                    return suspended
                }
                owner = this
            }
            1, 3 -> {
                ResultChecks.throwOnFailure(result)
                return unit
            }
            2 -> {
                pending = frame.pending
                owner = frame.collector!!
                ResultChecks.throwOnFailure(result)
            }
            else -> {
                StateErrors.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // A true predicate result drops the value.
        if (result as Boolean) {
            return unit
        }
        // From the first value the predicate rejects on, every value is passed through.
        owner.state.value = true
        val target = owner.delegate
        frame.collector = null
        frame.pending = null
        frame.label = 3
        if (target.emit(pending, frame) !== suspended) {
            return unit
        }
        return suspended
    }
}
