package com.cm.messing.core.data.template

import java.io.Serializable

/** One template of a kind; it travels in route params. */
data class TemplateInfo(val id: Int, val name: String) : Serializable
