/*
 * Walks the content screens in the order a user meets them: subcategory list, symptom page and
 * additional material, plus the base rebuild rule. Intents a screen sends are caught with sent()
 * and then either checked or relaunched. Each step therefore starts from the extras the previous
 * screen really produced.
 */
package com.beldanor.terapevt.ui.screen

import android.content.Intent
import android.database.DatabaseUtils
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.beldanor.terapevt.AppTest
import com.beldanor.terapevt.DatabaseManager
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.additionalmaterial.AdditionalMaterialActivity
import com.beldanor.terapevt.ui.screen.question.QuestionActivity
import com.beldanor.terapevt.ui.screen.subcategory.SubcategoryActivity
import com.beldanor.terapevt.ui.screen.symptom.SymptomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentScreensTest : AppTest() {

    /**
     * vid picks the subcategory and vid1 carries the category code.
     */
    private fun subcategory(vid: String, vid1: String): SubcategoryActivity =
        launch(Intent(app, SubcategoryActivity::class.java).putExtra("vid", vid).putExtra("vid1", vid1))

    /**
     * Reads a header text of the symptom screen's list through AppTest.header.
     */
    private fun header(activity: SymptomActivity, id: Int) = header(activity.findViewById(R.id.symptom_category_list), id)

    private fun text(activity: SymptomActivity, id: Int) = header(activity, id).toString().trim()

    @Test
    fun subcategoryScreenListsBySectionWeightOrAllByName() {
        val head = subcategory("1", "1")
        val list = head.findViewById<ListView>(R.id.subcategory_list)
        assertEquals("Голова", head.findViewById<Toolbar>(R.id.subcategory_toolbar).title)
        // Not alphabetical: by name "Головная боль" sorts before "Головокружение", yet it comes
        // second, so this list keeps its own order.
        assertEquals(listOf("Головокружение", "Головная боль"), items(list))
        // This list has no header row, so position 1 is the second symptom, tid "11".
        clickItem(list, 1)
        val symptom = sent()
        assertEquals(SymptomActivity::class.java.name, symptom.component!!.className)
        assertEquals("11", symptom.getStringExtra("myTid"))
        // tidOrNid true says myTid holds a tid.
        assertTrue(symptom.getBooleanExtra("tidOrNid", false))
        assertEquals("1", symptom.getStringExtra("vid1"))
        // vid1 "1" gives manOrWoman true, and vid1 "2" further down gives false.
        assertTrue(symptom.getBooleanExtra("manOrWoman", false))

        // Subcategory "13" lists every symptom, sorted by name.
        val all = subcategory("13", "1")
        assertEquals("Все симптомы", all.findViewById<Toolbar>(R.id.subcategory_toolbar).title)
        assertEquals(listOf("Боль в груди", "Головная боль", "Головокружение"), items(all.findViewById(R.id.subcategory_list)))
        // A subcategory with no rows yields an empty list, not an error.
        assertEquals(emptyList<String>(), items(subcategory("2", "1").findViewById(R.id.subcategory_list)))

        val belly = subcategory("1", "2").findViewById<ListView>(R.id.subcategory_list)
        clickItem(belly, 0)
        assertFalse(sent().getBooleanExtra("manOrWoman", true))
    }

    @Test
    fun symptomScreenShowsItsMaterialAndOpensMaterialsAndQuestions() {
        clickItem(subcategory("1", "1").findViewById(R.id.subcategory_list), 1)
        // Relaunches the exact intent the click sent, so the symptom screen sees the real extras.
        val symptom: SymptomActivity = launch(sent())
        assertEquals("Головная боль", text(symptom, R.id.textView1))
        // Each cause is its own paragraph, and the next assertion finds one BulletSpan on each.
        assertEquals("Возможные причины:\n\nусталость\n\nпростуда", text(symptom, R.id.textView2))
        val body = header(symptom, R.id.textView2) as Spanned
        assertEquals(2, body.getSpans(0, body.length, BulletSpan::class.java).size)
        assertEquals("Если боль сильная, вызовите врача.", text(symptom, R.id.textView3))
        val list = symptom.findViewById<ListView>(R.id.symptom_category_list)
        assertEquals(listOf("Как измерить давление", "Режим сна"), items(list))
        assertEquals(View.VISIBLE, symptom.findViewById<View>(R.id.dop_material).visibility)

        // Here position 0 is the header, so position 2 is the second material, nid "1003".
        clickItem(list, 2)
        val material = sent()
        assertEquals(AdditionalMaterialActivity::class.java.name, material.component!!.className)
        assertEquals("1003", material.getStringExtra("nid"))

        // The question button sends the symptom's question node with the same sex flag and
        // category code it received.
        symptom.findViewById<View>(R.id.symptom_button).performClick()
        val questions = sent()
        assertEquals(QuestionActivity::class.java.name, questions.component!!.className)
        assertEquals("1100", questions.getStringExtra("myNid"))
        assertTrue(questions.getBooleanExtra("manOrWoman", false))
        assertEquals("1", questions.getStringExtra("vid1"))
    }

    @Test
    fun symptomScreenWithoutNoteOrMaterials() {
        // The first row of subcategory "1" in category "2" is a symptom with no note and no
        // materials.
        clickItem(subcategory("1", "2").findViewById(R.id.subcategory_list), 0)
        val symptom: SymptomActivity = launch(sent())
        assertEquals("Тошнота", text(symptom, R.id.textView1))
        assertEquals("", text(symptom, R.id.textView3))
        assertEquals(emptyList<String>(), items(symptom.findViewById(R.id.symptom_category_list)))
        assertEquals(View.INVISIBLE, symptom.findViewById<View>(R.id.dop_material).visibility)
        // The divider is hidden along with the materials title.
        assertEquals(View.INVISIBLE, symptom.findViewById<View>(R.id.blue_line).visibility)
    }

    @Test
    fun symptomScreenFromANidFindsTheTidThatHasACategory() {
        // tidOrNid false means myTid carries a node id, and the screen finds the tid for "1700"
        // that has a category, here "Боль в груди".
        val intent = Intent(app, SymptomActivity::class.java)
            .putExtra("myTid", "1700").putExtra("tidOrNid", false).putExtra("manOrWoman", true).putExtra("vid1", "1")
        val symptom: SymptomActivity = launch(intent)
        assertEquals("Боль в груди", text(symptom, R.id.textView1))
        assertEquals(listOf("Как измерить давление"), items(symptom.findViewById(R.id.symptom_category_list)))
    }

    @Test
    fun theBaseIsRebuiltOnlyForAHigherVersion() {
        val base = DatabaseManager.getInstance()
        fun rows() = DatabaseUtils.queryNumEntries(base.database, "category")
        // Emptying one table makes a rebuild show up as rows coming back.
        base.database.execSQL("DELETE FROM category")
        // Same version: initBase returns early and the table stays empty.
        base.initBase(1)
        assertEquals(0, rows())
        // Higher version: onUpgrade reruns the script and all 51 rows return.
        base.initBase(2)
        assertEquals(51, rows())
    }

    @Test
    fun additionalMaterialScreenShowsTitleBodyAndRecommendation() {
        val cursors = openCursors()
        val withNote: AdditionalMaterialActivity = launch(Intent(app, AdditionalMaterialActivity::class.java).putExtra("nid", "1002"))
        assertEquals("Как измерить давление", withNote.findViewById<TextView>(R.id.additional_material_title).text.toString())
        assertEquals("Сядьте и отдохните пять минут.", withNote.findViewById<TextView>(R.id.additional_material_body).text.toString().trim())
        assertEquals("Измеряйте давление утром.", withNote.findViewById<TextView>(R.id.additional_material_recommendations).text.toString().trim())
        assertEquals(cursors, openCursors())

        val withoutNote: AdditionalMaterialActivity = launch(Intent(app, AdditionalMaterialActivity::class.java).putExtra("nid", "1003"))
        // Without a note the field is exactly empty, with no trim needed.
        assertEquals("", withoutNote.findViewById<TextView>(R.id.additional_material_recommendations).text.toString())
    }
}
