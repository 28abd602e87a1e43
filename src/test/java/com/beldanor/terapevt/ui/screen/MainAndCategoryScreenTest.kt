/*
 * Drives the main screen's category and privacy buttons and CategoryActivity's pager. Category
 * buttons start CategoryActivity for a result, and returning from it triggers the rating check.
 * Each pager page logs its screen name when selected, and its buttons send subcategory and
 * category codes as String extras.
 */
package com.beldanor.terapevt.ui.screen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.beldanor.terapevt.AppTest
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.category.Category
import com.beldanor.terapevt.ui.screen.category.CategoryActivity
import com.beldanor.terapevt.ui.screen.category.children.ChildrenCategoryFragment
import com.beldanor.terapevt.ui.screen.category.man.ManCategoryFragment
import com.beldanor.terapevt.ui.screen.category.pregnancy.PregnancyFragment
import com.beldanor.terapevt.ui.screen.category.woman.WomanCategoryFragment
import com.beldanor.terapevt.util.browse
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainAndCategoryScreenTest : AppTest() {

    @Test
    fun categoryButtonsOpenTheirTabAndTheirReturnRunsTheRatingCheck() {
        val buttons = listOf(R.id.buttonMan, R.id.buttonWoman, R.id.buttonChildren, R.id.buttonPregnancy)
        // zip pairs the four buttons with the enum constants in declaration order, so the buttons
        // must be listed in that same order.
        for ((button, category) in buttons.zip(Category.values())) {
            main.findViewById<TextView>(button).performClick()
            // Pops the start-for-result record, which gives both the request code and the intent.
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(1931, started.requestCode)
            assertEquals(category, started.intent.getSerializableExtra("Category.Type.Key"))
            val tabs = launch<CategoryActivity>(started.intent).findViewById<TabLayout>(R.id.activity_category_tab_layout)
            // The chosen category's ordinal is the tab selected on open.
            assertEquals(category.ordinal, tabs.selectedTabPosition)
        }

        // With viewDialog set, the returning category result is expected to show the first rating
        // question.
        app.getSharedPreferences("ratingWindows", 0).edit().putBoolean("viewDialog", true).apply()
        // RESULT_CANCELED is what a finished activity returns when it sets no result.
        shadowOf(main).receiveResult(Intent(main, CategoryActivity::class.java), Activity.RESULT_CANCELED, null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Помогает ли Вам приложение?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun privacyButtonOpensThePolicyPageAndBrowseTellsWhenNothingCanOpenIt() {
        main.findViewById<View>(R.id.buttonPrivacy).performClick()
        val page = sent()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://policy.example/privacy.html", page.dataString)

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and browse is expected to turn that into false.
        shadowOf(app).checkActivities(true)
        assertFalse(main.browse("https://policy.example/privacy.html"))
    }

    @Test
    fun categoryPagesHaveTabIconsTrackTheirNameAndOpenTheirSubcategories() {
        val intent = Intent(main, CategoryActivity::class.java).putExtra("Category.Type.Key", Category.MAN)
        val category = launch<CategoryActivity>(intent)
        val tabs = category.findViewById<TabLayout>(R.id.activity_category_tab_layout)
        // One tab per category, each with an icon.
        assertEquals(4, tabs.tabCount)
        (0 until 4).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }

        val pager = category.findViewById<ViewPager>(R.id.activity_category_view_pager)
        val pages = listOf(ManCategoryFragment::class.java, WomanCategoryFragment::class.java,
            ChildrenCategoryFragment::class.java, PregnancyFragment::class.java)
        // The first page's name is never compared, since hits are only checked from page 1 on.
        val names = listOf("", "Экран силуэта женщины", "Экран силуэта ребенка", "Категория беременных женщин и детей до года")
        val buttons = listOf(R.id.button_man_3_children_6, R.id.buttonWomanSubcategory2, R.id.button_man_3_children_6, R.id.button_subcategory_2)
        val opened = mutableListOf<Pair<String?, String?>>()
        for (page in 0..3) {
            // Cleared so the last GoogleAnalytics message comes from this page change.
            ShadowLog.clear()
            pager.currentItem = page
            // Page change callbacks run on the main looper, so it is idled before the log is read.
            shadowOf(Looper.getMainLooper()).idle()
            // substringAfter drops the tracker id and hit type, leaving the screen name.
            if (page > 0) assertEquals(names[page], ShadowLog.getLogsForTag("GoogleAnalytics").last().msg.substringAfter(": "))
            // The page's fragment is found by its class among the activity's fragments.
            val fragment = category.supportFragmentManager.fragments.first { pages[page].isInstance(it) }
            fragment.requireView().findViewById<View>(buttons[page]).performClick()
            sent().let { opened.add(it.getStringExtra("vid") to it.getStringExtra("vid1")) }
        }
        // The man and children pages share one button id yet send different pairs, ("3", "1") and
        // ("6", "3"), while the pregnancy page's second button sends ("2", "4").
        assertEquals(listOf("3" to "1", "2" to "2", "6" to "3", "2" to "4"), opened)
    }
}
