/*
 * Tests the script runner by writing Kotlin script text to temporary .kts files, running them
 * through evaluateScript or main, and checking JVM-wide system properties, returned instances,
 * exceptions or logged messages.
 */
package io.github.tellanix.runner

import java.io.File
import javax.script.ScriptException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class TellanixRunnerTest {
    private fun script(text: String) = File.createTempFile("tellanix", ".kts").apply {
        writeText(text)
        deleteOnExit()
    }

    @Test
    fun returnsTheInstanceTheScriptRanWith() {
        // The script stores its implicit receiver's hash, so matching it against the returned
        // instance's hash ties the two together.
        val file = script("System.setProperty(\"receiver\", this@Tellanix.hashCode().toString())")
        val tellanix = evaluateScript(file)
        assertEquals(tellanix.hashCode().toString(), System.getProperty("receiver"))
        assertFailsWith<IllegalStateException> { evaluateScript(script("error(1)")) }
    }

    @Test
    fun throwsTheLastCompileErrorAndLogsTheOthers() {
        val file = script("first()\nsecond()")
        val logged = mutableListOf<String>()
        val error = assertFailsWith<ScriptException> { evaluateScript(file) { logged += it.message } }
        assertEquals("Unresolved reference 'second'. (${file.path}:2:1)", error.message)
        assertTrue("Unresolved reference 'first'." in logged)
    }

    @Test
    fun mainEvaluatesEachScriptInOrder() {
        // Each script appends its letter to "order", so "ab" proves a ran before b.
        val append = { letter: String -> script("System.setProperty(\"order\", System.getProperty(\"order\", \"\") + \"$letter\")") }
        main(arrayOf(append("a").path, append("b").path))
        assertEquals("ab", System.getProperty("order"))
    }
}
