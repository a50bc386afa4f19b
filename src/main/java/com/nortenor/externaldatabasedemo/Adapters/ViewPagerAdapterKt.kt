@file:JvmName("ViewPagerAdapterKt")

package com.nortenor.externaldatabasedemo.Adapters

/**
 * Same tab count as ViewPagerAdapter.getItemCount; private to this file.
 */
private const val NUM_TABS = 3
