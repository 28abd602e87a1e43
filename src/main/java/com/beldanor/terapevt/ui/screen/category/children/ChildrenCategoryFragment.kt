/*
 * Inflates the children category page and makes each of its thirteen buttons open the subcategory
 * screen. Each button sends its number, 1 to 13, as the "vid" extra and the fixed value "3" as
 * "vid1", both as strings. Several button ids are shared with the man page, but this page numbers
 * them its own way.
 */
package com.beldanor.terapevt.ui.screen.category.children

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.subcategory.SubcategoryActivity

class ChildrenCategoryFragment : Fragment() {
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      return inflater.inflate(R.layout.activity_category_children, container, false)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // Listeners are set here because requireView only returns the view after onCreateView. Each
      // id must exist in this layout, or the call on the missing button throws.
      requireView().findViewById<Button>(R.id.button_subcategory_1).setOnClickListener { openSubcategory(1) }
      requireView().findViewById<Button>(R.id.button_subcategory_2).setOnClickListener { openSubcategory(2) }
      // This id sends 3 here, but the man page sends 6 for the same id; its other shared ids are
      // renumbered the same way.
      requireView().findViewById<Button>(R.id.button_man_6_children_3).setOnClickListener { openSubcategory(3) }
      requireView().findViewById<Button>(R.id.button_man_5_children_4).setOnClickListener { openSubcategory(4) }
      requireView().findViewById<Button>(R.id.button_man_7_children_5).setOnClickListener { openSubcategory(5) }
      requireView().findViewById<Button>(R.id.button_man_3_children_6).setOnClickListener { openSubcategory(6) }
      requireView().findViewById<Button>(R.id.button_man_9_children_7).setOnClickListener { openSubcategory(7) }
      requireView().findViewById<Button>(R.id.button_subcategory_8).setOnClickListener { openSubcategory(8) }
      requireView().findViewById<Button>(R.id.button_man_10_children_9).setOnClickListener { openSubcategory(9) }
      requireView().findViewById<Button>(R.id.button_children_10).setOnClickListener { openSubcategory(10) }
      requireView().findViewById<Button>(R.id.button_children_11).setOnClickListener { openSubcategory(11) }
      requireView().findViewById<Button>(R.id.button_subcategory_12).setOnClickListener { openSubcategory(12) }
      requireView().findViewById<Button>(R.id.button_subcategory_13).setOnClickListener { openSubcategory(13) }
   }

   /**
    * vid is sent as text, so button 10 sends "10"; vid1 is always "3" here and "1" on the man
    * page.
    */
   private fun openSubcategory(vid: Int) {
      val intent = Intent(context, SubcategoryActivity::class.java)
      intent.putExtra("vid", vid.toString())
      intent.putExtra("vid1", "3")
      startActivity(intent)
   }
}
