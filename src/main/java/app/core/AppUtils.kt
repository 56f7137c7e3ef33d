/*
 * Collects static helpers that answer platform questions, launch activities, patch class loaders,
 * drive suspendable waits and parse JSON and ZIP data. Answers that do not change while the
 * process runs, such as device features and the su directory, sit in nullable companion fields
 * that are filled on first use and reused afterwards. Manifest meta-data is cached per application
 * context under lock, and edits to the class loader's native library lists are serialized on the
 * CompletionStates class. awaitAll, joinAll and withTimeoutOrNull are written as continuation
 * state machines that return either a value or SuspendMarker.COROUTINE_SUSPENDED. Subclasses
 * supply UTF-8 encode and decode, and encodedLength counts the bytes in advance.
 */
package app.core

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.service.quicksettings.TileService
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.Window
import app.support.ConfirmDialog
import ccc71.tm.R
import ccc71.ui2.AppUtils as Shortcuts
import app.support.ItemInfo as ActivityEntry
import com.google.gson.JsonElement as JsonNode
import com.google.gson.JsonIOException as JsonIoError
import com.google.gson.JsonNull as JsonNullNode
import com.google.gson.JsonParseException as JsonParsingError
import com.google.gson.JsonSyntaxException as JsonSyntaxError
import com.google.gson.stream.MalformedJsonException as MalformedJsonError
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.io.StringReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

abstract class AppUtils : Utf8Support {
    companion object {
        /**
         * Reads the watch feature flag once; every later call returns the cached answer, whatever
         * context is passed.
         */
        @JvmStatic
        fun isWatch(context: Context): Boolean {
            val pm = context.packageManager
            if (isWatchCache == null) {
                isWatchCache = pm.hasSystemFeature(PackageManager.FEATURE_WATCH)
            }
            return isWatchCache!!
        }

        @JvmField
        var isWatchCache: Boolean? = null

        /**
         * Answers only from cached feature flags after the first call. The result can be true only
         * when the feature is present, and in a restricted environment only on API 30 (R) or
         * later.
         */
        @JvmStatic
        fun isCnDevice(context: Context): Boolean {
            // fills the watch cache as well
            isWatch(context)
            if (isCnCache == null) {
                isCnCache = context.packageManager.hasSystemFeature("cn.google")
            }
            // when restricted, only counts on Android R or newer
            return isCnCache!! && (!AppEnvironment.isRestricted() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        }

        @JvmField
        var isCnCache: Boolean? = null

        /**
         * Application context (the one that was currently cached).
         */
        @JvmField
        var cachedContext: Context? = null

        /**
         * Meta data resources.
         */
        @JvmField
        var cachedMetaData: Bundle? = null

        /**
         * Get the Cronet metadata.
         *
         * <p>The meta data is cached together with the application context it was read for.
         *
         * @param context The context of the package from which to get the Cronet meta data.
         * @return The [Bundle] containing the meta data, empty if none was found
         */
        @JvmStatic
        fun getMetaData(context: Context): Bundle? {
            // The cache key is the application context, so calls made with any activity or service
            // of the same app share one lookup.
            val appContext = context.applicationContext
            synchronized(lock) {
                if (appContext != cachedContext) {
                    // Get the meta data element for the Cronet, and cache it
                    TraceHelper.beginSection("CronetManifest#getMetaData fetching info")
                    // The outer try exists only to close the trace section when the lookup throws,
                    // so a begun section is never left open.
                    try {
                        var info: ServiceInfo? = null
                        try {
                            val componentName = ComponentName(
                                appContext,
                                "android.net.http.MetaDataHolder"
                            )
                            // meta data, disabled components, direct boot aware and unaware
                            info = appContext.packageManager.getServiceInfo(componentName, 787072)
                        } catch (ignore: PackageManager.NameNotFoundException) {
                        } catch (ignore: NullPointerException) {
                        }

                        // A missing holder component or a null info yields an empty Bundle, so
                        // callers get a non-null bundle after a successful lookup.
                        cachedMetaData = info?.metaData ?: Bundle()
                        cachedContext = appContext
                    } catch (e: Throwable) {
                        // If ending the section also fails, that error is attached to the original
                        // one, which is still the one rethrown.
                        try {
                            Trace.endSection()
                        } catch (e1: Throwable) {
                            e.addSuppressed(e1)
                        }
                        throw e
                    }
                    Trace.endSection()
                }
                // Returned inside the lock, so a caller never sees a bundle from a lookup that
                // another thread is still running.
                return cachedMetaData
            }
        }

        /** Guards the cached meta data. */
        @JvmField
        val lock = Any()

        /**
         * Resolves the "up" target of an activity. The platform's own parent intent is used first,
         * and the manifest lookup below runs only when that is null.
         */
        @JvmStatic
        fun getUpIntent(source: Activity): Intent? {
            val upIntent = source.getParentActivityIntent()
            if (upIntent != null) {
                return upIntent
            }

            val parentName: String?
            try {
                // A source activity that cannot be resolved is reported as an
                // IllegalArgumentException rather than a checked exception.
                parentName = getParentActivityName(source, source.componentName)
            } catch (e: PackageManager.NameNotFoundException) {
                throw IllegalArgumentException(e)
            }

            if (parentName == null) {
                return null
            }

            val target = ComponentName(source, parentName)
            try {
                // A parent that has no parent of its own is treated as the task root and gets a
                // main-activity intent (ACTION_MAIN with the launcher category). Any other parent
                // gets a plain component intent.
                return if (getParentActivityName(
                        source,
                        target
                    ) == null
                ) Intent.makeMainActivity(target) else Intent().setComponent(target)
            } catch (e: PackageManager.NameNotFoundException) {
                // A declared parent that cannot be resolved is logged and yields null instead of
                // throwing.
                Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentName' in manifest")
                return null
            }
        }

        /**
         * Obtain an intent that will launch the parent activity declared for the given component
         * in the application's manifest.
         *
         * @return a new Intent targeting the defined parent activity, or null if none is declared
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getParentIntent(
            sourceActivity: Activity,
            source: ComponentName
        ): Intent? {
            // Unlike getUpIntent, this builds the parent component from the source component's
            // package and lets NameNotFoundException reach the caller.
            val parentActivity = getParentActivityName(
                sourceActivity,
                source
            ) ?: return null
            val target = ComponentName(source.packageName, parentActivity)
            return if (getParentActivityName(
                    sourceActivity,
                    target
                ) == null
            ) Intent.makeMainActivity(target) else Intent().setComponent(target)
        }

        /**
         * Retrieve the parent activity name as specified by the android:parentActivityName attribute
         * or the android.support.PARENT_ACTIVITY meta-data element in the activity's manifest.
         *
         * @param context a Context (e.g. the current Activity)
         * @param componentName a ComponentName referring to the activity to fetch a parent for
         *
         * @return the parent activity name, or null if it is not found.
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getParentActivityName(
            context: Context,
            componentName: ComponentName
        ): String? {
            val pm = context.packageManager
            // The flag set for getActivityInfo depends on the API level.
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 269222528 else 787072
            val activityInfo = pm.getActivityInfo(componentName, flags)
            // The manifest attribute takes priority over the meta-data entry below.
            val parentActivity = activityInfo.parentActivityName
            if (parentActivity != null) {
                return parentActivity
            }

            // Search meta-data
            if (activityInfo.metaData == null) {
                return null
            }

            val parentClassName = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY")
                ?: return null

            // A leading dot marks a name relative to the caller's package. For example, ".Main"
            // read in package "com.x" becomes "com.x.Main".
            return if (parentClassName[0] == '.') {
                context.packageName + parentClassName
            } else parentClassName
        }

        /**
         * Picks the task manager shortcut and starts it without the no-animation flag.
         */
        @JvmStatic
        fun openTaskManager(context: Context) {
            var shortcut: ActivityEntry? = null
            // The shortcut list is loaded from the provider only when it is empty, so a filled
            // list is reused across calls.
            if (Shortcuts.shortcuts.isEmpty())
                Shortcuts.shortcuts = Shortcuts.getShortcutProvider().allShortcuts
            for (s in Shortcuts.shortcuts) {
                val targetClass = s.targetClass
                // A shortcut matches by the suffix of either its target class name or its class
                // name string, and the first match wins.
                if (targetClass != null && targetClass.name.endsWith("lib3c.app.task_manager.activities.task_manager")) {
                    shortcut = s
                    break
                }
                val componentName = s.className
                if (componentName != null && componentName.endsWith("lib3c.app.task_manager.activities.task_manager")) {
                    shortcut = s
                    break
                }
            }
            if (shortcut == null) {
                // Fall back to the first shortcut, or the second one when the first has no id
                val all = Shortcuts.shortcuts
                // When nothing matches, the first shortcut is used, unless its id is 0 and a
                // second one exists.
                shortcut = all[0]
                if (shortcut.id == 0 && all.size > 1) {
                    shortcut = all[1]
                }
            }
            startShortcut(context, shortcut!!, false)
        }

        /**
         * Launches a shortcut either as a service or as an activity. Launch failures either lead
         * to an install prompt or are only logged, so nothing propagates to the caller.
         */
        @JvmStatic
        fun startShortcut(context: Context, shortcut: ActivityEntry, cleanRequired: Boolean) {
            try {
                val targetClass = shortcut.targetClass
                // A target class that extends Service is started with the shortcut's action
                // instead of going through the activity intent.
                if (targetClass != null && Service::class.java.isAssignableFrom(targetClass)) {
                    val intent = Intent(context, shortcut.targetClass)
                    intent.setAction(shortcut.action)
                    AppUtils2.startService(context, intent, false)
                } else {
                    val intent = Shortcuts.getShortcutIntent(context, shortcut)
                    // cleanRequired adds FLAG_ACTIVITY_NO_ANIMATION on top of the single-top,
                    // new-task and clear-top flags that both branches set.
                    if (cleanRequired) {
                        intent.flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    } else {
                        intent.flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    try {
                        // A quick settings tile launches through startActivityAndCollapse so the
                        // panel closes. From API 34 the intent is wrapped in a one-shot immutable
                        // PendingIntent.
                        if (context is TileService) {
                            if (AppUtils2.isSdkAtLeast(34)) {
                                val intent1 = PendingIntent.getActivity(
                                    context,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                                )
                                context.startActivityAndCollapse(intent1)
                            } else {
                                context.startActivityAndCollapse(intent)
                            }
                        } else {
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        // When the launch fails, the install prompt is offered only if the class
                        // name contains a '/', the shortcut has a label and the context is an
                        // Activity. The slash index is handed to the handler.
                        val c = shortcut.className
                        if (c != null) {
                            val slash = c.indexOf('/')
                            if (slash != -1) {
                                val activityName = shortcut.label
                                if (activityName != null && context is Activity) {
                                    // offer to install the missing feature
                                    ConfirmDialog(
                                        context, context.getString(R.string.text_install_feature, shortcut.label),
                                        ShortcutInstallHandler(shortcut, slash, context, 2), true, false
                                    )
                                }
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                // Any other failure, including in the service path, is logged with the shortcut
                // label and swallowed.
                Log.w("3c.ui.utils", "Failed to show activity for shortcut " + shortcut.label, e)
            }

        }

        /**
         * Lets the window content be laid out behind the system bars.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun setFullscreen(window: Window) {
            // The API 35 and API 30 paths go through SystemBars, and older versions fall back to
            // the deprecated visibility flags.
            if (Build.VERSION.SDK_INT >= 35) {
                SystemBars.applyApi35(window);
            } else if (Build.VERSION.SDK_INT >= 30) {
                SystemBars.applyApi30(window);
            } else {
                val decorView = window.decorView
                // The layout flags are ORed in, so visibility bits already set on the decor view
                // are kept.
                decorView.systemUiVisibility = decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        }

        @JvmField
        val emptyArray = arrayOf<Element>()

        /**
         * Adds directories to a class loader's native library search through reflection on its
         * pathList. newPaths are library files, and their parent directories are what get
         * registered. An empty set returns at once.
         */
        @JvmStatic
        fun addNativeLibraryPaths(
                classLoader: ClassLoader, newPaths: HashSet<File>,
                sdkLevel: SplitLoaderVariant
                                          ) {

            if (newPaths.isEmpty())
                return

            // Collecting the parents in a set collapses several libraries from one directory into
            // a single entry.
            val parents = HashSet<File>()
            for (nlp in newPaths) {
                parents.add(nlp.parentFile)
            }

            // Any failure while reading pathList is rethrown as SplitLoadError carrying the field
            // and class names.
            val findField = SystemUtils.findField(classLoader, "pathList")
            val pathList: Any? = try {
                findField[classLoader]
            } catch (e: Exception) {
                throw SplitLoadError(
                    "Failed to get value of field " + findField.name + " of type " +
                            classLoader.javaClass.name + " on object of type " + Any::class.java.name,
                    e
                )
            }
            val nativeLibraryDirectories = FieldAccessor(
                16,
                pathList, SystemUtils.findField(pathList, "nativeLibraryDirectories"),
                MutableList::class.java
            )

            // The copy-modify-set sequence runs under one lock so that concurrent callers cannot
            // lose each other's additions.
            synchronized(CompletionStates::class.java) {
                // append only the directories that are not listed yet
                val nativeLibraryPathElements = ArrayList(nativeLibraryDirectories.get() as Collection<File>)
                // This also shrinks parents to the directories that were not listed yet.
                // parentList below therefore holds only new directories; if all were present it is
                // empty.
                parents.removeAll(nativeLibraryPathElements)
                nativeLibraryPathElements.addAll(parents)
                nativeLibraryDirectories.set(nativeLibraryPathElements)
            }

            val suppressed = ArrayList<IOException>()
            val parentList = ArrayList(parents)
            // A kind of 9 selects the makePathElements overload that also takes a list for
            // IOExceptions. Every other kind uses the single-list overload.
            val newElements = when (sdkLevel.kind) {
                9 -> SystemUtils.invokeTwoArgMethod(
                    pathList,
                    "makePathElements",
                    MutableList::class.java,
                    parentList,
                    null,
                    MutableList::class.java,
                    suppressed
                ) as Array<Any?>
                else -> SystemUtils.invokeMethod(
                    pathList,
                    "makePathElements",
                    Array<Any>::class.java,
                    MutableList::class.java,
                    parentList
                ) as Array<Any?>
            }
            // Any IOException collected by makePathElements aborts the update before
            // nativeLibraryPathElements is touched. Each one is attached as suppressed, and an
            // attach that fails is ignored.
            if (suppressed.isNotEmpty()) {
                val ive = SplitLoadError("Error in makePathElements", 0)
                for (j in suppressed.indices) {
                    val ex = suppressed[j]
                    try {
                        Throwable::class.java
                            .getDeclaredMethod(
                                "addSuppressed",
                                Throwable::class.java
                                              ).invoke(ive, ex)
                    } catch (ignored: Exception) {
                    }

                }
                throw ive
            }

            // Replace the native library path elements
            synchronized(CompletionStates::class.java) {
                // The new elements are written under the same lock as the directory list.
                val nativeLibraryPathElements = SystemUtils.arrayField(
                    pathList, "nativeLibraryPathElements",
                    Any::class.java
                                                    )
                nativeLibraryPathElements.replace(newElements.asList())
            }
        }

        @JvmField
        val emptyResult = ResultTriple(null, null, null)

        @JvmField
        val stateReg = TaggedSymbol(12, "STATE_REG")

        @JvmField
        val stateCompleted = TaggedSymbol(12, "STATE_COMPLETED")

        @JvmField
        val stateCancelled = TaggedSymbol(12, "STATE_CANCELLED")

        @JvmField
        val noResult = TaggedSymbol(12, "NO_RESULT")

        @JvmField
        val paramClause0 = TaggedSymbol(12, "PARAM_CLAUSE_0")

        @JvmField
        var cachedResult: ResultTriple? = null

        @JvmField
        var cachedQ: Boolean? = null
        @JvmField
        var cachedR: Boolean? = null
        @JvmField
        var cachedS: Boolean? = null

        @JvmField
        val marker17 = MarkerValue(17)

        @JvmField
        val marker1 = MarkerValue(1)

        @JvmField
        var suDirectory: String? = null

        /**
         * Chooses the su script directory once. "/su/su.d/" is used when that path exists,
         * otherwise "/system/etc/init.d/"; both keep the trailing slash.
         */
        @JvmStatic
        fun initSuDirectory() {
            if (suDirectory == null) {
                val sds = AtomicUpdater.of("/su/su.d")
                if (sds.fileExists())
                    suDirectory = "/su/su.d/"
                else
                    suDirectory = "/system/etc/init.d/"
            }
        }

        /**
         * Writes the UTF-8 bytes of the string into the buffer and returns the offset after them.
         */
        @JvmStatic
        fun writeUtf8(text: String, out: ByteArray, offset: Int, length: Int): Int {
            val bytes = text.toByteArray(StandardCharsets.UTF_8)
            // The check compares only against length, the space the caller reserved. For example,
            // "é" needs 2 bytes, so with length 1 this throws, and with offset 5 and length 4 it
            // returns 7.
            if (bytes.size > length) {
                throw ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string")
            }
            System.arraycopy(bytes, 0, out, offset, bytes.size)
            return offset + bytes.size
        }

        @JvmStatic
        fun getIntDefault(source: dramerex.jr0, key: String, defaultValue: Int): Int? {
            return defaultValue
        }

        /**
         * Waits for all tasks and returns their results, or the suspension marker.
         */
        @JvmStatic
        fun awaitAll(tasks: List<DeferredTask>, completion: SuspendContinuation): Any? {
            // An empty task list finishes at once without creating a continuation.
            if (tasks.isEmpty()) {
                return EmptyList.INSTANCE
            }
            val deferreds = tasks.toTypedArray()
            val state = AwaitAllState(deferreds)
            // Resumption goes through the intercepted completion, so the waiting caller resumes on
            // its dispatcher.
            val continuation = ResumableContinuation(1, ContinuationUtils.intercepted(completion))
            continuation.initCancellability()
            val count = deferreds.size
            val nodes = arrayOfNulls<AwaitAllNode>(count)
            // Each task is started and then gets a completion node that shares the one state and
            // continuation.
            for (index in 0 until count) {
                val task: Task = deferreds[index]
                task.start()
                val node = AwaitAllNode(state, continuation)
                node.handle = TaskUtils.invokeOnCompletion(task, true, node)
                nodes[index] = node
            }
            // The shared dispose set is stored in every node only after all nodes are registered,
            // because it needs the full node array.
            val handlers = DisposeHandlers(nodes)
            for (index in 0 until count) {
                AwaitAllNode.handleUpdater.set(nodes[index], handlers)
            }
            // If the continuation already finished while handlers were being registered, every
            // completion handle is released now. Otherwise they are released when the wait is
            // cancelled.
            if (ResumableContinuation.stateUpdater.get(continuation) !is IncompleteState) {
                handlers.disposeAll()
            } else {
                continuation.invokeOnCancellation(handlers)
            }
            // Yields the results, or the suspension marker when tasks are still running.
            return continuation.getResult()
        }

        /**
         * Orders nulls before any value. Identical references, including two nulls, compare equal
         * without calling compareTo.
         */
        @JvmStatic
        fun compareNullable(first: Comparable<Any>?, second: Comparable<Any>?): Int {
            if (first === second) {
                return 0
            }
            if (first == null) {
                return -1
            }
            if (second == null) {
                return 1
            }
            return first.compareTo(second)
        }

        /**
         * Joins the tasks one after another.
         */
        @JvmStatic
        fun joinAll(tasks: List<*>, completion: SuspendContinuation): Any? {
            val continuation: JoinAllContinuation
            // A set sign bit on the label means this continuation is being resumed. The bit is
            // cleared and the object reused so its saved iterator survives.
            if (completion is JoinAllContinuation && (completion.label and Int.MIN_VALUE) != 0) {
                completion.label -= Int.MIN_VALUE
                continuation = completion
            } else {
                continuation = JoinAllContinuation(completion)
            }
            val result = continuation.result
            val iterator: Iterator<*>
            // Label 0 starts from the beginning of the list. Label 1 continues with the iterator
            // saved before the last suspension, and any other label is an illegal resume.
            when (continuation.label) {
                0 -> {
                    ResultChecks.throwOnFailure(result)
                    iterator = tasks.iterator()
                }
                1 -> {
                    iterator = continuation.iterator
                    ResultChecks.throwOnFailure(result)
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            while (iterator.hasNext()) {
                val task = iterator.next() as Task
                // The iterator and label are saved before join, so that after a suspension the
                // loop resumes with the next task instead of restarting.
                continuation.iterator = iterator
                continuation.label = 1
                val outcome = task.join(continuation)
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                if (outcome === suspended) {
                    return suspended
                }
            }
            // Reached only when every task joined without suspending.
            return UnitValue.INSTANCE
        }

        @JvmStatic
        fun parseTree(reader: JsonSourceReader): JsonNode {
            val strictness = reader.strictness
            // A strictness of 2 is lowered to 1 for the read. The previous value is put back in
            // finally, so the caller's reader keeps its setting even when parsing fails.
            if (strictness == 2) {
                reader.strictness = 1
            }
            // StackOverflowError and OutOfMemoryError from deep or huge input are turned into
            // JsonParseException, which names the reader.
            try {
                return JsonNodes.read(reader)
            } catch (e: StackOverflowError) {
                throw JsonParsingError("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw JsonParsingError("Failed parsing JSON source: $reader to Json", e)
            } finally {
                reader.restoreStrictness(strictness)
            }
        }

        @JvmStatic
        fun parseJson(json: String): JsonNode {
            val reader = StringReader(json)
            try {
                val source = JsonSourceReader(reader)
                // A JSON null result skips the trailing-content check. Any other value must be
                // followed by the end of the input.
                val node = parseTree(source)
                // 10 marks the end of the document
                if (node !is JsonNullNode && source.peek() != 10) {
                    throw JsonSyntaxError("Did not consume the entire document.")
                }
                return node
            } catch (e: MalformedJsonError) {
                // Reader errors are mapped onto Gson's types. Malformed input and bad numbers
                // become JsonSyntaxException, and I/O failures become JsonIOException.
                throw JsonSyntaxError(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxError(e)
            } catch (e: IOException) {
                throw JsonIoError(e)
            }
        }

        /**
         * Runs the block under the timeout task and returns its result, or the suspension marker.
         */
        @JvmStatic
        fun runWithTimeout(task: TimeoutTask, block: SuspendBlock): Any? {
            // The timeout is scheduled on the delay of the caller's context, with the task itself
            // as the action that runs when the time is up.
            val handle = TaskUtils.delayOf(task.continuation.context)
                .scheduleTimeout(task.timeMillis, task, task.context)
            // The scheduled timeout handle is disposed as soon as the task completes, so a
            // finished block leaves no pending timer.
            TaskUtils.invokeOnCompletion(task, true, DisposingHandler(0, handle))
            var outcome: Any?
            try {
                // Plain blocks are started undispatched on the current thread. Lambda blocks are
                // first checked for two parameters and then invoked directly.
                if (block !is SuspendLambdaBase) {
                    outcome = ContinuationUtils.startUndispatched(block, task, task)
                } else {
                    ResultChecks.checkArity(2, block)
                    outcome = block.invoke(task, task)
                }
            } catch (e: Throwable) {
                // A throwing block is recorded as a failed outcome, so it goes through the same
                // completion path as a returned value.
                outcome = FailedResult(e, false)
            }
            // The result stays the suspension marker when the block suspended, or when the task is
            // still waiting for children.
            var result: Any? = SuspendMarker.COROUTINE_SUSPENDED
            if (outcome !== result) {
                val state = task.tryComplete(outcome)
                if (state !== CompletionStates.waitingChildren) {
                    if (state is FailedResult) {
                        val cause = state.cause
                        // A failure other than this task's own timeout is rethrown. On its own
                        // timeout, a block that itself failed rethrows its own cause; otherwise
                        // the block's outcome is returned.
                        if (cause !is TimeoutError || cause.source !== task) {
                            throw cause
                        }
                        if (outcome is FailedResult) {
                            throw outcome.cause
                        }
                    } else {
                        // A normal completion returns the task's unboxed final state rather than
                        // the raw outcome.
                        outcome = CompletionStates.unboxState(state)
                    }
                    result = outcome
                }
            }
            return result
        }

        @JvmStatic
        fun openTaskManagerEntry(context: Context) = openTaskManager(context)

        /**
         * Looks up one attribute, usually an animation, in the platform activity animation style.
         * It returns -1 when the style does not define the attribute, and the typed array is
         * recycled before returning.
         */
        @JvmStatic
        fun getActivityAnimationResource(context: Context, attr: Int): Int {
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resourceId = array.getResourceId(0, -1)
            array.recycle()
            return resourceId
        }

        /**
         * A delay that converts to zero or less fails at once with TimeoutError and never runs the
         * block.
         */
        @JvmStatic
        fun withTimeout(timeMillis: Long, block: SuspendBlock, completion: SuspendContinuation): Any? {
            val delay = TaskUtils.toDelayMillis(timeMillis)
            if (delay <= 0L) {
                throw TimeoutError("Timed out immediately", null)
            }
            return runWithTimeout(TimeoutTask(delay, completion), block)
        }

        /**
         * Runs the block like withTimeout, but returns null when this call's own timeout fires. A
         * non-positive time returns null without running the block.
         */
        @JvmStatic
        fun withTimeoutOrNull(timeMillis: Long, block: SuspendBlock, completion: SuspendContinuation): Any? {
            val continuation: TimeoutOrNullContinuation
            // The sign bit on the label marks a resumed continuation, the same scheme as in
            // joinAll.
            if (completion is TimeoutOrNullContinuation && (completion.label and Int.MIN_VALUE) != 0) {
                completion.label -= Int.MIN_VALUE
                continuation = completion
            } else {
                continuation = TimeoutOrNullContinuation(completion)
            }
            val result = continuation.result
            val holder: ValueHolder
            val error: TimeoutError
            when (continuation.label) {
                0 -> {
                    ResultChecks.throwOnFailure(result)
                    if (timeMillis <= 0L) {
                        return null
                    }
                    // The holder keeps the TimeoutTask so that a later TimeoutError can be matched
                    // to this call.
                    holder = ValueHolder(0)
                    error = try {
                        continuation.holder = holder
                        continuation.label = 1
                        val task = TimeoutTask(timeMillis, continuation)
                        holder.value = task
                        val outcome = runWithTimeout(task, block)
                        val suspended = SuspendMarker.COROUTINE_SUSPENDED
                        if (outcome === suspended) {
                            return suspended
                        }
                        return outcome
                    } catch (e: TimeoutError) {
                        e
                    }
                }
                // On resumption the saved holder is restored, and a TimeoutError in the delivered
                // result is caught for the source check below.
                1 -> {
                    holder = continuation.holder
                    error = try {
                        ResultChecks.throwOnFailure(result)
                        return result
                    } catch (e: TimeoutError) {
                        e
                    }
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            // only the timeout of this call turns into null
            if (error.source !== holder.value) {
                throw error
            }
            return null
        }

        /**
         * Locates the ZIP end of central directory record within the last bytes of the file and
         * returns it with its offset in the file.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun findEndOfCentralDirectory(file: RandomAccessFile, maxCommentSize: Int): Pair<ByteBuffer, Long>? {
            // Searches backwards from the end of the file, so the record closest to the end that
            // also fits its comment length wins. Files shorter than 22 bytes return null.
            val length = file.length()
            if (length >= 22L) {
                // Reads the last 22 bytes plus up to maxCommentSize more, clamped to the file. For
                // example, a 100-byte file with maxCommentSize 65535 gives capacity 100 and start
                // 0, while a 1000-byte file with maxCommentSize 10 gives capacity 32 and start
                // 968.
                val buffer = ByteBuffer.allocate(Math.min(maxCommentSize.toLong(), -22L + length).toInt() + 22)
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                val start = length - buffer.capacity()
                file.seek(start)
                file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity())
                requireLittleEndian(buffer)
                var capacity = buffer.capacity()
                var recordOffset = -1
                if (capacity >= 22) {
                    capacity -= 22
                    val limit = Math.min(capacity, 65535)
                    // Tries comment lengths from 0 upward, so candidate moves backwards from the
                    // last possible record start. With capacity 32 it checks offsets 10, 9, … 0.
                    // The cap of 65535 is the largest value the unsigned 16-bit length field can
                    // hold.
                    for (commentLength in 0..limit) {
                        val candidate = capacity - commentLength
                        // record signature followed by a matching comment length
                        if (buffer.getInt(candidate) == 101010256 &&
                            (buffer.getShort(candidate + 20).toInt() and 0xFFFF) == commentLength
                        ) {
                            recordOffset = candidate
                            break
                        }
                    }
                }
                if (recordOffset != -1) {
                    // Slicing at the match gives a buffer starting at the record. Its byte order
                    // is set again because a slice starts out big-endian.
                    buffer.position(recordOffset)
                    val record = buffer.slice()
                    record.order(ByteOrder.LITTLE_ENDIAN)
                    return Pair.create(record, start + recordOffset)
                }
            }
            return null
        }

        /**
         * Rejects buffers whose multi-byte reads would not match the little-endian layout.
         */
        @JvmStatic
        fun requireLittleEndian(buffer: ByteBuffer) {
            if (buffer.order() == ByteOrder.LITTLE_ENDIAN) {
                return
            }
            Errors.illegalArgument("ByteBuffer byte order must be little endian")
        }

    }

    /**
     * Counts the bytes the string takes in UTF-8.
     */
    fun encodedLength(text: String): Int {
        // The first loop skips the leading ASCII run, where each char is one byte, so total starts
        // at the char count.
        val length = text.length
        var index = 0
        while (index < length && text[index] < '\u0080') {
            index++
        }
        var total = length
        while (index < length) {
            val charAt = text[index]
            if (charAt < '\u0800') {
                // For a char from 0x80 to 0x7FF, 127 minus its code is negative, and the unsigned
                // shift by 31 yields 1 extra byte. For example, "aé" gives total 2 + 1 = 3.
                total += (127 - charAt.code) ushr 31
                index++
                continue
            }
            // From the first char at 0x800 or above, the return value of this call for the rest of
            // the string is added and the loop ends. A Utf8Error falls back to the size of a real
            // UTF-8 encoding.
            try {
                total += dramerex.vn3.a(index, text)
            } catch (e: Utf8Error) {
                return text.toByteArray(StandardCharsets.UTF_8).size
            }
            break
        }
        // A total below the char count means the Int sum wrapped. Adding 2^32 passes the wrapped
        // value to the error as a Long.
        if (total >= length) {
            return total
        }
        Utf8Errors.lengthOverflow(total + 4294967296L)
        return 0
    }

    /**
     * Subclasses write the encoded bytes into out starting at offset, within length bytes.
     */
    abstract fun encode(text: String, out: ByteArray, offset: Int, length: Int): Int

    abstract fun decode(bytes: ByteArray, offset: Int, length: Int): String

    abstract fun isSupported(): Boolean

}
