/*
 * Gives the category pager its four fragments in a fixed order: man, woman, children, pregnancy.
 * The tab icons and analytics names in CategoryActivity depend on that order.
 */
package com.beldanor.terapevt.ui.screen.category

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.beldanor.terapevt.ui.screen.category.children.ChildrenCategoryFragment
import com.beldanor.terapevt.ui.screen.category.man.ManCategoryFragment
import com.beldanor.terapevt.ui.screen.category.pregnancy.PregnancyFragment
import com.beldanor.terapevt.ui.screen.category.woman.WomanCategoryFragment

class CategoryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
   /**
    * A new fragment is built on each call, and any index outside 0..3 also yields the pregnancy
    * page.
    */
   override fun getItem(i: Int): Fragment {
      return when (i) {
         0 -> ManCategoryFragment()
         1 -> WomanCategoryFragment()
         2 -> ChildrenCategoryFragment()
         3 -> PregnancyFragment()
         else -> PregnancyFragment()
      }
   }

   override fun getCount(): Int {
      return 4
   }
}
