/*
 * Checks that the layouts, the navigation graph, the resources the source code reads and the view
 * bindings fit together, reading files under project.basedir or the working directory. Each check
 * sends its per-item work through failures, so one run reports every broken name rather than
 * stopping at the first. Layouts and bindings are inflated with HomeActivity's inflater, so theme
 * attributes resolve as they do in the app.
 */
package com.bellevio.syveria.tv.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.fragment.LoadingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.lang.reflect.Modifier
import org.robolectric.Robolectric

/** Resources, graph and view bindings (issues 3, 8, 9), through HomeActivity's themed inflater. */
class LayoutsTest : AppTest() {
    private val base = File(System.getProperty("project.basedir") ?: ".")

    /**
     * Runs check on each name and keeps only the failures, as "name: innermost cause". Walking the
     * cause chain to its end skips reflection and inflation wrappers, for example an
     * InvocationTargetException wrapped around the real error.
     */
    private fun failures(names: Collection<String>, check: (String) -> Unit) = names.mapNotNull { name ->
        runCatching { check(name) }.exceptionOrNull()?.let { e -> "$name: ${generateSequence(e) { it.cause }.last()}" }
    }

    @Test
    fun everyLayoutInflates() {
        val inflater = launch().layoutInflater
        // Keys are file names without extension, which match the R.layout field names, and the
        // text is kept to spot merge roots. If the directory is missing, listFiles() returns null
        // and the !! fails here.
        val layouts = File(base, "src/main/res/layout").listFiles()!!.associate { it.nameWithoutExtension to it.readText() }
        val failed = failures(layouts.keys.sorted()) { name ->
            val parent = FrameLayout(activity)
            // A merge root inflates only into a parent with attachToRoot true, so that flag
            // follows the "<merge" text. A file with no R.layout field fails in getField and is
            // reported.
            inflater.inflate(R.layout::class.java.getField(name).getInt(null), parent, "<merge" in layouts.getValue(name))
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }

    @Test
    fun graphOpensAtLoadingAndEveryResourceTheCodeReadsResolves() {
        Host.device()
        Host.androidCallbacks()
        // The callbacks are registered before setup() so that fragments created while the activity
        // first starts are recorded. Passing true also catches the NavHostFragment's children.
        val controller = Robolectric.buildActivity(HomeActivity::class.java)
        val shown = mutableListOf<Fragment>()
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) { shown += f }
        }, true)
        val activity = controller.setup().get()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        val graph = host.navController.graph
        assertEquals(R.id.tv_navigation_root, graph.id)
        assertTrue("first screen: $shown", shown.first { it !is NavHostFragment } is LoadingFragment)
        // The cast makes any node that is not a fragment destination, such as a nested graph, fail
        // with ClassCastException.
        graph.forEach { node ->
            val type = Class.forName((node as FragmentNavigator.Destination).className)
            assertTrue("${node.displayName} -> $type", Fragment::class.java.isAssignableFrom(type))
        }

        // The R fields that the first commit's code reads (R.java files aside), each against the linked resources.
        val code = base.resolve("src/main/java").walk().filter { it.extension in setOf("kt", "java") && it.name != "R.java" }
            .map { it.readText() }.toList()
        val types = "anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|layout|mipmap|raw|string|style|styleable|xml"
        // The qualifier group must end in R, so both R.string.x and com.pkg.R.string.x give
        // ("string", "x"), while android.R references are dropped. The set removes repeats.
        val reads = code.flatMap { text ->
            Regex("""([\w.]*R)\.($types)\.(\w+)""").findAll(text).filter { it.groupValues[1] != "android.R" }
                .map { it.groupValues[2] to it.groupValues[3] }.toList()
        }.toSet()
        val theme = activity.theme
        val res = activity.resources
        val failed = failures(reads.filter { it.first !in setOf("attr", "styleable") }.map { "${it.first}/${it.second}" }) {
            val (type, name) = it.split("/")
            // The nested class R$type is read by reflection, so a name the code uses but the build
            // lacks throws NoSuchFieldException.
            val id = Class.forName("${R::class.java.name}\$$type").getField(name).getInt(null)
            // Each type is resolved the way the app uses it: drawables with the activity theme,
            // arrays read and recycled, and ids and styles only looked up by name. The rest go
            // through getValue with references followed, for example a color that points at
            // another color.
            when (type) {
                "drawable", "mipmap" -> checkNotNull(ResourcesCompat.getDrawable(res, id, theme))
                "font" -> checkNotNull(ResourcesCompat.getFont(activity, id))
                "array" -> res.obtainTypedArray(id).recycle()
                "id", "style" -> res.getResourceName(id)
                else -> res.getValue(id, android.util.TypedValue(), true)
            }
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())

        // Ids that no layout lays out and that are no view tag keys are navigation targets: each is in the graph.
        val laidOut = File(base, "src/main/res/layout").walk().filter { it.isFile }.flatMap { Regex("""@\+?id/(\w+)""").findAll(it.readText()) }
            .map { it.groupValues[1] }.toSet()
        val tagKeys = code.flatMap { Regex("""[sg]etTag\(\s*[\w.]*R\.id\.(\w+)""").findAll(it).map { m -> m.groupValues[1] } }
        val navigated = code.flatMap { text ->
            Regex("""(?:navigate|navigationRoot|setPopUpTo|popBackStack|NavigationMenuItem)\(\s*[\w.]*R\.id\.(\w+)""")
                .findAll(text).map { it.groupValues[1] }
        }
        // An id the code reads that no layout declares and no setTag/getTag uses as a key must be
        // a navigation id, as must every id passed to a navigation call. An id used only in
        // navigate(R.id.x) must be the graph's own id, one of its nodes, or an action on some
        // node.
        val targets = reads.filter { it.first == "id" && it.second !in laidOut && it.second !in tagKeys }.map { it.second } + navigated
        val missing = targets.toSet().filter { name ->
            val id = R.id::class.java.getField(name).getInt(null)
            id != graph.id && graph.findNode(id) == null && graph.none { it.getAction(id) != null }
        }
        assertTrue("not in the graph: $missing", missing.isEmpty())
    }

    @Test
    fun everyBindingInflatesWithEveryViewBound() {
        val inflater = launch().layoutInflater
        // The compiled classes directory is found by cutting HomeActivity's package path off its
        // class file location. File(URI) accepts only file URIs, so the classes must be on disk
        // rather than in a jar.
        val url = javaClass.classLoader!!.getResource("com/syveria/android/tv/HomeActivity.class")!!
        val classes = File(url.toURI()).path.removeSuffix("com/syveria/android/tv/HomeActivity.class").let(::File)
        val bindings = classes.walk().filter { it.name.endsWith("Binding.class") && it.parentFile.name == "databinding" }
            .map { it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toSortedSet()
        val sources = (base.resolve("src/main/java").walk() + classes.resolve("../generated-sources/binding").walk())
            .filter { it.parentFile.name == "databinding" && it.name.endsWith("Binding.java") }.map { it.nameWithoutExtension }.toList()
        // Every hand-written or generated Binding.java needs a compiled class. More than 23
        // sources must be found, so an empty or partial scan cannot pass.
        assertTrue("hand-written and generated bindings missing from the build: ${sources - bindings.map { it.substringAfterLast('.') }.toSet()}",
            bindings.map { it.substringAfterLast('.') }.containsAll(sources) && sources.size > 23)

        // Reports a null root and every null public instance field. It recurses into nested
        // bindings with a dotted path such as "ItemBinding.header.title". Non-null views pass.
        fun unbound(binding: ViewBinding, path: String): List<String> = listOfNotNull(path.takeIf { binding.root == null }) +
            binding.javaClass.fields.filter { !Modifier.isStatic(it.modifiers) }.flatMap { field ->
                when (val value = field.get(binding)) {
                    null -> listOf("$path.${field.name}")
                    is ViewBinding -> unbound(value, "$path.${field.name}")
                    else -> emptyList()
                }
            }

        val failed = failures(bindings) { name ->
            val type = Class.forName(name)
            // View binding generates a two-argument inflate only for merge roots, which need the
            // parent. Other layouts get the three-argument form, called here with attachToRoot
            // false.
            val merge = type.methods.any { it.name == "inflate" && it.parameterTypes.size == 2 }
            val binding = if (merge) type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                .invoke(null, inflater, FrameLayout(activity))
            else type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                .invoke(null, inflater, FrameLayout(activity), false)
            unbound(binding as ViewBinding, type.simpleName).let { check(it.isEmpty()) { "unbound: $it" } }
        }
        assertTrue("${failed.size} of ${bindings.size}:\n" + failed.joinToString("\n"), failed.isEmpty())
    }
}
