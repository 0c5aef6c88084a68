// Stand-in for the Nexo app's backend (not the real server): command-line entry point.
// Usage: StubMainKt [port] [--update-version-code N --update-apk PATH]
package com.sellatia.nexo.stub

import java.io.File
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    var port = 8080
    var updateVersionCode: Int? = null
    var updateApk: File? = null
    var i = 0
    while (i < args.size) {
        when (val a = args[i]) {
            "--update-version-code" -> updateVersionCode = args.getOrNull(++i)?.toIntOrNull() ?: usage("--update-version-code needs a number")
            "--update-apk" -> updateApk = File(args.getOrNull(++i) ?: usage("--update-apk needs a path"))
            else -> port = a.toIntOrNull() ?: usage("unknown argument: $a")
        }
        i++
    }
    if ((updateVersionCode == null) != (updateApk == null)) usage("--update-version-code and --update-apk go together")
    if (updateApk != null && !updateApk.isFile) usage("no such file: $updateApk")
    val server = StubServer(port, updateVersionCode, updateApk).start()
    println("Nexo stand-in backend on ${server.baseUrl}")
    if (updateVersionCode != null) println("Offering update versionCode $updateVersionCode from $updateApk")
    System.out.flush()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}

private fun usage(problem: String): Nothing {
    System.err.println(problem)
    System.err.println("usage: StubMainKt [port] [--update-version-code N --update-apk PATH]")
    exitProcess(2)
}
