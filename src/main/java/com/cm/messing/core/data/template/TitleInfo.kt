package com.cm.messing.core.data.template

/** A template kind. */
data class TitleInfo(val id: Int, val title: String)
