package com.sellatia.nexo.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * Answers the system picker the screen has just launched (gallery, documents) with a file holding
 * [bytes], as the user choosing it would; returns that file.
 */
fun answerPickerWith(bytes: ByteArray, suffix: String = ".bin"): File {
    val picked = File.createTempFile("picked", suffix).apply { writeBytes(bytes) }
    // single() throws unless exactly one activity is in the RESUMED stage.
    val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    return picked
}
