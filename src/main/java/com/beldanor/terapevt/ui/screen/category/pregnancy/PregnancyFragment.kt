/*
 * Inflates its page, then wires two buttons to openSubcategory, which sends the button's number
 * and a fixed category code to SubcategoryActivity as String extras.
 */
package com.beldanor.terapevt.ui.screen.category.pregnancy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.subcategory.SubcategoryActivity

/**
 * Pregnancy page: pregnancy, and children under one year. Each button opens SubcategoryActivity
 * with its subcategory number and this page's category code.
 */
class PregnancyFragment : Fragment() {
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(R.layout.activity_category_pregnancy, container, false)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // requireView() is the view just created, so it is never null here.
      requireView().findViewById<Button>(R.id.button_subcategory_1).setOnClickListener { openSubcategory(1) }
      requireView().findViewById<Button>(R.id.button_subcategory_2).setOnClickListener { openSubcategory(2) }
   }

   private fun openSubcategory(vid: Int) {
      val intent = Intent(context, SubcategoryActivity::class.java)
      // Both extras travel as Strings, not Ints: button 2 sends vid "2" with vid1 "4".
      intent.putExtra("vid", vid.toString())
      // Category code for this page; ManCategoryFragment sends "1".
      intent.putExtra("vid1", "4")
      startActivity(intent)
   }
}
