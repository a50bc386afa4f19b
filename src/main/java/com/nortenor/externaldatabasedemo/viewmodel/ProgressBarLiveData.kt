/*
 * Keeps four independent values for a progress display: a number plus image, name and description
 * text. Each is exposed read-only and written only by its own update method. None has an initial
 * value, so observers receive nothing until the first update.
 */
package com.nortenor.externaldatabasedemo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ProgressBarLiveData : ViewModel(){
    private val mutable_progress = MutableLiveData<Int>()
    private val mutableImageText = MutableLiveData<String>()
    private val mutableNameText = MutableLiveData<String>()
    private val mutableDescText = MutableLiveData<String>()

    val progress: LiveData<Int>
        get() = mutable_progress

    val imageText: LiveData<String>
        get() = mutableImageText

    val nameText: LiveData<String>
        get() = mutableNameText

    val descText: LiveData<String>
        get() = mutableDescText

    fun updateProgress(progress: Int) {
        // setValue is main-thread only; a call from a background thread throws.
        mutable_progress.setValue(progress)
    }

    fun updateImageTextUri(imageText: String) {
        mutableImageText.setValue(imageText)
    }

    fun updateNameText(nameText: String) {
        mutableNameText.setValue(nameText)
    }

    fun updateDescText(descText: String) {
        mutableDescText.setValue(descText)
    }
}
