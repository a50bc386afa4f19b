package com.nortenor.externaldatabasedemo.view

/**
 * Matches the location permission result back to this request.
 */
private const val LOCATION_PERMISSION_REQUEST_CODE = 10
