package com.nortenor.externaldatabasedemo.model

/**
 * The server's answer to an image upload (api.php?apicall=upload).
 */
data class UploadResponse(
    val message: String
)
