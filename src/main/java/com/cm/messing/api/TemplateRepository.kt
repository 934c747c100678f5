/*
 * Parses the JSON array in assets once and caches one object per kind; both public loaders filter
 * and map that cache. loadTitleList gives every kind's id and title. loadTemplates cuts one
 * fixed-size page from a single kind's templates array.
 */
package com.cm.messing.api

import com.cm.messing.core.data.template.TemplateInfo
import com.cm.messing.core.data.template.TitleInfo
import com.zm.common.Kue
import org.json.JSONArray
import org.json.JSONObject

/** The template kinds and their templates, read from the app's assets/templates.json. */
object TemplateRepository {
    private const val PAGE_SIZE = 20
    /**
     * Null until the first read; a refresh replaces the whole list.
     */
    private var loaded: List<JSONObject>? = null

    private fun kinds(refresh: Boolean = false): List<JSONObject> {
        if (refresh || loaded == null) {
            val json = Kue.kue.assets.open("templates.json").bufferedReader().use { it.readText() }
            val array = JSONArray(json)
            loaded = List(array.length()) { array.getJSONObject(it) }
        }
        return loaded!!
    }

    fun loadTitleList(): List<TitleInfo> = kinds().map { TitleInfo(it.getInt("id"), it.getString("title")) }

    /**
     * Page [page] (from 1) of the templates of the kind titled titleInfo.title, or null when no
     * kind has that title. [refresh] reads the data file again.
     */
    fun loadTemplates(titleInfo: TitleInfo, page: Int, refresh: Boolean): List<TemplateInfo>? {
        // Matches on title, not id. The first kind with that title wins, so a later kind with the
        // same title is never reached.
        val kind = kinds(refresh).firstOrNull { it.getString("title") == titleInfo.title } ?: return null
        val templates = kind.getJSONArray("templates")
        // Page 2 is drop(20).take(20), items 21 to 40; a page past the end gives an empty list.
        // Page 0 or less hands drop a negative count, which throws.
        return List(templates.length()) { templates.getJSONObject(it) }
            .drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
            .map { TemplateInfo(it.getInt("id"), it.getString("name")) }
    }
}
