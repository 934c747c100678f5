/*
 * Shows the names of one template kind in a plain ListView. The names are read through
 * TemplateRepository each time the view is made.
 */
package com.cm.messing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.cm.messing.api.TemplateRepository
import com.cm.messing.core.data.template.TitleInfo

/** The page of one template kind: lists its templates. */
class HomeListFragment(val titleInfo: TitleInfo, val index: Int, val tryEnabled: Boolean) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Asks for page 1 without a refresh, so this is at most 20 names from the cached data. A
        // title that no kind has gives null, and orEmpty turns that into an empty list.
        val names = TemplateRepository.loadTemplates(titleInfo, 1, false).orEmpty().map { it.name }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, names)
        }
    }
}
