/*
 * Shows a swipeable four-page category screen with one tab per Category. It opens on the tab named
 * by the launching intent, and sends each page the user moves to as a screen view to the analytics
 * tracker. onCreate must run setupPager before setupTabs, because the TabLayout only gets its tabs
 * from the pager adapter in setupWithViewPager. setupTabs then keeps those tabs in fields so
 * selectTab can pick one by Category. The tracker comes from the application object and is used
 * only by the page listener.
 */
package com.beldanor.terapevt.ui.screen.category

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.beldanor.terapevt.ProjectApplication
import com.beldanor.terapevt.R
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.tabs.TabLayout

class CategoryActivity : FragmentActivity() {
   /**
    * Each tab field stays null if the layout has no tab at the index read in setupTabs.
    */
   private var manTab: TabLayout.Tab? = null
   private var womanTab: TabLayout.Tab? = null
   private var childrenTab: TabLayout.Tab? = null
   private var pregnancyTab: TabLayout.Tab? = null
   private lateinit var tracker: Tracker

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_category)
      initTracker()
      setupPager()
      setupTabs()
      // The cast throws if the intent lacks this extra or holds a value of another type, so every
      // caller must put a Category under this key.
      selectTab(intent.getSerializableExtra("Category.Type.Key") as Category)
   }

   private fun initTracker() {
      val app = application as ProjectApplication
      tracker = app.getTracker()
   }

   private fun setupPager() {
      val pager = findViewById<ViewPager>(R.id.activity_category_view_pager).also {
         it.adapter = CategoryPagerAdapter(this.supportFragmentManager)
      }
      // setupWithViewPager replaces the tabs with one per adapter page, so the tab count and order
      // follow CategoryPagerAdapter.
      findViewById<TabLayout>(R.id.activity_category_tab_layout).also {
         it.setupWithViewPager(findViewById(R.id.activity_category_view_pager))
      }
      pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
         override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
         override fun onPageSelected(i: Int) {
            // Page indexes follow the adapter order, so 0 is the man page and 3 the pregnancy
            // page; any other index sends nothing.
            when (i) {
               0 -> trackEvent("Экран силуэта мужчины")
               1 -> trackEvent("Экран силуэта женщины")
               2 -> trackEvent("Экран силуэта ребенка")
               3 -> trackEvent("Категория беременных женщин и детей до года")
            }
         }
         override fun onPageScrollStateChanged(i: Int) {}
      })
   }

   /**
    * Icons are set by position and must match the adapter's page order; a missing tab is skipped
    * by the safe call.
    */
   private fun setupTabs() {
      findViewById<TabLayout>(R.id.activity_category_tab_layout).also {
         manTab = it.getTabAt(0)?.apply { setIcon(R.drawable.tab_man) }
         womanTab = it.getTabAt(1)?.apply { setIcon(R.drawable.tab_woman) }
         childrenTab = it.getTabAt(2)?.apply { setIcon(R.drawable.tab_children) }
         pregnancyTab = it.getTabAt(3)?.apply { setIcon(R.drawable.tab_pregnancy) }
      }
   }

   private fun selectTab(category: Category) {
      findViewById<TabLayout>(R.id.activity_category_tab_layout).also {
         when (category) {
            Category.MAN -> it.selectTab(manTab)
            Category.WOMAN -> it.selectTab(womanTab)
            Category.CHILDREN -> it.selectTab(childrenTab)
            Category.PREGNANCY -> it.selectTab(pregnancyTab)
         }
      }
   }

   /**
    * The screen name stays set on the tracker, so later hits from the same tracker also carry it.
    */
   private fun trackEvent(message: String) {
      tracker.setScreenName(message)
      tracker.send(HitBuilders.ScreenViewBuilder().build())
   }
}
