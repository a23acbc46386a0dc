package io.github.tellanix.runner

import io.github.tellanix.config.ConfigTellanixScript
import io.github.tellanix.core.Tellanix
import java.io.File
import javax.script.ScriptException
import kotlin.script.experimental.api.ResultValue
import kotlin.script.experimental.api.ResultWithDiagnostics
import kotlin.script.experimental.api.ScriptDiagnostic
import kotlin.script.experimental.api.ScriptEvaluationConfiguration
import kotlin.script.experimental.api.implicitReceivers
import kotlin.script.experimental.host.toScriptSource
import kotlin.script.experimental.jvmhost.createJvmCompilationConfigurationFromTemplate
import kotlin.script.experimental.jvmhost.BasicJvmScriptingHost

/*
 * This file holds all the code to properly evaluate a Tellanix Script.
 */

/**
 * Takes a Tellanix script as File object, executes it and returns the resulting Tellanix instance.
 */
fun evaluateScript(
    file: File,
    logOutput: (ScriptDiagnostic) -> Unit = { d -> println(d) }
): Tellanix {
    // Kotlin Scripting
    val configuration = createJvmCompilationConfigurationFromTemplate<ConfigTellanixScript>()

    // Tellanix Scripting
    val tellanix = Tellanix()

    // Actually evaluate the Tellanix Script
    val result = BasicJvmScriptingHost().eval(file.toScriptSource(), configuration, ScriptEvaluationConfiguration {
        // This way the Tellanix instance is available to the script
        implicitReceivers(tellanix)
    })

    // Handle errors occurred in the Tellanix Script
    if (result is ResultWithDiagnostics.Failure) {
        // Failure always carries at least one report here; if reports were empty, subList(0, -1)
        // would throw before any output. All reports except the last go to logOutput, so the last
        // one is not printed twice.
        for (report in result.reports.subList(0, result.reports.size - 1)) logOutput(report)

        // The last error is wrapped in ScriptException
        val error = result.reports.last()
        // The message gets path, line and column of the first position; a report with no location
        // shows "null:null", and a missing sourcePath shows "null".
        throw ScriptException("${error.message} (${error.sourcePath}:${error.location?.start?.line}:${error.location?.start?.col})")
    }

    // A script that throws still succeeds, with its error as value
    val value = (result as ResultWithDiagnostics.Success).value.returnValue
    if (value is ResultValue.Error) throw value.error

    // Returned only on success, holding whatever state the script set through the implicit
    // receiver.
    return tellanix
}

/**
 * Evaluates each Tellanix script named in args, in order.
 */
fun main(args: Array<String>) {
    for (path in args) evaluateScript(File(path))
}
