package io.github.tellanix.config

import io.github.tellanix.core.Tellanix
import kotlin.script.experimental.annotations.KotlinScript
import kotlin.script.experimental.api.ScriptCompilationConfiguration
import kotlin.script.experimental.api.implicitReceivers
import kotlin.script.experimental.jvm.dependenciesFromCurrentContext
import kotlin.script.experimental.jvm.jvm

/**
 * The template of every Tellanix script.
 */
@KotlinScript(compilationConfiguration = ConfigTellanixScriptConfiguration::class)
abstract class ConfigTellanixScript

/**
 * Gives a Tellanix script its receiver and the current classpath.
 */
object ConfigTellanixScriptConfiguration : ScriptCompilationConfiguration({
    /**
     * Makes this a Tellanix inside scripts, which the tests rely on through this@Tellanix.
     */
    implicitReceivers(Tellanix::class)
    /**
     * Exposes the whole host classpath to script compilation, not just part of it.
     */
    jvm { dependenciesFromCurrentContext(wholeClasspath = true) }
})
