package com.nortenor.externaldatabasedemo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import com.nortenor.externaldatabasedemo.stub.StandInServer
import com.nortenor.externaldatabasedemo.view.MainActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * Not a test: the README's start command (mvn test -Dtest=StartApp) runs the app in its host,
 * Robolectric, with its addresses pointed at the stand-in server. It launches MainActivity and
 * saves a picture of its window under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        println("Stand-in server: ${StandInServer.shared.address}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val window = activity.window.decorView
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        val file = File("target/start/main-activity.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity's window: $file")
    }
}
