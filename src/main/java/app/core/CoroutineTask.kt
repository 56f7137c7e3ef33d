/*
 * Runs nine different suspendable tasks through one resumable state machine, with the kind chosen
 * at construction picking which body runs. Each constructor stores its captured arguments in the
 * slots first to fifth. create copies those slots into a fresh instance bound to a new completion,
 * and invoke runs that instance's invokeSuspend with the Unit value. Inside invokeSuspend, label
 * records where the body last suspended. Before each suspension the live locals are saved into
 * first, second and third, and on resume they are read back from there, so the body must be
 * started through create or invoke before it is resumed. The tasks are: walking a list; removing a
 * handle under a lock; choosing a Cronet provider and building an engine; running a key request
 * and then a store update; running a database block under a lock; reporting an event; presenting
 * an overlay; calling onAdLoaded; and streaming layout updates.
 */
package app.core

import dramerex.AdContext
import dramerex.AdMetadata
import dramerex.CronetEngineFactory
import dramerex.Diagnostics
import dramerex.EventReporter
import dramerex.FlagParsers
import dramerex.HandleRegistry
import dramerex.KeyRequest
import dramerex.KeyedStore
import dramerex.LoadedAd
import dramerex.OfflinePingDatabase
import dramerex.OverlayPresenter
import dramerex.OverlaySpec
import dramerex.SdkLog
import dramerex.SdkRuntime
import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.ViewGroup
import android.view.Window
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference
import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider
import org.chromium.net.impl.HttpEngineNativeProvider

/** Suspend block shared by several call sites; [kind] selects which body runs. */
class CoroutineTask : CoroutineBlock, BinaryFunction {
    /**
     * Resume point of the current kind's body; 0 means not yet started, and any value a body does
     * not handle ends in the "resume before invoke" illegal-state error.
     */
    var label: Int = 0
    /**
     * Fixed per instance; create and invoke pass it on unchanged, and any value other than 0 to 7
     * runs the layout-streaming body (create builds those with 8).
     */
    val kind: Int
    /**
     * fourth and fifth hold only captured arguments; they are never overwritten, so every resume
     * can still read them.
     */
    val fourth: Any?
    val fifth: Any?
    var third: Any? = null
    /**
     * first, second and third hold captured arguments for some kinds (the factory for kind 2; the
     * presenter, listener or reporter for kinds 5 to 7), and they double as the slots where locals
     * are saved before a suspension.
     */
    var first: Any? = null
    var second: Any? = null

    /**
     * Builds the kind 4 task; the block is stored as a CoroutineBlock and cast back to
     * BinaryFunction when it is called with the writable database.
     */
    constructor(database: OfflinePingDatabase?, block: BinaryFunction?, completion: Completion?) : super(2, completion) {
        kind = 4
        fourth = database
        fifth = block as CoroutineBlock?
    }

    /**
     * Builds the kind 2 task; first and second stay null until the provider and reference are
     * saved there before configure suspends.
     */
    constructor(
        factory: CronetEngineFactory?,
        reference: AtomicReference<Any?>?,
        value: Long?,
        completion: Completion?,
    ) : super(2, completion) {
        kind = 2
        third = factory
        fourth = reference
        fifth = value
    }

    /**
     * General constructor used for the overlay task (kind 6), where all five slots carry
     * arguments.
     */
    constructor(
        firstValue: Any?,
        container: ViewGroup?,
        thirdValue: Any?,
        fourthValue: Any?,
        fifthValue: Any?,
        completion: Completion?,
        kind: Int,
    ) : super(2, completion) {
        this.kind = kind
        first = firstValue
        second = container
        third = thirdValue
        fourth = fourthValue
        fifth = fifthValue
    }

    /**
     * Two-slot constructor used by kinds 0, 1, 3, 5 and 8; any other slots those kinds need are
     * assigned after construction.
     */
    constructor(fourthValue: Any?, fifthValue: Any?, completion: Completion?, kind: Int) : super(2, completion) {
        this.kind = kind
        fourth = fourthValue
        fifth = fifthValue
    }

    /**
     * The parameter order differs from the slot order: listenerName, listener, ad, metadata and
     * response go to first through fifth, with completion between them.
     */
    constructor(
        listenerName: String?,
        listener: Any?,
        completion: Completion?,
        ad: LoadedAd?,
        metadata: AdMetadata?,
        response: LoadResponse?,
    ) : super(2, completion) {
        kind = 7
        first = listenerName
        second = listener
        third = ad
        fourth = metadata
        fifth = response
    }

    /**
     * Only kinds 0 and 8 keep the incoming value: kind 0 puts it in third and kind 8 puts it in
     * second. Every other kind ignores it and copies just its captured slots.
     */
    override fun create(completion: Completion?, value: Any?): Completion {
        when (kind) {
            0 -> {
                // third carries the value that kind 0's body returns once its iterator has no more
                // elements.
                val task = CoroutineTask(fourth as List<*>?, fifth as ArrayList<*>?, completion, 0)
                task.third = value
                return task
            }
            // Kinds 1, 3 and 4 capture only their two arguments, so their copies are plain
            // constructor calls.
            1 -> return CoroutineTask(fourth as HandleRegistry?, fifth as Handle?, completion, 1)
            2 -> return CoroutineTask(
                third as CronetEngineFactory?,
                fourth as AtomicReference<Any?>?,
                fifth as Long?,
                completion
            )
            3 -> return CoroutineTask(fourth as KeyedStore?, fifth as String?, completion, 3)
            4 -> return CoroutineTask(
                fourth as OfflinePingDatabase?,
                (fifth as CoroutineBlock?) as BinaryFunction?,
                completion
            )
            // The two-slot constructor cannot take the reporter, context and first string, so they
            // are copied into first, second and third afterwards.
            5 -> {
                val task = CoroutineTask(fourth as String?, fifth as String?, completion, 5)
                task.first = first as EventReporter?
                task.second = second as AdContext?
                task.third = third as String?
                return task
            }
            6 -> return CoroutineTask(
                first as OverlayPresenter?,
                second as ViewGroup?,
                third as OverlaySpec?,
                fourth as Activity?,
                fifth as Window?,
                completion,
                6
            )
            7 -> return CoroutineTask(
                first as String?,
                second,
                completion,
                third as LoadedAd?,
                fourth as AdMetadata?,
                fifth as LoadResponse?
            )
            else -> {
                // The incoming value is the collector, which the streaming body reads from second
                // when it starts.
                val task = CoroutineTask(fourth as LayoutInfoTracker?, fifth as Activity?, completion, 8)
                task.second = value
                return task
            }
        }
    }

    /**
     * Each branch starts a fresh copy bound to the given completion, so a captured instance can be
     * reused; the return is either the body's result or the suspension marker.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        when (kind) {
            0 -> return (create(completion as Completion?, value) as CoroutineTask).invokeSuspend(UnitValue.instance)
            // Building directly instead of through create gives the same instance, because create
            // ignores the value for this kind.
            1 -> return CoroutineTask(fourth as HandleRegistry?, fifth as Handle?, completion as Completion?, 1)
                .invokeSuspend(UnitValue.instance)
            2 -> {
                val scope = value as Scope?
                return (create(completion as Completion?, scope) as CoroutineTask).invokeSuspend(UnitValue.instance)
            }
            3 -> return CoroutineTask(fourth as KeyedStore?, fifth as String?, completion as Completion?, 3)
                .invokeSuspend(UnitValue.instance)
            4 -> return CoroutineTask(
                fourth as OfflinePingDatabase?,
                (fifth as CoroutineBlock?) as BinaryFunction?,
                completion as Completion?
            ).invokeSuspend(UnitValue.instance)
            // Kinds 5 to 7 pass the scope along, but create drops it, so only their captured slots
            // matter.
            5, 6, 7 -> {
                val scope = value as Scope?
                return (create(completion as Completion?, scope) as CoroutineTask).invokeSuspend(UnitValue.instance)
            }
            else -> {
                // For the streaming kind the value is the collector that each layout update is
                // emitted to.
                val collector = value as Collector?
                return (create(completion as Completion?, collector) as CoroutineTask).invokeSuspend(UnitValue.instance)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                // At label 0, value is replaced with third, the value given to create, and that
                // value is what comes back once the list has no more elements.
                var value = result
                val iterator: Iterator<*>
                val list: MutableList<Any?>
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(value)
                        value = third
                        val source: Iterable<*> = fourth as List<*>
                        list = fifth as ArrayList<Any?>
                        iterator = source.iterator()
                    }
                    // On resume, the iterator and list are read back from the saved slots, and
                    // second holds the value from before the suspension; it becomes value again
                    // when the result is false.
                    1 -> {
                        val saved = second
                        iterator = first as Iterator<*>
                        list = third as MutableList<Any?>
                        ResultChecks.throwOnFailure(value)
                        if (value as Boolean) {
                            list.add(PendingItem(1, null))
                            third = list
                            first = iterator
                            second = null
                            label = 2
                            throw NullPointerException()
                        }
                        value = saved
                    }
                    2 -> {
                        iterator = first as Iterator<*>
                        list = third as MutableList<Any?>
                        ResultChecks.throwOnFailure(value)
                    }
                    else -> {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // When the iterator has no more elements the body ends with value, so an empty
                // fourth list returns the create value unchanged.
                if (!iterator.hasNext()) {
                    return value
                }
                if (iterator.next() == null) {
                    third = list
                    first = iterator
                    second = value
                    label = 1
                    throw NullPointerException()
                }
                Checks.fail()
                return null
            }
            // Removes one handle from the registry while holding the registry's lock, and returns
            // whether the handle was present.
            1 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val handle: Handle
                val registry: HandleRegistry
                val lock: AsyncLock
                if (label != 0) {
                    if (label != 1) {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    handle = third as Handle
                    registry = second as HandleRegistry
                    lock = first as AsyncLock
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    registry = fourth as HandleRegistry
                    lock = registry.lock
                    handle = fifth as Handle
                    // The lock, registry and handle are saved before asking for the lock, because
                    // if lock() suspends, the body resumes at label 1 with only these slots to
                    // rebuild its state.
                    first = lock
                    second = registry
                    third = handle
                    label = 1
                    if (lock.lock(this) === suspended) {
                        return suspended
                    }
                }
                val removed: Boolean
                // The finally clause releases the lock on both normal and exceptional exit from
                // remove; unlock is passed a null owner.
                try {
                    removed = registry.handles.remove(handle)
                } finally {
                    lock.unlock(null)
                }
                return removed
            }
            // Picks a Cronet provider, builds an engine through the factory's configure step,
            // stores the engine in the AtomicReference from fourth, and records the provider name
            // in diagnostics.
            2 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                var value = result
                val reference: AtomicReference<Any?>
                val provider: CronetProvider
                if (label != 0) {
                    if (label != 1) {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    reference = second as AtomicReference<Any?>
                    provider = first as CronetProvider
                    ResultChecks.throwOnFailure(value)
                } else {
                    ResultChecks.throwOnFailure(value)
                    val factory = third as CronetEngineFactory
                    // Starts from the enabled providers that the platform lists for the factory's
                    // context, excluding the one named "Fallback-Cronet-Provider".
                    val allProviders: Iterable<CronetProvider> = CronetProvider.getAllProviders(factory.context)
                    val enabled = ArrayList<CronetProvider>()
                    for (candidate in allProviders) {
                        if (candidate.isEnabled && !Equality.areEqual(candidate.name, "Fallback-Cronet-Provider")) {
                            enabled.add(candidate)
                        }
                    }
                    val candidates = ArrayList<CronetProvider>(enabled)
                    // Add the native HttpEngine provider when it is not listed yet
                    var hasNative = false
                    // Scans by name for an existing "HttpEngine-Native-Provider" so the native
                    // provider is not added twice.
                    if (!candidates.isEmpty()) {
                        val size = candidates.size
                        var position = 0
                        while (position < size) {
                            val candidate = candidates[position]
                            position++
                            if (Equality.areEqual(candidate.name, "HttpEngine-Native-Provider")) {
                                hasNative = true
                                break
                            }
                        }
                    }
                    // The native provider is added only when HttpEngineNativeProvider.a() returns
                    // true; any Throwable from building or checking it is swallowed, so selection
                    // goes on without it.
                    if (!hasNative) {
                        try {
                            val nativeProvider = HttpEngineNativeProvider(factory.context)
                            if (HttpEngineNativeProvider.a()) {
                                candidates.add(nativeProvider)
                            }
                        } catch (e: Throwable) {
                        }
                    }
                    // When the factory's flag is set, every "Google-Play-Services-Cronet-Provider"
                    // entry is removed by shifting the kept entries forward and then cutting off
                    // the tail.
                    if (factory.skipPlayServicesProvider.get() as Boolean) {
                        // Drop the Play Services provider, compacting the list in place
                        val last = candidates.size - 1
                        var kept: Int
                        if (last >= 0) {
                            var position = 0
                            kept = 0
                            while (true) {
                                val candidate = candidates[position]
                                if (!Equality.areEqual(candidate.name, "Google-Play-Services-Cronet-Provider")) {
                                    if (kept != position) {
                                        candidates[kept] = candidate
                                    }
                                    kept++
                                }
                                if (position == last) {
                                    break
                                }
                                position++
                            }
                        } else {
                            kept = 0
                        }
                        // The tail is removed from the end down to kept, so each removeAt leaves
                        // the indices still to be removed unchanged.
                        if (kept < candidates.size) {
                            var position = candidates.size - 1
                            if (kept <= position) {
                                while (true) {
                                    candidates.removeAt(position)
                                    if (position == kept) {
                                        break
                                    }
                                    position--
                                }
                            }
                        }
                    }
                    // The "gads:cronet_provider" flag is read as a string with an empty default;
                    // without flags, configured is null.
                    val flags = factory.flags
                    val configured: String?
                    if (flags != null) {
                        configured = flags.read("gads:cronet_provider", "", FlagParsers.STRING) as String?
                    } else {
                        configured = null
                    }
                    // A non-blank configured name selects only the candidate with exactly that
                    // name; if none matches, selected stays null and there is no fallback to the
                    // default order.
                    var selected: CronetProvider?
                    if (configured != null && !StringChecks.isBlank(configured)) {
                        // A configured provider name wins when it is available
                        selected = null
                        val size = candidates.size
                        var position = 0
                        while (position < size) {
                            val candidate = candidates[position]
                            position++
                            if (Equality.areEqual(candidate.name, configured)) {
                                selected = candidate
                                break
                            }
                        }
                    } else {
                        // Prefer the native HttpEngine, then Play Services, then whatever is first
                        selected = null
                        // With no configured name the order is the native provider, then the Play
                        // Services provider, then the first candidate. For example, [Java, Play
                        // Services] selects Play Services.
                        val size = candidates.size
                        var position = 0
                        while (position < size) {
                            val candidate = candidates[position]
                            position++
                            if (Equality.areEqual(candidate.name, "HttpEngine-Native-Provider")) {
                                selected = candidate
                                break
                            }
                        }
                        if (selected == null) {
                            val count = candidates.size
                            var index = 0
                            while (index < count) {
                                val candidate = candidates[index]
                                index++
                                if (Equality.areEqual(candidate.name, "Google-Play-Services-Cronet-Provider")) {
                                    selected = candidate
                                    break
                                }
                            }
                            if (selected == null) {
                                selected = ListUtils.firstOrNull(candidates) as CronetProvider?
                            }
                        }
                    }
                    // This is reached when the list is empty or a configured name matched nothing;
                    // it raises the illegal-state error and no engine is built.
                    if (selected == null) {
                        CoroutineErrors.illegalState("No native Cronet provider found.")
                        return null
                    }
                    val builder = selected.createBuilder()
                    reference = fourth as AtomicReference<Any?>
                    val owner = third as CronetEngineFactory
                    val longValue = fifth as Long?
                    first = selected
                    // The chosen provider and the reference are saved before configure, because
                    // after a suspension the body resumes at label 1 with only these two slots.
                    second = reference
                    label = 1
                    // configure receives the builder and the Long from fifth; its result, returned
                    // directly or passed in on resume, is the builder used to build the engine.
                    value = CronetEngineFactory.configure(owner, builder, longValue, this)
                    if (value === suspended) {
                        return suspended
                    }
                    provider = selected
                }
                // The built engine is published through the reference; on resume, value is the
                // configure result.
                reference.set((value as CronetEngine.Builder).build())
                // The provider name is recorded only when both the runtime state and its
                // diagnostics are non-null.
                val state = SdkRuntime.getInstance().state
                var diagnostics: Diagnostics? = null
                if (state != null) {
                    diagnostics = state.diagnostics()
                }
                if (diagnostics != null) {
                    diagnostics.cronetProviderName = provider.name
                }
                return UnitValue.instance
            }
            // Runs a KeyRequest for the key through the store's runner, then calls update(key)
            // under the store's lock, with label 1 and label 2 marking the two suspension points.
            3 -> {
                val unit = UnitValue.instance
                var key = fifth as String
                var store = fourth as KeyedStore
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val lock: AsyncLock
                // key and store are first read from fifth and fourth; only at label 2 are they
                // taken from the saved slots along with the lock.
                if (label == 2) {
                    key = third as String
                    store = second as KeyedStore
                    lock = first as AsyncLock
                    ResultChecks.throwOnFailure(result)
                } else {
                    if (label == 0) {
                        ResultChecks.throwOnFailure(result)
                        // label is set to 1 before execute, so a suspension there resumes straight
                        // at acquiring the lock.
                        val runnerSource = store.runnerSource
                        label = 1
                        val outcome = (runnerSource.provider.get() as TaskRunner)
                            .execute(KeyRequest(key, null, 1), this)
                        // The nested conditional returns the suspension marker only when execute
                        // itself returned it; any other outcome falls through to locking.
                        if ((if (outcome !== suspended) unit else outcome) === suspended) {
                            return suspended
                        }
                    } else if (label == 1) {
                        ResultChecks.throwOnFailure(result)
                    } else {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // The lock, store and key are saved before lock(), because the update after
                    // the lock is acquired runs at label 2 from these slots.
                    lock = store.lock
                    first = lock
                    second = store
                    third = key
                    label = 2
                    if (lock.lock(this) === suspended) {
                        return suspended
                    }
                }
                // The finally clause releases the lock whether update completes or throws.
                try {
                    store.update(key)
                } finally {
                    lock.unlock(null)
                }
                return unit
            }
            // Runs the block from fifth against the writable database while holding the database's
            // lock, and releases the lock once the block finishes or fails.
            4 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val lock: AsyncLock
                // At label 2 the block has resumed; an Exception it delivered is logged and
                // swallowed, and the lock is released below at the shared unlock.
                if (label == 2) {
                    lock = first as AsyncLock
                    try {
                        try {
                            ResultChecks.throwOnFailure(result)
                        } catch (e: Exception) {
                            SdkLog.error("Error interacting with offline buffered ping database: " + e.message, null)
                        }
                    } catch (e: Throwable) {
                        lock.unlock(null)
                        throw e
                    }
                } else {
                    val database: OfflinePingDatabase
                    val block: CoroutineBlock
                    // Label 0 takes the lock and saves the lock, block and database so a resume at
                    // label 1 can continue.
                    if (label == 0) {
                        ResultChecks.throwOnFailure(result)
                        database = fourth as OfflinePingDatabase
                        lock = database.lock
                        block = fifth as CoroutineBlock
                        first = lock
                        second = block
                        third = database
                        label = 1
                        if (lock.lock(this) === suspended) {
                            return suspended
                        }
                    } else if (label == 1) {
                        database = third as OfflinePingDatabase
                        block = second as CoroutineBlock
                        lock = first as AsyncLock
                        ResultChecks.throwOnFailure(result)
                    } else {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // An Exception from opening the database or running the block is logged and
                    // the task still completes with Unit; any other Throwable releases the lock
                    // and is rethrown.
                    try {
                        try {
                            val writableDatabase: SQLiteDatabase = database.writableDatabase
                            // Only the lock is needed after the block, so second and third are
                            // cleared while the block is suspended.
                            first = lock
                            second = null
                            third = null
                            label = 2
                            // The lock stays held while the block is suspended
                            if ((block as BinaryFunction).invoke(writableDatabase, this) === suspended) {
                                return suspended
                            }
                        } catch (e: Exception) {
                            SdkLog.error("Error interacting with offline buffered ping database: " + e.message, null)
                        }
                    } catch (e: Throwable) {
                        lock.unlock(null)
                        throw e
                    }
                }
                // Shared release point reached after the block completes directly, after a resume
                // at label 2, or after a logged Exception.
                lock.unlock(null)
                return UnitValue.instance
            }
            // Reports one event through the reporter in first, using the context's config and the
            // three strings in third, fourth and fifth; it suspends at most once.
            5 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val reporter = first as EventReporter
                    val config = (second as AdContext).config
                    val firstValue = third as String?
                    val secondValue = fourth as String?
                    val thirdValue = fifth as String?
                    label = 1
                    if (reporter.report(config, firstValue, secondValue, thirdValue, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Presents an overlay through the presenter in first, passing the container, spec,
            // activity and a non-null Window together with the presenter's own adConfig and
            // adContext.
            6 -> {
                val presenter = first as OverlayPresenter
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val container = second as ViewGroup?
                    val spec = third as OverlaySpec?
                    val activity = fourth as Activity?
                    val window = fifth as Window
                    val adConfig = presenter.adConfig
                    val adContext = presenter.adContext
                    label = 1
                    if (presenter.present(container, spec, activity, window, adConfig, adContext, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Calls onAdLoaded on the listener in second with the ad, metadata and response, after
            // tracing the listener name from first.
            7 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    TraceLog.log("Invoking function [onAdLoaded] on listener [", first as String?, "]", null)
                    val listener = second as AdLoadListener
                    val ad = third as LoadedAd?
                    val metadata = fourth as AdMetadata?
                    val response = fifth as LoadResponse?
                    label = 1
                    if (listener.onAdLoaded(ad, metadata, response, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            else -> {
                // Streams layout updates: the backend calls a callback that sends into a channel,
                // and each item is emitted to the collector until the channel closes. Label 1
                // means suspended in hasNext and label 2 means suspended in emit.
                val backend = (fourth as LayoutInfoTracker).backend as LayoutBackend
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                var value = result
                val callback: LayoutCallback
                val collector: Collector
                val cursor: ChannelCursor
                val resumedFromHasNext: Boolean
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(value)
                        collector = second as Collector
                        // The channel is created with the DROP_OLDEST overflow policy and wrapped
                        // by ChannelSender, which serves as the callback registered with the
                        // backend.
                        val channel = ChannelFactory.create(10, 4, OverflowPolicy.DROP_OLDEST)
                        val sender = ChannelSender(4, channel)
                        callback = sender
                        // The callback is registered for the activity in fifth with an
                        // InlineExecutor; every later exit path except a suspension unregisters
                        // it.
                        backend.register(fifth as Activity?, InlineExecutor(1), sender)
                        try {
                            cursor = ChannelCursor(channel)
                        } catch (e: Throwable) {
                            backend.unregister(callback)
                            throw e
                        }
                        resumedFromHasNext = false
                    }
                    // Both resume points read the saved cursor, callback and collector; a failure
                    // delivered on resume unregisters the callback before it is rethrown.
                    1, 2 -> {
                        cursor = third as ChannelCursor
                        callback = first as LayoutCallback
                        collector = second as Collector
                        try {
                            ResultChecks.throwOnFailure(value)
                        } catch (e: Throwable) {
                            backend.unregister(callback)
                            throw e
                        }
                        // A resume at label 1 carries the hasNext answer, so the loop can be
                        // entered directly; after emit (label 2) the code calls hasNext again
                        // before the next item.
                        resumedFromHasNext = label == 1
                    }
                    else -> {
                        CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                try {
                    // This branch runs at the start and after a resume from emit; it saves the
                    // state before hasNext, since that call may suspend.
                    if (!resumedFromHasNext) {
                        second = collector
                        first = callback
                        third = cursor
                        label = 1
                        val next = cursor.hasNext(this)
                        if (next === suspended) {
                            return suspended
                        }
                        value = next
                    }
                    // Forward every layout update until the channel is closed
                    while (value as Boolean) {
                        val info = cursor.next() as LayoutInfo
                        second = collector
                        first = callback
                        third = cursor
                        // label is set to 2 before emit, so a suspension there resumes by asking
                        // hasNext again instead of reusing emit's result as the answer.
                        label = 2
                        if (collector.emit(info, this) === suspended) {
                            return suspended
                        }
                        second = collector
                        first = callback
                        third = cursor
                        label = 1
                        val next = cursor.hasNext(this)
                        if (next === suspended) {
                            return suspended
                        }
                        value = next
                    }
                } catch (e: Throwable) {
                    // Any Throwable from hasNext, next or emit unregisters the callback before it
                    // propagates, so the backend does not keep sending to an abandoned channel.
                    backend.unregister(callback)
                    throw e
                }
                backend.unregister(callback)
                return UnitValue.instance
            }
        }
    }
}
